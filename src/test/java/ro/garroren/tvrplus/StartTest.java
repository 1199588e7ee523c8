/*
 * Checks startup. The saved url and title are replayed and the channel list is requested. The
 * channel id comes from the saved address, and a channel picked before a restart plays again after
 * it. With no network the connection message shows in a toast and in the snackbar, and a touch
 * there closes the activity. Any other message is dismissed by a swipe and leaves the activity
 * running.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void startPlaysTheSavedStreamWithItsTitle() {

        savePreferences("https://cdn.example/live/tvr2/index.m3u8", "TVR2");
        launch();
        assertEquals("TVR2", title());
        assertPlays("cdn.example/live/tvr2/index.m3u8");
        assertTrue(requested("api.example/ctrl/ws/listofchannels.php"));
        // No channel was picked, so this id comes from the saved address alone.
        assertEquals("2", activity.channelId);
    }

    @Test
    public void relaunchReplaysThePickedChannel() {

        launch();
        view(R.id.tvr3Button).performClick();
        // Destroying and launching again builds a new activity that has only the saved preferences
        // to go on.
        controller.pause().stop().destroy();
        standin.StandInServer.requests().clear();
        launch();
        assertEquals("TVR3", title());
        assertPlays("cdn.example/live/tvr3/index.m3u8");
    }

    @Test
    public void theEpgIdComesFromTheSavedUrlNarrowestMatchLast() {

        savePreferences("https://cdn.example/live/tvrinfo/index.m3u8", "TVRINFO");
        assertEquals("6", launch().channelId);
        savePreferences("https://cdn.example/live/tvriasi/index.m3u8", "TVRIASI");
        // The address must map to channel_iasi, not to a broader match that also fits it.
        assertEquals(activity.getString(R.string.channel_iasi), launch().channelId);
    }

    @Test
    public void noNetworkShowsTheConnectionMessageAndATouchCloses() {

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        String message = activity.getString(R.string.connection_message);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(message, snackbarText());
        // A single touch-down on the connection message is enough to finish the activity.
        touch(activity.snackbar.getView(), MotionEvent.ACTION_DOWN, 100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherMessageIsDismissedByASwipeWithoutClosing() {

        launch();
        activity.showSnackbar("Mesaj");
        idle();
        View bar = activity.snackbar.getView();
        // A down at 400 then an up at 100 makes a leftward swipe; the 2 s advance lets the
        // dismissal run to its end.
        touch(bar, MotionEvent.ACTION_DOWN, 400);
        touch(bar, MotionEvent.ACTION_UP, 100);
        advance(2000);
        assertFalse(activity.snackbar.isShownOrQueued());
        assertFalse(activity.isFinishing());
    }

    static void touch(View view, int action, float x) {

        // The arguments are down time, event time, action, x, y and meta state; only x differs
        // between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }
}
