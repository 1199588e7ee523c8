/* Stand-in for the cast library's session (no cast device is here). */
package t1;

public class r_2 {
}
