/*
 * Checks what MainActivity does when a stream is refused. The first pick must play one notice
 * stream and leave the warning message empty. The second must play another notice stream, set the
 * warning and keep the channel's own title. The third must raise an alert dialog titled STREAMAPP
 * that reports response code 500.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BlockedStreamTest extends AppTestBase {

    @Test
    public void a403PlaysTheGeoNoticeAnd404TheRightsNotice() {

        launch();
        view(R.id.moldovaButton).performClick();
        assertPlays("stream1.example/notices/geo.m3u8");
        // The warning is the text EpgLoader puts above the guide, so only the second notice may
        // set it.
        assertTrue(activity.warningMessage.isEmpty());
        view(R.id.exclusivButton).performClick();
        assertPlays("stream1.example/notices/rights.m3u8");
        assertFalse(activity.warningMessage.isEmpty());
        // Another stream plays, yet the title still names the picked channel.
        assertEquals("TVR+ Exclusiv live", title());
    }

    @Test
    public void anotherHttpErrorShowsTheStreamAppDialog() {

        launch();
        view(R.id.tvrcraiovaButton).performClick();
        // The dialog appears only after the request returns, so the looper runs until it is there.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("STREAMAPP", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Response code: 500", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
