/*
 * Fetches a programme guide off the main thread and shows it in the activity's snackbar, with the
 * activity's warning message above it when that is non-empty. load starts an AsyncTask. Its
 * background step builds the address with url, fetches it through JSONParser and turns the reply
 * into text with text. Both of those are protected, so a subclass can reuse the same flow for
 * another endpoint and format. On a failed request or a parse error the task toasts on the UI
 * thread and passes null on, so onPostExecute shows nothing.
 */
package ro.garroren.tvrplus;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import network.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a channel's programme guide and shows it in MainActivity's snackbar.
 */
public class EpgLoader {

    protected final MainActivity activity;

    public EpgLoader(MainActivity activity) {

        this.activity = activity;
    }

    public void load(String id) {

        new LoadTask().execute(new String[]{id});
    }

    protected String url(String id) {

        return "https://api.example/ctrl/ws/epg.php?id=" + id;
    }

    /**
     * One line per entry of the guide: "ora titlu".
     */
    protected String text(JSONObject reply) throws JSONException {

        StringBuilder text = new StringBuilder();
        // A reply without an "epg" array throws JSONException here, which fetch catches and
        // reports.
        JSONArray entries = reply.getJSONArray("epg");
        for (int i = 0; i < entries.length(); i++) {

            JSONObject o = entries.getJSONObject(i);
            text.append(o.getString("ora")).append(' ').append(o.getString("titlu")).append('\n');
        }
        // trim drops the final newline, so entries "20:00"/"A" and "21:00"/"B" give "20:00
        // A\n21:00 B". An empty array gives "", which is still non-null and is shown.
        return text.toString().trim();
    }

    private class LoadTask extends AsyncTask {

        protected String fetch(String... args) {

            String json = new JSONParser().fetchJson(url(args[0]));
            if (json == null) {

                Log.e("EPG", "Couldn't get json from server.");
                // The task runs off the main thread, so the toast is posted to the UI thread.
                activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.json_error), Toast.LENGTH_LONG).show());
                return null;
            }
            try {

                return text(new JSONObject(json));
            } catch (final JSONException jsonException) {

                Log.e("EPG", "Json parsing error: " + jsonException.getMessage());
                activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), "Epg error " + jsonException.getMessage(), Toast.LENGTH_LONG).show());
                return null;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // load passes a String[] as the whole varargs array, so this cast holds.
            return fetch((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            // Null means the failure was already reported by a toast.
            if (result != null) {

                // A notice about the stream's rights, when there is one, heads the text.
                String warning = activity.warningMessage;
                // isEmpty is called directly, so warningMessage must be non-null whenever a result
                // arrives.
                activity.showSnackbar(warning.isEmpty() ? (String) result : warning + "\n" + result);
            }
        }
    }
}
