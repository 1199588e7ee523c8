package ro.garroren.tvrplus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the episodes of the show that plays and shows them in MainActivity's snackbar, the way
 * EpgLoader shows a channel's guide.
 */
public class EpisodeLoader extends EpgLoader {

    public EpisodeLoader(MainActivity activity) {

        super(activity);
    }

    @Override
    protected String url(String showId) {

        return "https://api.example/ctrl/ws/episodes.php?id=" + showId;
    }

    /**
     * The show's title, then one line per episode: "dataeditie titlueditie".
     */
    @Override
    protected String text(JSONObject reply) throws JSONException {

        StringBuilder text = new StringBuilder(reply.getString("titlu"));
        JSONArray episodes = reply.getJSONArray("episoade");
        for (int i = 0; i < episodes.length(); i++) {

            JSONObject o = episodes.getJSONObject(i);
            text.append('\n').append(o.getString("dataeditie")).append(' ').append(o.getString("titlueditie"));
        }
        return text.toString();
    }
}
