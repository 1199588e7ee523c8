/*
 * Stand-in for the shrunk player build's player (no registry serves that build). It decodes no
 * video: it keeps the media item, the play / pause state and the position, and on prepare it
 * requests the item's URI off the main thread; an HTTP error status reaches each listener, on the
 * main thread, as an O0_2 whose cause is an A_2 carrying "Response code: N".
 */
package m0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import l1.A_2;
import l1.y_2;

public class s_2 implements S0_2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<S0_2.d_2> listeners = new CopyOnWriteArrayList<>();
    private x0_2 mediaItem;
    private boolean playWhenReady;
    private boolean released;
    private long position;
    private long playingSince;

    s_2() {
    }

    public static class b_2 {

        public b_2(Context context) {
        }

        public s_2 e() {

            return new s_2();
        }
    }

    /** Adds a listener. */
    public void u(S0_2.d_2 listener) {

        listeners.add(listener);
    }

    /** Sets the media item and the start position. */
    public void Y(x0_2 item, long startPositionMs) {

        mediaItem = item;
        position = startPositionMs;
        playingSince = SystemClock.uptimeMillis();
    }

    /** Prepares: requests the item's URI and reports an HTTP error status to the listeners. */
    public void q() {

        final x0_2 item = mediaItem;
        if (item == null || item.uri == null) {

            return;
        }
        new Thread(() -> {

            y_2 failure = null;
            try {

                HttpURLConnection connection = (HttpURLConnection) new URL(item.uri.toString()).openConnection();
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code >= 400) {

                    failure = new A_2(code);
                }
            } catch (Exception e) {

                failure = new y_2(String.valueOf(e));
            }
            if (failure != null) {

                final O0_2 error = new O0_2("Source error", failure);
                mainHandler.post(() -> {

                    if (!released && mediaItem == item) {

                        for (S0_2.d_2 listener : listeners) {

                            listener.L(error);
                        }
                    }
                });
            }
        }).start();
    }

    /** Sets play-when-ready. */
    public void i(boolean play) {

        position = m();
        playingSince = SystemClock.uptimeMillis();
        playWhenReady = play;
    }

    /** Plays. */
    public void r() {

        i(true);
    }

    /** Pauses. */
    public void s() {

        i(false);
    }

    /** Seeks. */
    public void F(long positionMs) {

        position = positionMs;
        playingSince = SystemClock.uptimeMillis();
    }

    @Override
    public long m() {

        return playWhenReady && !released ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    @Override
    public void a() {

        position = m();
        released = true;
        listeners.clear();
    }
}
