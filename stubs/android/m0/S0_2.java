/* Stand-in for the shrunk player build's player interface, with the members the app calls. */
package m0;

public interface S0_2 {

    /** Releases the player. */
    void a();

    /** The playback position in milliseconds. */
    long m();

    /** A listener of player events. */
    interface d_2 {

        /** Called on the main thread when playback fails. */
        void L(O0_2 error);
    }
}
