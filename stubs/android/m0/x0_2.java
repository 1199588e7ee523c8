/* Stand-in for the shrunk player build's media item and its builder. */
package m0;

import android.net.Uri;

public class x0_2 {

    final Uri uri;
    final String mediaId;
    final C0_2 metadata;

    x0_2(Uri uri, String mediaId, C0_2 metadata) {

        this.uri = uri;
        this.mediaId = mediaId;
        this.metadata = metadata;
    }

    public static class c_2 {

        private Uri uri;
        private String mediaId;
        private C0_2 metadata;

        public c_2 h(Uri uri) {

            this.uri = uri;
            return this;
        }

        public c_2 g(String mediaId) {

            this.mediaId = mediaId;
            return this;
        }

        public c_2 e(C0_2 metadata) {

            this.metadata = metadata;
            return this;
        }

        public x0_2 a() {

            return new x0_2(uri, mediaId, metadata);
        }
    }
}
