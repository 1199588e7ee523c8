/* Stand-in for the cast library's cast session, a kind of r_2. */
package t1;

public class e_2 extends r_2 {
}
