/*
 * Exercises picking channels from the button bar and the navigation drawer. Each pick must play
 * the address the server lists, set the action bar title, and save the url, title, channel id and
 * a false IS_EMISIUNE flag in the preferences. The server's flag entries must switch the guide
 * features and the startup list on or off. Both drawer list items must request the latest list.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.LinearLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

public class ChannelTest extends AppTestBase {

    @Test
    public void aBarPickPlaysTheServersUrlWithTitleAndSavesIt() {

        launch();
        view(R.id.tvr1Button).performClick();
        assertEquals("TVR1 live", title());
        assertEquals("https://cdn.example/live/tvr1/index.m3u8", preferences().getString("url", null));
        assertEquals("TVR1", preferences().getString("title", null));
        assertEquals("1", preferences().getString("CHANNEL_ID", null));
        // The default is true, so this passes only if false was actually written.
        assertFalse(preferences().getBoolean("IS_EMISIUNE", true));
        assertPlays("cdn.example/live/tvr1/index.m3u8");
    }

    @Test
    public void aBarPickSavesItsOwnTitleNotTheOneBefore() {

        launch();
        view(R.id.tvr1Button).performClick();
        // A second pick must save its own title, which catches a title lagging one pick behind.
        view(R.id.moldovaButton).performClick();
        assertEquals("TVRMOLDOVA", preferences().getString("title", null));
    }

    @Test
    public void flagsStartingWith1TurnOnOthersOffAbsentKeepDefault() throws Exception {

        // "true" doesn't start with 1, so epg turns off; "10" does, so epg_info turns on.
        // emisiuni_startup is removed from the list, so it keeps its default, which the assertion
        // shows is true.
        serveEntries("epg", "true", "epg_info", "10", "emisiuni_startup", null);
        launch();
        assertFalse(activity.epgEnabled);
        assertTrue(activity.epgInfoEnabled);
        assertTrue(activity.emisiuniAtStartup);
    }

    @Test
    public void aDrawerChannelPlaysAndTheDrawerCloses() {

        launch();
        DrawerLayout drawer = openDrawer();
        select(R.id.iasi);
        // The drawer closes with a slide, so it reads as closed only after the slide has run.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(activity.getString(R.string.iasi_channel) + " live", title());
        assertEquals("TVRIASI", preferences().getString("title", null));
        assertPlays("cdn.example/live/tvriasi/index.m3u8");
    }

    @Test
    public void drawerLatestAndEmisiuniLoadTheLatestList() {

        launch();
        LinearLayout latest = view(R.id.latest_list);
        for (int item : new int[]{R.id.latest, R.id.emisiuni}) {

            // Clearing the log makes each item prove its own request, not pass on the previous
            // one's.
            standin.StandInServer.requests().clear();
            select(item);
            waitFor(() -> requested("api.example/ctrl/ws/last.php"));
            assertEquals(5, latest.getChildCount());
        }
    }

    private void select(int item) {

        Menu menu = ((NavigationView) view(R.id.nav_view)).getMenu();
        // performIdentifierAction runs the item's handler as a tap would, and idle runs the work
        // it posts.
        menu.performIdentifierAction(item, 0);
        idle();
    }
}
