/* Stand-in for the shrunk player build's failure for an HTTP error status. */
package l1;

public class A_2 extends y_2 {

    public A_2(int responseCode) {

        super("Response code: " + responseCode);
    }
}
