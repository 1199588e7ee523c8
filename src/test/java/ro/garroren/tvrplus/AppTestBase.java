package ro.garroren.tvrplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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
    }

    MainActivity launch() {

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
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

    /** Serves the default data with a change made to it. */
    static void serveChanged(Consumer<JSONObject> change) throws Exception {

        JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA), "UTF-8"));
        change.accept(data);
        Path file = Files.createTempFile("standin", ".json");
        Files.write(file, data.toString().getBytes("UTF-8"));
        StandInServer.serve(file);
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
}
