/* Stand-in for the shrunk player build's HTTP data-source failure (no registry serves that build). */
package l1;

import java.io.IOException;

public class y_2 extends IOException {

    public y_2(String message) {

        super(message);
    }
}
