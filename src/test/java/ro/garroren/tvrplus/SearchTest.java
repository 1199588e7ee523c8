/*
 * Checks that submitting a query requests the search endpoint with the query form-encoded and
 * fills the latest row with the matches, or leaves the row empty when nothing matches.
 */
package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.SearchView;

import org.junit.Test;

public class SearchTest extends AppTestBase {

    @Test
    public void aQueryListsTheMatchingEpisodes() {

        launch();
        ((SearchView) view(R.id.action_search)).setQuery("Stiri sport", true);
        // Form encoding turns the space into "+".
        assertTrue(requested("api.example/ctrl/ws/search2.php?q=Stiri+sport"));
        LinearLayout latest = view(R.id.latest_list);
        assertEquals(2, latest.getChildCount());
        assertEquals("Stiri sport", LatestTest.text(latest.getChildAt(0), 1));
        assertEquals("2026-12-12", LatestTest.text(latest.getChildAt(1), 2));
    }

    @Test
    public void aQueryMatchingNothingLeavesTheRowEmpty() {

        launch();
        ((SearchView) view(R.id.action_search)).setQuery("nimic", true);
        // Not even the start entry remains: the search results replace the whole row.
        assertEquals(0, ((LinearLayout) view(R.id.latest_list)).getChildCount());
    }
}
