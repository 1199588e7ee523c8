package ro.garroren.tvrplus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void startPlaysTheSavedStreamWithItsTitle() {

        savePreferences("https://cdn.example/live/tvr2/index.m3u8", "TVR2");
        launch();
        assertEquals("TVR2", title());
        waitFor(() -> requested("cdn.example/live/tvr2/index.m3u8"));
        waitFor(() -> requested("api.example/ctrl/ws/listofchannels.php"));
        assertEquals("2", activity.channelName);
    }
}
