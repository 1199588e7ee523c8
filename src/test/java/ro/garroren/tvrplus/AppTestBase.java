package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** Starts MainActivity under Robolectric against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final Path DATA = Paths.get(System.getProperty("standin.data"));

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startServer() throws Exception {

        StandInServer.start();
        StandInServer.serve(DATA);
        StandInServer.requests().clear();
        // AsyncTasks run where they are started, so a task's work is done when execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new BarsTouched());
    }

    /**
     * The bars' auto-scroll threads scroll the views from outside the main thread, which races the
     * main looper: layouts broke and posted results or frames stayed unrun, at random. Each
     * MainActivity therefore starts as if its three bars had been touched, so those threads end at
     * their first step without scrolling.
     */
    static class BarsTouched implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity created, Bundle state) {

            if (created instanceof MainActivity) {

                MainActivity mainActivity = (MainActivity) created;
                mainActivity.channelBarTouched = true;
                mainActivity.latestBarTouched = true;
                mainActivity.showBarTouched = true;
            }
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }

    MainActivity launch() {

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Starts, opens the latest list and clicks its first entry. */
    void openFirstEpisode() {

        launch();
        LinearLayout latest = view(R.id.latest_list);
        latest.getChildAt(0).performClick();
        waitFor(() -> latest.getChildCount() == 5);
        latest.getChildAt(0).performClick();
        // Loading the show row clears the show bar's touch and starts its auto-scroll again.
        activity.showBarTouched = true;
        idle();
    }

    static void idle() {

        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(BooleanSupplier condition) {

        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {

            try {

                Thread.sleep(20);
            } catch (InterruptedException e) {

                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static boolean requested(String part) {

        return StandInServer.requests().stream().anyMatch(r -> r.contains(part));
    }

    interface Change {

        void apply(JSONObject data) throws Exception;
    }

    /** Serves the default data with a change made to it. */
    static void serveChanged(Change change) throws Exception {

        JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA), "UTF-8"));
        change.apply(data);
        Path file = Files.createTempFile("standin", ".json");
        Files.write(file, data.toString().getBytes("UTF-8"));
        StandInServer.serve(file);
    }

    /** Serves the default data with these channel-list entries (name, value) set, or left out where the value is null. */
    static void serveEntries(String... entries) throws Exception {

        serveChanged(data -> {

            JSONArray channels = data.getJSONArray("channels");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < channels.length(); i++) {

                JSONObject channel = channels.getJSONObject(i);
                boolean keep = true;
                for (int e = 0; e < entries.length; e += 2) {

                    if (channel.getString("name").equals(entries[e])) {

                        keep = entries[e + 1] != null;
                        if (keep) {

                            channel.put("url", entries[e + 1]);
                        }
                    }
                }
                if (keep) {

                    kept.put(channel);
                }
            }
            data.put("channels", kept);
        });
    }

    static void savePreferences(String url, String title) {

        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().putString("url", url).putString("title", title).commit();
    }

    String title() {

        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    String snackbarText() {

        return activity.snackbar == null ? null
                : String.valueOf(((TextView) activity.snackbar.getView().findViewById(R.id.snackbar_text)).getText());
    }

    <T extends View> T view(int id) {

        return activity.findViewById(id);
    }

    SharedPreferences preferences() {

        return activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /** The playback position of the player on the player view. */
    long position() {

        StyledPlayerView playerView = view(R.id.video_view);
        return playerView.getPlayer().m();
    }

    /**
     * Lets this much time pass on the main looper's clock and gives the time that passed: a frame
     * that runs at the end moves the clock one frame further.
     */
    static long advance(long ms) {

        long from = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return SystemClock.uptimeMillis() - from;
    }

    /** Opens the navigation drawer and lets it settle open. */
    DrawerLayout openDrawer() {

        DrawerLayout drawer = view(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    /** Runs the drawer's slide the way drawing frames would. */
    static void settle(DrawerLayout drawer) {

        for (int i = 0; i < 100; i++) {

            advance(16);
            drawer.computeScroll();
        }
    }

    /** Asserts that the player was asked for this stream and that it plays. */
    void assertPlays(String stream) {

        waitFor(() -> requested(stream));
        long before = position();
        assertEquals(before + advance(1000), position());
    }
}
