/*
 * Checks what the launched activity exposes and how it reacts: its toolbar menu, the back key
 * against the start drawer, the floating button's snackbar, playback position across the
 * controller's pause, resume, stop and restart, and memory-trim levels. Each test calls launch()
 * first, then drives the activity or controller and asserts on the resulting state. The shows
 * helper walks a view tree so a test can find text wherever it is drawn.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

public class SurfaceTest extends AppTestBase {

    @Test
    public void theOptionsMenuHoldsSettingsAndCast() {

        launch();
        Menu menu = ((Toolbar) view(R.id.toolbar)).getMenu();
        // The cast route item only has to be present, while the settings item must be handled,
        // which onOptionsItemSelected reports by returning true.
        assertNotNull(menu.findItem(R.id.media_route_menu_item));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void backClosesTheOpenDrawerElseFinishes() {

        launch();
        DrawerLayout drawer = openDrawer();
        // With the drawer open, the first back press must only close it, so the activity is not
        // finishing once the drawer settles.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // Nothing is open now, so this press falls through to finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFabShowsItsSnackbar() {

        launch();
        view(R.id.fab).performClick();
        idle();
        // The whole decor view is searched so the text is found in any part of the window.
        assertTrue(shows(activity.getWindow().getDecorView(), "Replace with your own action"));
    }

    @Test
    public void pauseKeepsThePositionAndResumeSeeksAndPlays() {

        launch();
        advance(5000);
        controller.pause();
        long kept = position();
        // While paused, letting time pass must leave the position where it was.
        advance(3000);
        assertEquals(kept, position());
        // The expected position is kept plus the uptime elapsed since this instant; for example,
        // if kept is 5000 and the clock moves 1000 ms, the position must be 6000.
        long resumed = SystemClock.uptimeMillis();
        controller.resume();
        advance(1000);
        assertEquals(kept + SystemClock.uptimeMillis() - resumed, position());
    }

    @Test
    public void stopReleasesThePlayer() {

        launch();
        controller.pause().stop();
        long kept = position();
        // After stop, restart and resume must not move the position during the next second.
        controller.restart().resume();
        advance(1000);
        assertEquals(kept, position());
    }

    @Test
    public void onlyUiHiddenTrimMemoryFinishes() {

        launch();
        // A running-low trim must keep the activity, and only the UI-hidden level, sent when the
        // app's UI leaves the screen, finishes it.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(activity.isFinishing());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first search that returns true when view, or any of its descendants, is a TextView
     * whose whole text equals text, and false otherwise.
     */
    static boolean shows(View view, String text) {

        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {

            return true;
        }
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                if (shows(((ViewGroup) view).getChildAt(i), text)) {

                    return true;
                }
            }
        }
        return false;
    }
}
