/*
 * Checks what reaches the snackbar. A channel pick and the guide button both show the channel's
 * guide lines. While an episode plays, the button shows the show's title and its episodes. The
 * warning message heads the guide, and with both guide flags off nothing shows and no guide is
 * requested.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EpgTest extends AppTestBase {

    @Test
    public void aChannelPickAndTheEpgButtonShowTheChannelsGuide() {

        launch();
        view(R.id.tvr1Button).performClick();
        idle();
        assertEquals("20:00 Telejurnal\n21:00 Film artistic", snackbarText());
        // snackbarText gives null when the field is null, so this check sees only what the button
        // shows.
        activity.snackbar = null;
        view(R.id.epg_button).performClick();
        idle();
        assertEquals("20:00 Telejurnal\n21:00 Film artistic", snackbarText());
    }

    @Test
    public void theEpgButtonShowsThePlayingShowsEpisodes() {

        openFirstEpisode();
        view(R.id.epg_button).performClick();
        idle();
        // EpisodeLoader's format: the show title, then one date-and-title line per episode.
        assertEquals("Telejurnal\n2026-12-15 Editia de seara\n2026-12-14 Editia de pranz", snackbarText());
    }

    @Test
    public void theRightsNoticeHeadsTheGuide() {

        launch();
        view(R.id.exclusivButton).performClick();
        // The warning is set only once the notice stream's reply comes in, so the test waits for
        // it.
        waitFor(() -> !activity.warningMessage.isEmpty());
        view(R.id.epg_button).performClick();
        idle();
        assertEquals(activity.warningMessage + "\n21:00 Concert exclusiv", snackbarText());
    }

    @Test
    public void withTheFlagsOffNoGuideShows() throws Exception {

        serveEntries("epg", "0", "epg_info", "0");
        launch();
        view(R.id.tvr1Button).performClick();
        view(R.id.epg_button).performClick();
        idle();
        // Still null since launch, so no snackbar was shown at all.
        assertNull(activity.snackbar);
        assertFalse(requested("epg.php"));
    }
}
