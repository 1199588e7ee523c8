/* Stand-in for the cast library's session listener, with the methods the app overrides. */
package t1;

public interface t_2 {

    void a(r_2 session, int value);

    void b(r_2 session, boolean value);

    void c(r_2 session, int value);

    void d(r_2 session, int value);

    void e(r_2 session, String value);

    void f(r_2 session, String value);

    void g(r_2 session, int value);

    void h(r_2 session);

    void i(r_2 session);
}
