/* Stand-in for the shrunk player build's media metadata and its builder. */
package m0;

public class C0_2 {

    final String title;
    final String description;

    C0_2(String title, String description) {

        this.title = title;
        this.description = description;
    }

    public static class b_2 {

        private String title;
        private String description;

        public b_2 i0(String title) {

            this.title = title;
            return this;
        }

        public b_2 S(String description) {

            this.description = description;
            return this;
        }

        public C0_2 F() {

            return new C0_2(title, description);
        }
    }
}
