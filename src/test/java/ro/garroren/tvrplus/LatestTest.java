/*
 * Covers the latest-episodes row and the show row it fills. At start the row holds a single entry;
 * clicking it loads five episodes, each with a title, a date and an image from the server. Flags
 * in the channel list decide whether the row starts with that entry, the full list or nothing. An
 * episode missing a key is dropped while the rest load. Clicking an episode plays it, saves its
 * show and lists the show's editions in the show row.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class LatestTest extends AppTestBase {

    @Test
    public void theStartEntryLoadsTheLatestEpisodesWithTheirImages() {

        launch();
        LinearLayout latest = view(R.id.latest_list);
        assertEquals(1, latest.getChildCount());
        // The double space is matched exactly as the row shows it.
        assertEquals("Cele  mai recente emisiuni >>", text(latest.getChildAt(0), 1));
        latest.getChildAt(0).performClick();
        waitFor(() -> latest.getChildCount() == 5);
        assertEquals("Telejurnal", text(latest.getChildAt(0), 1));
        assertEquals("2026-12-15", text(latest.getChildAt(0), 2));
        assertEquals("Film romanesc", text(latest.getChildAt(4), 1));
        ImageView image = (ImageView) ((LinearLayout) latest.getChildAt(0)).getChildAt(0);
        // The image arrives after the text, so the test waits for the drawable.
        waitFor(() -> image.getDrawable() != null);
        assertTrue(requested("api.example/images/telejurnal.png"));
    }

    @Test
    public void theFlagsDecideWhatTheRowShowsAtStart() throws Exception {

        // With the button flag off, the list itself loads at start: five entries.
        serveEntries("emisiuni_button_startup", "0");
        launch();
        assertEquals(5, ((LinearLayout) view(R.id.latest_list)).getChildCount());
        // serveChanged starts again from the default data, so the button flag is back to its
        // default. Only emisiuni_startup is off this time, which leaves the row empty.
        serveEntries("emisiuni_startup", "0");
        launch();
        assertEquals(0, ((LinearLayout) view(R.id.latest_list)).getChildCount());
    }

    @Test
    public void anEntryMissingAKeyIsSkippedAndTheRestLoad() throws Exception {

        // With urljpg gone from the first episode, five entries become four, and the former second
        // entry now comes first.
        serveChanged(data -> data.getJSONArray("shows").getJSONObject(0).getJSONArray("episodes").getJSONObject(0).remove("urljpg"));
        launch();
        LinearLayout latest = view(R.id.latest_list);
        latest.getChildAt(0).performClick();
        waitFor(() -> latest.getChildCount() == 4);
        assertEquals("2026-12-14", text(latest.getChildAt(0), 2));
    }

    @Test
    public void aLatestEntryPlaysSavesAndFillsTheShowRow() {

        openFirstEpisode();
        // The title joins the show title and the edition date with "-".
        assertEquals("Telejurnal-2026-12-15", title());
        assertEquals("101", preferences().getString("SHOW_ID", null));
        assertTrue(preferences().getBoolean("IS_EMISIUNE", false));
        LinearLayout shows = view(R.id.show_list);
        assertEquals(4, shows.getChildCount());
        assertEquals("Editia de seara", ((TextView) shows.getChildAt(0)).getText().toString());
        // Edition titles and " * " separators alternate, so index 2 is the second edition.
        assertEquals(" * ", ((TextView) shows.getChildAt(1)).getText().toString());
        assertPlays("stream1.example/vod/telejurnal-1001.m3u8");
    }

    @Test
    public void aShowRowEntryPlaysItsEdition() {

        openFirstEpisode();
        ((LinearLayout) view(R.id.show_list)).getChildAt(2).performClick();
        // Here the title takes the edition's title after the "-", not its date.
        assertEquals("Telejurnal-Editia de pranz", title());
        assertPlays("stream1.example/vod/telejurnal-1002.m3u8");
    }

    static String text(View entry, int child) {

        return ((TextView) ((LinearLayout) entry).getChildAt(child)).getText().toString();
    }
}
