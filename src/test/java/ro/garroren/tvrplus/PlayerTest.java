/*
 * Drives the player controls. Pause and play swap their buttons and stop or resume the position.
 * The fullscreen frame and the back key move the player view into and out of a dialog. Turning the
 * device does the same without recreating the activity, and fullscreen survives a recreation.
 * assertInFullscreen means a showing dialog holding the player view outside the main media frame,
 * landscape requested, the guide button hidden and the shrink icon shown.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PlayerTest extends AppTestBase {

    /**
     * Set by launch; it still points at the first activity's view after recreate.
     */
    StyledPlayerView playerView;

    @Override
    MainActivity launch() {

        // Looked up once here so every test and assertInFullscreen share the same view.
        super.launch();
        playerView = view(R.id.video_view);
        return activity;
    }

    @Test
    public void pauseAndPlaySwapTheirButtonsAndThePlayback() {

        launch();
        View play = view(R.id.play_button);
        View pause = view(R.id.pause_button);
        assertEquals(View.GONE, play.getVisibility());
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        long paused = position();
        advance(1000);
        // Paused, the position stays put over a full second.
        assertEquals(paused, position());
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.VISIBLE, pause.getVisibility());
        // advance returns the time that really passed, which can be one frame over 1000, so the
        // expected position is built from it.
        assertEquals(paused + advance(1000), position());
    }

    @Test
    public void theFullscreenFrameEntersAndLeavesFullscreen() {

        launch();
        View frame = view(R.id.fullscreen);
        frame.performClick();
        assertInFullscreen(true);
        frame.performClick();
        assertInFullscreen(false);
    }

    @Test
    public void backInTheFullscreenDialogLeavesIt() {

        launch();
        view(R.id.fullscreen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sends back to the dialog itself, as the key would while it has focus.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertInFullscreen(false);
    }

    @Test
    public void turningTheDeviceEntersAndLeavesFullscreen() {

        launch();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same instance proves the rotation was handled in place, not by recreating the
        // activity.
        assertSame(activity, controller.get());
        assertInFullscreen(true);
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertInFullscreen(false);
    }

    @Test
    public void fullscreenSurvivesARecreation() {

        launch();
        view(R.id.fullscreen).performClick();
        controller.recreate();
        // recreate builds a new activity, so the field is refreshed, and idle lets it reopen the
        // dialog.
        activity = controller.get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.video_view));
        assertEquals(View.GONE, dialog.findViewById(R.id.epg_button).getVisibility());
    }

    void assertInFullscreen(boolean fullscreen) {

        idle();
        ImageView icon = playerView.findViewById(R.id.custom_full_screen);
        // getCreatedFromResId gives the drawable resource the icon was last set from.
        int iconId = shadowOf(icon.getDrawable()).getCreatedFromResId();
        assertEquals(fullscreen ? View.GONE : View.VISIBLE, playerView.findViewById(R.id.epg_button).getVisibility());
        if (fullscreen) {

            // In fullscreen the player view has left the main media frame.
            assertNotSame(view(R.id.main_media_frame), playerView.getParent());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            assertEquals(R.drawable.ic_fullscreen_skrink, iconId);
        } else {

            assertSame(view(R.id.main_media_frame), playerView.getParent());
            assertEquals(R.drawable.ic_fullscreen_expand, iconId);
        }
    }
}
