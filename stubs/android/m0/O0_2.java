/* Stand-in for the shrunk player build's playback error; its cause says what failed. */
package m0;

public class O0_2 extends Exception {

    public O0_2(String message, Throwable cause) {

        super(message, cause);
    }
}
