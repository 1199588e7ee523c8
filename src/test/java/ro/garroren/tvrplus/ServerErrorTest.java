/*
 * Checks what users see when the server fails. A channel list missing a key toasts the task's
 * error text. An unreachable server toasts json_error. A failed guide request toasts json_error
 * and leaves the snackbar unset.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class ServerErrorTest extends AppTestBase {

    @Test
    public void aReplyThatIsNotTheExpectedJsonToastsTheTasksError() throws Exception {

        serveChanged(data -> data.getJSONArray("channels").getJSONObject(0).remove("url"));
        launch();
        // The task's prefix is followed by the JSONException message for the missing url.
        assertEquals("Channels links error No value for url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noReplyToastsJsonError() throws Exception {

        launch();
        // Stopping after launch lets startup load while the click's request fails; finally
        // restarts the server for the tests that follow.
        StandInServer.stop();
        try {

            ((LinearLayout) view(R.id.latest_list)).getChildAt(0).performClick();
            idle();
            assertEquals(activity.getString(R.string.json_error), ShadowToast.getTextOfLatestToast());
        } finally {

            StandInServer.start();
        }
    }

    @Test
    public void aGuideAnsweredWithAnErrorStatusToastsJsonErrorAndShowsNothing() throws Exception {

        // With channel 1's guide gone, fetchJson returns null, so EpgLoader's null branch toasts
        // and onPostExecute shows nothing.
        serveChanged(data -> data.getJSONObject("epg").remove("1"));
        launch();
        view(R.id.tvr1Button).performClick();
        idle();
        assertEquals(activity.getString(R.string.json_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.snackbar);
    }
}
