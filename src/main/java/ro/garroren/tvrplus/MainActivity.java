/*
 * Runs a live TV and on-demand video screen. A channel bar, a navigation drawer and three
 * horizontally scrolling lists all feed a stream URL into startPlayback, which builds a fresh
 * player for the player view on each call; the lists are latest episodes, a show's episodes, and
 * search results that reuse the latest list. Each selection saves the URL, title, channel id, show
 * id and show-playing flag to SharedPreferences, and onCreate reads them back so a relaunch
 * resumes the last stream and infers its EPG channel id from the URL. A channel list fetched at
 * startup overrides the default stream URLs and the switches that decide whether EPG and the
 * latest list load. Fullscreen moves the same player view between the page and a fullscreen
 * Dialog, with rotation and lifecycle callbacks keeping isFullscreen, resumePosition and the
 * dialog in step, while background threads nudge the scroll bars one pixel at a time until a touch
 * flag stops them.
 */
package ro.garroren.tvrplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import l1.A_2;
import l1.y_2;

import m0.C0_2;
import m0.O0_2;
import m0.S0_2;
import m0.s_2;
import m0.x0_2;

import network.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t1.e_2;
import t1.r_2;
import t1.t_2;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Set only by the player error handler, when a failure whose message contains 404 switches
     * playback to rightsBlockUrl.
     */
    public String warningMessage = "";
    /**
     * Played instead of the requested stream when the player reports an A_2 failure whose message
     * contains 403. The channel list can replace this value with its GEOMESSAGE entry.
     */
    public String geoBlockUrl = "https://stream1.example/cartons/mp4:tvr-plus-geoip.mp4/playlist.m3u8";
    /**
     * Played instead of the requested stream when the failure message contains 404. The channel
     * list can replace this value with its BLOCKMESSAGE entry.
     */
    public String rightsBlockUrl = "https://stream1.example/cartons/mp4:tvr-plus-online-rights.mp4/playlist.m3u8";
    /**
     * The x coordinates, in pixels, of the ACTION_DOWN and ACTION_UP events on the snackbar.
     * onSnackbarTouch compares their difference with swipeThresholdPx.
     */
    public float touchStartX;
    public float touchCurrentX;
    /**
     * Title of what is playing. startPlayback passes it to the media builders, onCreate shows it
     * in the action bar, and savePreferences stores it under the key "title".
     */
    public String channelTitle;
    /**
     * Show whose episode list is on screen. It is set from a latest-bar or search card and read by
     * loadEpgInfo while isShowPlaying is true.
     */
    public String showId;
    /**
     * Kept so that onSnackbarTouch can dismiss the snackbar that showSnackbar built.
     */
    Snackbar snackbar;
    /**
     * Replaced with a new loader on each loadEpgInfo call made while a show is playing.
     */
    EpisodeLoader episodeLoader;
    private FirebaseAnalytics analytics;

    private StyledPlayerView playerView;

    /**
     * Replaced by each startPlayback call. The pause and play buttons, onPause, onResume and
     * onStop act on whichever object is stored here at that moment.
     */
    private s_2 player;
    /**
     * The URI the next startPlayback loads. Only setMediaUri writes it, so it can differ from
     * currentStreamUrl after an error swaps in a notice stream.
     */
    private Uri mediaUri;
    /**
     * Filled by LatestEpisodesTask and SearchTask and read to build the latest_list cards. Each
     * load assigns a new list first, so entries from an earlier load never carry over.
     */
    List latestEpisodes;
    /**
     * Filled by fetchShowEpisodes for the show chosen last. loadShowEpisodes, onStart and
     * showLatestButton each assign a fresh list before it is used.
     */
    List showEpisodes;
    SearchView searchView;
    private MenuItem mediaRouteMenuItem;
    private boolean isLoading = false;
    private boolean isReady = false;
    String snackbarText = "";
    private final String logTag = MainActivity.class.getSimpleName();
    /**
     * Switch for loadEpg, set by the channel list entry "epg"; epgInfoEnabled is the separate
     * switch for loadEpgInfo, set by "epg_info". Both start true, and a fetched value can turn
     * either one off.
     */
    boolean epgEnabled = true;
    boolean epgInfoEnabled = true;
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate. A key changed in one place must
     * change in the other too, or the restored value falls back to 0 or false.
     */
    private final String resumeWindowKey = "resumeWindow";
    private final String resumePositionKey = "resumePosition";
    private final String playerFullscreenKey = "playerFullscreen";
    private final String emisiuniLoadedKey = "emisiuniloaded";
    private final String emisiuniListKey = "emisiunilista";
    private final String fullscreenKey = "fullscreen";
    private boolean isFullscreen = false;
    /**
     * Stream URL of the current channel or episode. The "nochannel" value lasts only until
     * loadPreferences reads the saved URL, which itself defaults to "-".
     */
    String currentStreamUrl = "nochannel";
    /**
     * The EPG id of the current channel.
     */
    String channelId = "";
    /**
     * Touch flags polled by the three auto-scroll loops, each stopping its loop at the next step.
     * Touches on a bar, item clicks and channel selections set them; only fetchShowEpisodes clears
     * one again.
     */
    boolean channelBarTouched = false;
    boolean latestBarTouched = false;
    boolean showBarTouched = false;
    /**
     * Startup choices read in onStart. The channel list can change them from their true defaults,
     * but only if its task has finished before onStart reads them.
     */
    boolean emisiuniAtStartup = true;
    boolean emisiuniButtonAtStartup = true;
    /**
     * Adapter that forwards the lettered callbacks to the named handlers of PlayerEventListener.
     */
    private t_2 playerListener = new PlayerEventListener();
    /**
     * Default stream URLs for the channel buttons and drawer items. ChannelListTask overwrites
     * each one whose name appears in the fetched list, so a default applies only when the list
     * lacks that name or fails to load.
     */
    String exclusivUrl = "https://cdn.example/tvrplusexclusiv_new/smil:tvrplusexclusiv_new.smil/index.m3u8";
    String tvr1Url = "https://cdn.example/tvr1_hd_live/smil:tvr1_hd_live.smil/index.m3u8";
    String tvr2Url = "https://cdn.example/tvr2_test/smil:tvr2_test.smil/index.m3u8";
    String tvr3Url = "https://cdn.example/tvr3_test/smil:tvr3_test.smil/index.m3u8";
    String tvriUrl = "https://cdn.example/tvri_test/smil:tvri_test.smil/index.m3u8";
    String clujUrl = "https://cdn.example/tvrcluj_new/smil:tvrcluj_new.smil/index.m3u8";
    String iasiUrl = "https://cdn.example/tvriasi_new/smil:tvriasi_new.smil/index.m3u8";
    String timisoaraUrl = "https://cdn.example/tvrtimisoara_new/smil:tvrtimisoara_new.smil/index.m3u8";
    String craiovaUrl = "https://cdn.example/tvrcraiova_new/smil:tvrcraiova_new.smil/index.m3u8";
    String tgMuresUrl = "https://cdn.example/tvrtgmures_new/smil:tvrtgmures_new.smil/index.m3u8";
    String moldovaUrl = "https://cdn.example/tvrmoldova_new/smil:tvrmoldova_new.smil/index.m3u8";
    String folclorUrl = "https://stream2.example/live/TVRFOLCLOR/playlist.m3u8";
    String sportUrl = "https://stream2.example/live/TVRSPORT/playlist.m3u8";
    String infoUrl = "https://cdn.example/tvrinfo/tvrinfo_mjuypp/index.m3u8";
    String culturalUrl = "https://cdn.example/tvr_cultural/tvrcultural/index.m3u8";
    /**
     * Minimum horizontal travel, in the pixel units of MotionEvent.getX, for an ACTION_UP on the
     * snackbar to count as a swipe.
     */
    public final int swipeThresholdPx = 150;
    public boolean isShowPlaying = false;
    /**
     * SharedPreferences keys for showId, channelId and isShowPlaying. savePreferences and
     * loadPreferences both use these fields, while the URL and title use the literal keys "url"
     * and "title".
     */
    public String showIdKey = "SHOW_ID";
    public String channelIdKey = "CHANNEL_ID";
    public String isEmisiuneKey = "IS_EMISIUNE";
    /**
     * Set by exitFullscreen and by the immediate-load path in onStart, and carried across activity
     * recreation through the instance-state bundle.
     */
    public boolean emisiuniLoaded = false;

    /**
     * Reverses enterFullscreen. The player view is detached from the dialog before it is added
     * back to main_media_frame, because a view that still has a parent cannot be added to another.
     * All steps share one try block, so if one throws, the later ones do not run, including
     * clearing isFullscreen and restoring portrait.
     */
    private void exitFullscreen() {

        try {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            ((LinearLayout) findViewById(R.id.main_media_frame)).addView(playerView);
            emisiuniLoaded = true;
            isFullscreen = false;
            fullscreenDialog.dismiss();
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_fullscreen_expand));
            playerView.findViewById(R.id.epg_button).setVisibility(View.VISIBLE);
            // Asking for portrait undoes the landscape request made on entry. The configuration
            // change this causes finds isFullscreen already false, so onConfigurationChanged does
            // nothing more.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
    }

    /**
     * Fullscreen window that hosts the player view while isFullscreen is true. Only startPlayback,
     * when replacing a player, and onResume, when the view reference was null, create it.
     */
    private Dialog fullscreenDialog;

    private ImageView fullscreenButton;
    /**
     * Playback position saved in onPause and handed back to the player in onResume. It also
     * survives activity recreation through the instance-state bundle.
     */
    private int resumeWindowIndex;
    private long resumePosition;

    /**
     * Finds the custom controls inside the player view's controller layout and wires them.
     * startPlayback repeats this whenever it replaces a player, so fullscreenButton keeps pointing
     * at the current view's icon. If any lookup fails, the exception leaves the remaining
     * listeners unset.
     */
    private void initPlayerControls() {

        try {
            playerView = findViewById(R.id.video_view);

            LinearLayout controlLayout = playerView.findViewById(R.id.exo_controller);
            fullscreenButton = controlLayout.findViewById(R.id.custom_full_screen);
            FrameLayout fullscreenButtonLayout = controlLayout.findViewById(R.id.fullscreen);
            ImageButton resumeButton = controlLayout.findViewById(R.id.play_button);
            ImageButton pauseButton = controlLayout.findViewById(R.id.pause_button);
            // The stream starts out playing, so only the pause button is visible at first. The two
            // buttons then swap visibility on each click.
            resumeButton.setVisibility(View.GONE);

            // The lambdas capture the controlLayout and buttons found here, so each click updates
            // exactly these views.
            fullscreenButtonLayout.setOnClickListener(view -> MainActivity.this.onFullscreenToggle(controlLayout, view));

            pauseButton.setOnClickListener(view -> MainActivity.this.onPauseClicked(resumeButton, pauseButton, view));

            resumeButton.setOnClickListener(view -> MainActivity.this.onPlayClicked(resumeButton, pauseButton, view));
        } catch (Exception ex) {

        }
    }

    /**
     * Each call builds a new dialog with the platform's black, title-less fullscreen theme and
     * stores it in fullscreenDialog, replacing any earlier one.
     */
    private void createFullscreenDialog() {

        try {
            fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

                @Override
                public void onBackPressed() {
                    // Back inside fullscreen first moves the player view out and restores
                    // portrait. super then runs the dialog's default back handling on a dialog
                    // that exitFullscreen has already dismissed.
                    if (isFullscreen) {
                        exitFullscreen();
                    }
                    super.onBackPressed();
                }
            };
        } catch (Exception ex) {

        }
    }


    /**
     * Plays mediaUri in a newly built player. If the view already holds a player, that player gets
     * the a() call, the field is cleared, and the dialog and controls are rebuilt. onCreate
     * attaches a player before its first startPlayback so that this branch creates
     * fullscreenDialog and the controls. The outer try catches every exception, so callers never
     * see a failure from here.
     */
    private void startPlayback() {

        try {

            if (playerView != null) {

                if (playerView.getPlayer() != null) {

                    playerView.getPlayer().a();
                    player = null;
                    createFullscreenDialog();
                    initPlayerControls();
                }
            }

            // The media description is built from channelTitle and currentStreamUrl, while the
            // media item is built from mediaUri. After a notice swap, these two URLs differ.
            C0_2.b_2 mdDataSource = new C0_2.b_2().i0(channelTitle).S(currentStreamUrl);

            x0_2 mediaSource = new x0_2.c_2().h(mediaUri).g(channelTitle).e(mdDataSource.F()).a();
            // A fresh player is built on every call and set on the view. It replaces the field
            // read by the pause, play and lifecycle handlers.
            player = new s_2.b_2(this).e();
            playerView = findViewById(R.id.video_view);
            playerView.setPlayer(player);

            try {

                player.u(new S0_2.d_2() {

                    @Override
                    public void L(O0_2 error) {

                        Throwable cause = error.getCause();
                        // Only a cause that is a y_2 and also an A_2 is handled. Any other error
                        // cause passes through this listener with no effect and no dialog.
                        if (cause instanceof y_2) {
                            y_2 httpFailure = (y_2) cause;
                            if (httpFailure instanceof A_2) {

                                String errorMessage = "";
                                try {
                                    errorMessage = httpFailure.getMessage();
                                    // blocked streams are replaced by the matching notice video
                                    if (errorMessage.contains("403")) {

                                        // The swap changes mediaUri only, so currentStreamUrl and
                                        // the saved preferences still name the original stream and
                                        // a relaunch tries it again. startPlayback is re-entered
                                        // from inside the listener and builds another player for
                                        // the notice.
                                        setMediaUri(geoBlockUrl);
                                        startPlayback();
                                    } else if (errorMessage.contains("404")) {

                                        setMediaUri(rightsBlockUrl);
                                        startPlayback();
                                        // The warning text is stored after the notice playback has
                                        // already been started, and only the 404 branch sets it.
                                        warningMessage = "Atentie ! Acest continut video nu detine drepturi de distibutie online";
                                    } else {

                                        // A message containing neither 403 nor 404 is shown as-is
                                        // in an alert dialog, and no replacement stream is played.
                                        showErrorDialog(httpFailure.getMessage());
                                    }
                                } catch (Exception ex) {
                                }
                            }

                        }
                    }
                });
            } catch (Exception ex) {

            }

            try {

                // These four calls run in this fixed order on the new player. An exception in any
                // of them skips the rest and is logged under the PLAYERROR tag.
                player.Y(mediaSource, 0L);
                player.q();
                player.i(true);
                player.r();

            } catch (Exception e) {

                e.printStackTrace();
                Log.e("PLAYERROR", e.toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected; no active
     * network gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Runs on its own thread for up to 1000 steps of 10 ms, about ten seconds. Steps 1 to 499
     * scroll the show bar one pixel right and steps 500 to 1000 scroll it 501 pixels left, so the
     * bar drifts out and back past its start. showBarTouched is checked after each sleep and ends
     * the loop as soon as it is set.
     */
    private void autoScrollShowBar() {

        for (int i = 1; i <= 1000; i++) {

            try {

                Thread.sleep(10);

                if (showBarTouched) {

                    break;
                }

            } catch (InterruptedException e) {

                // An interrupted sleep is only logged and that step still scrolls, so interrupting
                // the thread does not stop the loop.
                e.printStackTrace();
            }

            if (i < 500) {

                scrollShowBarRight();
            }

            if (i >= 500) {

                scrollShowBarLeft();
            }
        }
    }

    /**
     * Follows the same 1000-step, 10 ms pattern as autoScrollShowBar, driving latest_scroller and
     * stopping when latestBarTouched is set.
     */
    private void autoScrollLatestBar() {

        for (int i = 1; i <= 1000; i++) {

            try {
                Thread.sleep(10);

                if (latestBarTouched) {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (i < 500) {
                scrollLatestBarRight();
            }
            if (i >= 500) {
                scrollLatestBarLeft();
            }
        }
    }

    /**
     * Chooses between entering and leaving from isFullscreen, so one button toggles both ways. The
     * EPG button visibility set here matches what enterFullscreen and exitFullscreen set, keeping
     * it hidden only while fullscreen.
     */
    private void onFullscreenToggle(LinearLayout controlLayout, View v) {

        if (!isFullscreen) {

            enterFullscreen();

            ImageView epgButton = controlLayout.findViewById(R.id.epg_button);
            epgButton.setVisibility(View.GONE);
        } else {

            exitFullscreen();

            ImageView epgButton = controlLayout.findViewById(R.id.epg_button);
            epgButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the resume button, hides this one and calls s() on the current player. onPlayClicked
     * reverses the swap and calls r().
     */
    private void onPauseClicked(ImageButton resumeButton, ImageButton pauseButton, View v) {

        resumeButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        player.s();
    }

    private void onPlayClicked(ImageButton resumeButton, ImageButton pauseButton, View v) {

        resumeButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        player.r();
    }

    private static void onFabClicked(View view) {
        Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Every channel handler follows the same order. The touch flag stops channel-bar auto-scroll,
     * isShowPlaying false makes EPG info use channelId, and the preferences are saved before
     * playback so a relaunch replays this channel.
     */
    private void onTvr1Clicked(View view) {

        // The channelId and channelTitle assignments must come before savePreferences, which
        // stores them with the URL. startPlayback never throws, so loadEpg runs even when playback
        // setup fails.
        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.tvr1_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = tvr1Url;
        channelTitle = "TVR1";
        channelId = getResources().getString(R.string.channel_tvr1);
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_tvr1));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Follows the same sequence as onTvr1Clicked for the timisoara stream, loading its EPG after
     * playback is started.
     */
    private void onTimisoaraClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.timisoara_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = timisoaraUrl;
        channelId = getResources().getString(R.string.channel_timisoara);
        channelTitle = "TVRTIMISOARA";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_timisoara));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onMoldovaClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.moldova_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = moldovaUrl;
        channelId = getResources().getString(R.string.channel_moldova);
        channelTitle = "TVRMOLDOVA";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_moldova));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Unlike the other channel buttons, the exclusive, cultural, folclor and sport buttons start
     * playback without calling loadEpg. The drawer entries for cultural, folclor and sport do load
     * it.
     */
    private void onExclusivClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.exclusiv_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = exclusivUrl;
        channelId = getResources().getString(R.string.channel_exclusiv);
        channelTitle = "TVRPLUSEXCLUSIV";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Starts the cultural stream without an EPG load, like onExclusivClicked.
     */
    private void onCulturalClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.cultural_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = culturalUrl;
        channelId = getResources().getString(R.string.channel_cultural);
        channelTitle = "TVRCULTURAL";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onFolclorClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.folclor_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = folclorUrl;
        channelId = getResources().getString(R.string.channel_folclor);
        channelTitle = "TVRFOLCLOR";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onSportClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.sport_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = sportUrl;
        channelId = getResources().getString(R.string.channel_sport);
        channelTitle = "TVRSPORT";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the scroll view still follows the finger
     * while the flag stops the automatic scroll thread.
     */
    private boolean onChannelBarTouch(View v, MotionEvent event) {

        channelBarTouched = true;
        return false;
    }

    /**
     * Same pattern for the latest bar: the flag stops its auto-scroll, and returning false lets
     * the scroll view handle the touch.
     */
    private boolean onLatestBarTouch(View v, MotionEvent event) {

        latestBarTouched = true;
        return false;
    }

    /**
     * Same pattern for the show-episodes bar. fetchShowEpisodes clears this flag again when it
     * loads a new list.
     */
    private boolean onShowBarTouch(View v, MotionEvent event) {

        showBarTouched = true;
        return false;
    }

    /**
     * channelTitle is set before the URL here. The order among these assignments does not matter
     * as long as all of them come before savePreferences.
     */
    private void onTvr2Clicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.tvr2_channel) + " live");
        isShowPlaying = false;
        channelTitle = "TVR2";
        currentStreamUrl = tvr2Url;
        channelId = getResources().getString(R.string.channel_tvr2);
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_tvr2));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onTvr3Clicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.tvr3_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = tvr3Url;
        channelId = getResources().getString(R.string.channel_tvr3);
        channelTitle = "TVR3";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_tvr3));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The title here comes from the info_channel resource, while the drawer entry stores a literal
     * title, so the saved title depends on which control was used.
     */
    private void onInfoClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.info_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = infoUrl;
        channelTitle = getResources().getString(R.string.info_channel);
        channelId = getResources().getString(R.string.channel_info);
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_info));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onTvriClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.tvri_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = tvriUrl;
        channelId = getResources().getString(R.string.channel_tvri);
        channelTitle = "TVRI";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_tvri));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onClujClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.cluj_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = clujUrl;
        channelId = getResources().getString(R.string.channel_cluj);
        channelTitle = "TVRCLUJ";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_cluj));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onCraiovaClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.craiova_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = craiovaUrl;
        channelId = getResources().getString(R.string.channel_craiova);
        channelTitle = "TVRCRAIOVA";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_craiova));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onIasiClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.iasi_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = iasiUrl;
        channelId = getResources().getString(R.string.channel_iasi);
        channelTitle = "TVRIASI";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_iasi));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onTgMuresClicked(View view) {

        channelBarTouched = true;
        getSupportActionBar().setTitle(getResources().getString(R.string.tgmures_channel) + " live");
        isShowPlaying = false;
        currentStreamUrl = tgMuresUrl;
        channelId = getResources().getString(R.string.channel_tgmures);
        channelTitle = "TVRTGMURES";
        savePreferences();
        setMediaUri(currentStreamUrl);
        try {

            startPlayback();
            loadEpg(getResources().getString(R.string.channel_tgmures));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Follows the same 1000-step pattern as autoScrollShowBar for channel_list. Any channel
     * button, the EPG button or a touch on the bar sets channelBarTouched and ends the loop.
     */
    private void runChannelBarScroll() {

        for (int i = 1; i <= 1000; i++) {

            try {

                Thread.sleep(10);

                if (channelBarTouched) {

                    break;
                }

            } catch (InterruptedException e) {

                e.printStackTrace();
            }

            if (i < 500) {

                scrollChannelBarRight();
            }

            if (i >= 500) {

                scrollChannelBarLeft();
            }
        }
    }

    /**
     * Dismisses the snackbar on touch and finishes the activity whenever the snackbar shows the
     * no-connection message, checked on press and again on release. A release farther than
     * swipeThresholdPx from the press counts as a swipe: a press at 100 and a release at 300 give
     * dx 200, which is more than 150, so the snackbar is dismissed. The left and right branches
     * act the same way. Returning false lets the snackbar's own touch handling run as well.
     */
    private boolean onSnackbarTouch(View v, MotionEvent event) {

        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN: {

                snackbar.dismiss();
                if (snackbarText.contains(getResources().getString(R.string.connection_message))) {

                    finish();
                }
                // Recorded after the dismiss so that the matching ACTION_UP can measure the
                // travel.
                touchStartX = event.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {

                touchCurrentX = event.getX();
                float dx = touchCurrentX - touchStartX;
                if (Math.abs(dx) > swipeThresholdPx) {

                    if (touchCurrentX > touchStartX) {

                        snackbar.dismiss();
                        if (snackbarText.contains(getResources().getString(R.string.connection_message))) {

                            finish();
                        }
                    } else {

                        snackbar.dismiss();
                        if (snackbarText.contains(getResources().getString(R.string.connection_message))) {

                            finish();
                        }
                    }
                } else {

                    // A short tap, with dx of 150 or less, does not dismiss again here, since
                    // ACTION_DOWN already did.
                    if (snackbarText.contains(getResources().getString(R.string.connection_message))) {

                        finish();
                    }
                }
                break;
            }
        }

        return false;
    }

    /**
     * Reads back what savePreferences wrote. On a first launch the defaults are "-" for the URL
     * and title, "0" for the channel and show ids, and false for isShowPlaying, and onCreate then
     * passes the "-" URL to startPlayback. A read failure is logged and leaves the fields as they
     * were.
     */
    private void loadPreferences() {

        try {

            String prefName = "preferences";
            SharedPreferences settings = getSharedPreferences(prefName, MODE_PRIVATE);
            currentStreamUrl = settings.getString("url", "-");
            channelTitle = settings.getString("title", "-");
            channelId = settings.getString(channelIdKey, "0");
            showId = settings.getString(showIdKey, "0");
            isShowPlaying = settings.getBoolean(isEmisiuneKey, false);
        } catch (Exception e) {

            System.err.println("loadPreferences - ERROR " + e);
            e.printStackTrace();
        }
    }

    /**
     * Asks for landscape, moves the player view into the dialog to fill it, swaps the icon, marks
     * isFullscreen and shows the dialog. The EPG button is hidden because it sits in the
     * controller that moves with the view. Setting isFullscreen here means the configuration
     * change caused by the landscape request finds it true, so onConfigurationChanged does not
     * enter again.
     */
    private void enterFullscreen() {

        try {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_fullscreen_skrink));
            isFullscreen = true;
            fullscreenDialog.show();
            LinearLayout controlLayout = playerView.findViewById(R.id.exo_controller);
            ImageView epgButton = controlLayout.findViewById(R.id.epg_button);
            epgButton.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    /**
     * Writes the five fields loadPreferences reads, under the same keys, and commits them with
     * apply(). apply() updates the in-memory preferences at once and writes to disk in the
     * background. Every selection handler calls this before startPlayback, so the saved URL is the
     * one chosen even when a notice stream ends up playing.
     */
    private void savePreferences() {

        try {
            // Shared Preferences
            String prefName = "preferences";
            SharedPreferences settings = getSharedPreferences(prefName, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("url", currentStreamUrl);
            editor.putString("title", channelTitle);
            editor.putString(channelIdKey, channelId);
            editor.putString(showIdKey, showId);
            editor.putBoolean(isEmisiuneKey, isShowPlaying);
            editor.apply();
        } catch (Exception e) {

            System.err.println("savePreferences - ERROR " + e);
            e.printStackTrace();
        }
    }

    /**
     * Appends one bold, black, 25sp entry with the edition title and a " * " separator to
     * show_list; callers clear the list first. Tapping the entry plays that episode through an
     * EpisodeClickListener bound to it.
     */
    public void addShowEpisode(ShowEpisode episode) {

        try {

            ViewGroup episodeList = findViewById(R.id.show_list);
            final TextView textView = new TextView(this);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setTextSize(25);
            final TextView separator = new TextView(this);
            separator.setTextSize(25);
            separator.setTypeface(separator.getTypeface(), Typeface.BOLD);
            textView.setOnClickListener(new EpisodeClickListener(episode));
            textView.setText(episode.editionTitle);
            separator.setText(" * ");
            episodeList.addView(textView);
            episodeList.addView(separator);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Moves the channel bar one pixel left per call, and the auto-scroll loop makes hundreds of
     * these calls. A missing view is ignored.
     */
    public void scrollChannelBarLeft() {

        try {

            HorizontalScrollView scroller = findViewById(R.id.channel_list);
            scroller.smoothScrollBy(-1, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Builds one vertical card in latest_list: a 300 by 250 pixel image, the show title in a 250
     * by 200 box that wraps, and the edition date. Tapping the card plays the episode. The image
     * comes from its own ImageLoadTask, so the card shows no picture until the download ends.
     * These LayoutParams sizes are raw pixels, so the card's physical size changes with screen
     * density.
     */
    public void addLatestEpisode(LatestEpisode episode) {

        ViewGroup episodeList = findViewById(R.id.latest_list);

        LinearLayout episodeEntry = new LinearLayout(this);
        episodeEntry.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        episodeEntry.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(this);

        try {

            imageView.setLayoutParams(new LinearLayout.LayoutParams(300, 250));
            imageView.setPadding(10, 0, 10, 0);
            episodeEntry.addView(imageView);

            final TextView titleView = new TextView(this);
            titleView.setTextSize(15);
            titleView.setTextColor(Color.BLACK);
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setText(episode.showTitle);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(250, 200);
            titleView.setHorizontallyScrolling(false);
            titleView.setLayoutParams(textParams);

            final TextView dateView = new TextView(this);
            dateView.setText(episode.editionDate);

            episodeEntry.addView(titleView);
            episodeEntry.addView(dateView);
            episodeList.addView(episodeEntry);
            episodeEntry.setOnClickListener(new LatestItemClickListener(episode));

            // The download starts last, so a failure while building the card skips it as well.
            new ImageLoadTask(imageView).execute(new String[]{episode.imageUrl});
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Moves the channel bar one pixel right per call, and a missing view is ignored.
     */
    public void scrollChannelBarRight() {

        try {
            HorizontalScrollView scroller = findViewById(R.id.channel_list);
            scroller.smoothScrollBy(1, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Only parses and stores the URI; nothing plays until startPlayback reads mediaUri.
     */
    public void setMediaUri(String url) {

        mediaUri = Uri.parse(url);
    }

    /**
     * Starts a new thread on each call. Earlier threads keep running until showBarTouched is set
     * or their 1000 steps end.
     */
    public void startShowBarAutoScroll() {

        try {

            new Thread(() -> MainActivity.this.autoScrollShowBar()).start();
        } catch (Exception e) {

        }
    }

    /**
     * One-pixel step left on show_episodes_scroller, found again on every call.
     */
    public void scrollShowBarLeft() {

        try {

            HorizontalScrollView scroller = findViewById(R.id.show_episodes_scroller);
            scroller.smoothScrollBy(-1, 0);
        } catch (Exception e) {

        }
    }

    public void scrollShowBarRight() {

        try {

            HorizontalScrollView scroller = findViewById(R.id.show_episodes_scroller);
            scroller.smoothScrollBy(1, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Starts a new latest-bar scroll thread on each call. onStart calls it on every start.
     */
    public void startLatestBarAutoScroll() {

        try {

            new Thread(() -> MainActivity.this.autoScrollLatestBar()).start();
        } catch (Exception e) {

        }
    }

    public void scrollLatestBarLeft() {

        try {

            HorizontalScrollView scroller = findViewById(R.id.latest_scroller);
            scroller.smoothScrollBy(-1, 0);
        } catch (Exception e) {

        }
    }

    public void scrollLatestBarRight() {

        try {

            HorizontalScrollView scroller = findViewById(R.id.latest_scroller);
            scroller.smoothScrollBy(1, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Maps the nine lettered callbacks to named methods, casting each r_2 argument to e_2. Only
     * two of those methods refresh the menu and one finishes the activity; the rest are empty.
     */
    private class PlayerEventListener implements t_2 {
        @Override
        public void a(r_2 player, int width) {

            onSurfaceSizeChanged((e_2) player, width);
        }

        @Override
        public void b(r_2 player, boolean isLoading) {

            onLoadingChanged((e_2) player, isLoading);
        }

        @Override
        public void c(r_2 player, int newPosition) {

            onSeekCompleted((e_2) player, newPosition);
        }

        @Override
        public void d(r_2 player, int position) {

            onPlaybackEnded((e_2) player, position);
        }

        @Override
        public void e(r_2 player, String description) {

            onMetadataChanged((e_2) player, description);
        }

        @Override
        public void f(r_2 player, String id) {

            onMediaIdChanged((e_2) player, id);
        }

        @Override
        public void g(r_2 player, int newPosition) {

            onPositionChanged((e_2) player, newPosition);
        }

        @Override
        public void h(r_2 player) {

            onPlayerIdle((e_2) player);
        }

        @Override
        public void i(r_2 player) {

            onTracksChanged((e_2) player);
        }

        /**
         * The callback routed here closes the activity with finish().
         */
        public void onPlaybackEnded(e_2 player, int position) {

            finish();
        }

        public void onPlayerIdle(e_2 player) {

        }

        public void onPositionChanged(e_2 player, int newPosition) {

        }

        /**
         * invalidateOptionsMenu makes the framework rebuild the options menu through
         * onCreateOptionsMenu.
         */
        public void onLoadingChanged(e_2 player, boolean isLoading) {

            invalidateOptionsMenu();
        }

        public void onMetadataChanged(e_2 player, String description) {

        }

        public void onSeekCompleted(e_2 player, int newPosition) {

        }

        public void onMediaIdChanged(e_2 player, String id) {

            invalidateOptionsMenu();
        }

        public void onTracksChanged(e_2 player) {

        }

        public void onSurfaceSizeChanged(e_2 player, int width) {

        }

    }

    /**
     * Sets a permit-all thread policy, then starts ChannelListTask with execute. fetchChannels
     * therefore runs on a worker thread and overwrites the URL fields and switches while onCreate
     * carries on.
     */
    public void loadChannelList() {

        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            new ChannelListTask().execute(new String[0]);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Resets showEpisodes, then calls fetchShowEpisodes directly instead of through execute. The
     * request, the parsing and the view building all happen on the calling thread, and the method
     * returns only when they finish. The permit-all policy set first keeps network access on that
     * thread from being rejected. Only the first argument, the show id, is read.
     */
    public void loadShowEpisodes(String showId) {

        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            showEpisodes = new ArrayList<ShowEpisode>();
            new ShowEpisodesTask().fetchShowEpisodes(showId, "query");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Assigns a fresh list before executing the task, so the background fetch fills an empty list
     * and onPostExecute shows only this load's entries.
     */
    public void loadLatestEpisodes() {

        try {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            latestEpisodes = new ArrayList<LatestEpisode>();
            new LatestEpisodesTask().execute(new String[0]);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Does nothing while epgEnabled is false. Otherwise a new EpgLoader bound to this activity
     * loads the given channel id.
     */
    public void loadEpg(String channelId) {

        try {

            if (epgEnabled) {

                EpgLoader epgLoader = new EpgLoader(MainActivity.this);
                epgLoader.load(channelId);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * A show that is playing loads its episode info by showId. A live channel loads its EPG by
     * channelId. Both are skipped when the epg_info flag is off.
     */
    public void loadEpgInfo() {

        try {

            if (epgInfoEnabled) {

                if (isShowPlaying) {

                    episodeLoader = new EpisodeLoader(MainActivity.this);
                    episodeLoader.load(showId);
                } else {

                    EpgLoader epgLoader = new EpgLoader(MainActivity.this);
                    epgLoader.load(channelId);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Fetches the latest-episodes feed on a worker thread, then rebuilds latest_list on the UI
     * thread in onPostExecute.
     */
    public class LatestEpisodesTask extends AsyncTask {

        /**
         * The error toasts reach the UI through runOnUiThread because the fetch runs on a worker
         * thread.
         */
        private void showParseError(JSONException err) {

            Toast.makeText(getApplicationContext(), "Emisiuni error " + err.getMessage(), Toast.LENGTH_LONG).show();
        }

        private void showNetworkError() {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.json_error), Toast.LENGTH_LONG).show();
        }

        /**
         * Reads the "emisiune" array, where each entry needs all seven string fields. A missing
         * field fails only that entry, which is logged and skipped: for three entries where the
         * second lacks "urljpg", two episodes are kept. The image path is prefixed with the API
         * host, and the video URL is used as received. The method always returns null, because the
         * result is kept in latestEpisodes.
         */
        protected String fetchLatestEpisodes(String... args) {

            try {

                JSONParser jParser = new JSONParser();
                final String url = "https://api.example/ctrl/ws/last.php";

                Log.e(logTag, "json register URL 0 :" + url);
                String json = jParser.fetchJson(url);

                // A null body shows the json_error toast and leaves the list empty.
                if (json != null) {

                    try {

                        final JSONObject jsonObject = new JSONObject(json);
                        final JSONArray listArray = jsonObject.getJSONArray("emisiune");

                        for (int i = 0; i < listArray.length(); i++) {

                            try {

                                final JSONObject o = listArray.getJSONObject(i);
                                final String episodeId = o.getString("episode_id");
                                final String showId = o.getString("show_id");
                                final String urlImage = o.getString("urljpg");
                                final String urlVideo = o.getString("urlvideo");
                                final String showTitle = o.getString("titlu");
                                final String datePlaying = o.getString("dataeditie");
                                final String title = o.getString("titlueditie");

                                final LatestEpisode episode = new LatestEpisode();
                                episode.episodeId = episodeId;
                                episode.showId = showId;
                                episode.showTitle = showTitle;
                                episode.editionTitle = title;
                                episode.editionDate = datePlaying;
                                episode.imageUrl = "https://api.example/" + urlImage;
                                episode.videoUrl = urlVideo;

                                latestEpisodes.add(episode);
                            } catch (Exception entryError) {

                                entryError.printStackTrace();
                            }
                        }
                    } catch (final JSONException jsonException) {

                        // A malformed top-level object or a missing array stops parsing before any
                        // entry is read, so the list stays empty and onPostExecute clears the bar.
                        Log.e(logTag, "Json parsing error: " + jsonException.getMessage());
                        runOnUiThread(() -> showParseError(jsonException));
                    }
                } else {

                    Log.e(logTag, "Couldn't get json from server.");
                    runOnUiThread(() -> showNetworkError());
                }

                Log.e(logTag, "json add EMI  : !!!!!  ");
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread. It clears latest_list, which also removes the startup button
         * card, then adds one card per parsed episode. A card that fails is skipped without
         * affecting the others.
         */
        protected void showLatestEpisodes(String result) {

            try {
                clearLatestEpisodes();

                for (Object latestEpisode : latestEpisodes) {

                    try {

                        addLatestEpisode((LatestEpisode) latestEpisode);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The arguments from execute arrive as the String[] passed in and are cast back;
            // fetchLatestEpisodes does not read them.
            return fetchLatestEpisodes((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            showLatestEpisodes((String) result);
        }
    }

    /**
     * Parses one show's episode feed into showEpisodes and rebuilds show_list. loadShowEpisodes
     * calls fetchShowEpisodes directly on the calling thread, so the UI work inside it runs there.
     */
    public class ShowEpisodesTask extends AsyncTask {

        private void showParseError(JSONException err) {

            Toast.makeText(getApplicationContext(), "Emisiuni error " + err.getMessage(), Toast.LENGTH_LONG).show();
        }

        private void showNetworkError() {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.json_error), Toast.LENGTH_LONG).show();
        }

        /**
         * args[0] is appended without encoding as the id query parameter. Unlike the latest feed,
         * entries are not guarded one by one: the first entry missing a field ends the loop, and
         * entries added before it stay. Image URLs are stored as received, without the host
         * prefix.
         */
        protected String fetchShowEpisodes(String... args) {

            try {

                JSONParser jParser = new JSONParser();

                String url = "https://api.example/ctrl/ws/episodes.php?id=" + args[0];

                Log.e(logTag, "json register URL 0 :" + url);

                String json = jParser.fetchJson(url);

                if (json != null) {

                    try {

                        final JSONObject jsonObject = new JSONObject(json);
                        final JSONArray listArray = jsonObject.getJSONArray("episoade");

                        for (int i = 0; i < listArray.length(); i++) {

                            final JSONObject o = listArray.getJSONObject(i);
                            final String episodeId = o.getString("episode_id");
                            final String showId = o.getString("show_id");
                            final String urlImage = o.getString("urljpg");
                            final String urlVideo = o.getString("urlvideo");
                            final String showTitle = o.getString("titlu");
                            final String datePlaying = o.getString("dataeditie");
                            final String title = o.getString("titlueditie");

                            final ShowEpisode episode = new ShowEpisode();
                            episode.episodeId = episodeId;
                            episode.showId = showId;
                            episode.showTitle = showTitle;
                            episode.editionTitle = title;
                            episode.editionDate = datePlaying;
                            episode.imageUrl = urlImage;
                            episode.videoUrl = urlVideo;

                            showEpisodes.add(episode);
                        }
                    } catch (final JSONException jsonException) {

                        Log.e(logTag, "Json parsing error: " + jsonException.getMessage());
                        runOnUiThread(() -> showParseError(jsonException));
                    }
                } else {

                    Log.e(logTag, "Couldn't get json from server.");
                    runOnUiThread(() -> showNetworkError());
                }

                Log.e(logTag, "json add EMI  : !!!!!  ");
                // The bar is cleared and rebuilt from the list even after an error, so a failed
                // fetch leaves it empty.
                clearShowEpisodes();
                for (Object showEpisode : showEpisodes) {

                    addShowEpisode((ShowEpisode) showEpisode);
                }

                // Clearing the flag lets the new list auto-scroll even if the bar was touched
                // during an earlier list.
                showBarTouched = false;
                startShowBarAutoScroll();
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return fetchShowEpisodes((String[]) objects);
        }
    }

    /**
     * Plays one episode from show_list. showId is left unchanged because this list was filled for
     * the show that a latest-bar click set, so loadEpgInfo still targets the right show.
     */
    public class EpisodeClickListener implements View.OnClickListener {

        ShowEpisode episode;

        public EpisodeClickListener(ShowEpisode episode) {

            this.episode = episode;
        }

        @Override
        public void onClick(View view) {

            try {

                showBarTouched = true;
                isShowPlaying = true;
                // The title is "show-edition" when the edition title exists; for example, show "A"
                // and edition "B" give "A-B". Otherwise it is the edition date, and failing both,
                // the fixed text "fara titlu".
                if (this.episode.editionTitle != null) {

                    getSupportActionBar().setTitle(this.episode.showTitle + "-" + this.episode.editionTitle);
                } else if (this.episode.editionDate != null) {

                    getSupportActionBar().setTitle(this.episode.editionDate);
                } else {

                    getSupportActionBar().setTitle("fara titlu");
                }
                currentStreamUrl = episode.videoUrl;
                channelTitle = episode.editionTitle;
                Log.d("EXO-EMISIUNE-editie", episode.videoUrl + "-" + episode.editionTitle);
                savePreferences();
                setMediaUri(currentStreamUrl);
            } catch (Exception e) {

                e.printStackTrace();
            }
            try {

                // Assigned again outside the first try so that channelTitle is set even when that
                // block failed before reaching its own assignment.
                channelTitle = this.episode.editionTitle;
                startPlayback();
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Plays an episode from a latest or search card and loads that show's episode list.
     * isShowPlaying and showId are set before savePreferences, so a relaunch and loadEpgInfo both
     * treat the playback as a show.
     */
    public class LatestItemClickListener implements View.OnClickListener {

        LatestEpisode item;

        public LatestItemClickListener(LatestEpisode item) {

            this.item = item;
        }

        @Override
        public void onClick(View view) {

            latestBarTouched = true;
            isShowPlaying = true;
            if (this.item.showTitle != null) {

                // This title uses the edition date, not the edition title: show "A" dated "D"
                // gives "A-D".
                getSupportActionBar().setTitle(this.item.showTitle + "-" + this.item.editionDate);
            } else {

                getSupportActionBar().setTitle(this.item.editionDate);
            }
            currentStreamUrl = item.videoUrl;
            channelTitle = item.editionTitle;
            showId = item.showId;
            Log.d("EXO-EMISIUNE", item.videoUrl + "-" + item.editionTitle);

            clearShowEpisodes();
            // The episode list is fetched synchronously here, so the stream starts only after that
            // request returns.
            loadShowEpisodes(item.showId);
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                channelTitle = this.item.editionTitle;
                startPlayback();
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }

    /**
     * Attached to the startup button card. Its load replaces the card, because showLatestEpisodes
     * clears latest_list before adding cards.
     */
    public class LatestClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            latestBarTouched = true;
            try {

                loadLatestEpisodes();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one image on a worker thread and sets it on the given view in onPostExecute. As a
     * static nested class it reaches only the view passed in, not the activity's fields.
     */
    private static class ImageLoadTask extends AsyncTask {

        ImageView imageView;

        public ImageLoadTask(ImageView imageView) {

            this.imageView = imageView;
        }

        /**
         * Opens the URL, decodes the whole stream into a Bitmap and closes the stream. Any failure
         * is logged and returns null, and setImageBitmap(null) then leaves the view without an
         * image.
         */
        protected Bitmap loadBitmap(String... args) {

            String url = args[0];
            Bitmap b = null;
            try {

                InputStream stream = new URL(url).openStream();
                b = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {

                e.printStackTrace();
            }
            return b;
        }

        protected void showBitmap(Bitmap b) {

            try {

                imageView.setImageBitmap(b);
            } catch (Exception e) {

            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return loadBitmap((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            showBitmap((Bitmap) result);
        }
    }

    /**
     * The "emisiuni" and "latest" entries both load the latest list. Each channel entry repeats
     * the channel-button sequence but does not set channelBarTouched, so the bar keeps
     * auto-scrolling. An id that matches no branch only closes the drawer, and returning true
     * marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.emisiuni) {

            loadLatestEpisodes();
        } else if (id == R.id.latest) {

            loadLatestEpisodes();
        } else if (id == R.id.tvr1) {

            getSupportActionBar().setTitle(getResources().getString(R.string.tvr1_channel) + " live");
            channelTitle = "TVR1";
            isShowPlaying = false;
            currentStreamUrl = tvr1Url;
            channelId = getResources().getString(R.string.channel_tvr1);
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_tvr1));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.tvr2) {

            getSupportActionBar().setTitle(getResources().getString(R.string.tvr2_channel) + " live");
            channelTitle = "TVR2";
            isShowPlaying = false;
            currentStreamUrl = tvr2Url;
            channelId = getResources().getString(R.string.channel_tvr2);
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_tvr2));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.tvr3) {

            getSupportActionBar().setTitle(getResources().getString(R.string.tvr3_channel) + " live");
            channelTitle = "TVR3";
            isShowPlaying = false;
            currentStreamUrl = tvr3Url;
            channelId = getResources().getString(R.string.channel_tvr3);
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_tvr3));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.info) {

            // The info, cultural, folclor and sport branches assign the same channelTitle both
            // before and after setMediaUri.
            getSupportActionBar().setTitle(getResources().getString(R.string.info_channel) + " live");
            currentStreamUrl = infoUrl;
            channelId = getResources().getString(R.string.channel_info);
            channelTitle = "TVRINFO";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            channelTitle = "TVRINFO";
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_info));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.cultural) {

            getSupportActionBar().setTitle(getResources().getString(R.string.cultural_channel) + " live");
            currentStreamUrl = culturalUrl;
            channelId = getResources().getString(R.string.channel_cultural);
            channelTitle = "TVRCULTURAL";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            channelTitle = "TVRCULTURAL";
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_cultural));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.folclor) {

            getSupportActionBar().setTitle(getResources().getString(R.string.folclor_channel) + " live");
            currentStreamUrl = folclorUrl;
            channelId = getResources().getString(R.string.channel_folclor);
            channelTitle = "TVRFOLCLOR";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            channelTitle = "TVRFOLCLOR";
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_folclor));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.sport) {

            getSupportActionBar().setTitle(getResources().getString(R.string.sport_channel) + " live");
            currentStreamUrl = sportUrl;
            channelId = getResources().getString(R.string.channel_sport);
            channelTitle = "TVRSPORT";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            channelTitle = "TVRSPORT";
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_sport));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.tvri) {

            getSupportActionBar().setTitle(getResources().getString(R.string.tvri_channel) + " live");
            currentStreamUrl = tvriUrl;
            channelId = getResources().getString(R.string.channel_tvri);
            channelTitle = "TVRI";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_tvri));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.cluj) {

            getSupportActionBar().setTitle(getResources().getString(R.string.cluj_channel) + " live");
            currentStreamUrl = clujUrl;
            channelId = getResources().getString(R.string.channel_cluj);
            channelTitle = "TVRCLUJ";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_cluj));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.craiova) {

            getSupportActionBar().setTitle(getResources().getString(R.string.craiova_channel) + " live");
            currentStreamUrl = craiovaUrl;
            channelId = getResources().getString(R.string.channel_craiova);
            channelTitle = "TVRCRAIOVA";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_craiova));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.iasi) {

            getSupportActionBar().setTitle(getResources().getString(R.string.iasi_channel) + " live");
            currentStreamUrl = iasiUrl;
            channelId = getResources().getString(R.string.channel_iasi);
            channelTitle = "TVRIASI";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_iasi));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.tgmures) {

            getSupportActionBar().setTitle(getResources().getString(R.string.tgmures_channel) + " live");
            currentStreamUrl = tgMuresUrl;
            channelId = getResources().getString(R.string.channel_tgmures);
            channelTitle = "TVRTGMURES";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_tgmures));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.timisoara) {

            getSupportActionBar().setTitle(getResources().getString(R.string.timisoara_channel) + " live");
            currentStreamUrl = timisoaraUrl;
            channelId = getResources().getString(R.string.channel_timisoara);
            channelTitle = "TVRTIMISOARA";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_timisoara));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.moldova) {

            getSupportActionBar().setTitle(getResources().getString(R.string.moldova_channel) + " live");
            currentStreamUrl = moldovaUrl;
            channelId = getResources().getString(R.string.channel_moldova);
            channelTitle = "TVRMOLDOVA";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
                loadEpg(getResources().getString(R.string.channel_moldova));
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (id == R.id.exclusiv) {

            // The exclusive entry starts playback without loadEpg, just as its channel button
            // does.
            getSupportActionBar().setTitle(getResources().getString(R.string.exclusiv_channel) + " live");
            currentStreamUrl = exclusivUrl;
            channelId = getResources().getString(R.string.channel_exclusiv);
            channelTitle = "TVRPLUSEXCLUSIV";
            isShowPlaying = false;
            savePreferences();
            setMediaUri(currentStreamUrl);
            try {

                startPlayback();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * With the drawer open, back only closes it. Otherwise finishAffinity finishes this activity
     * and the activities below it in the task that share its affinity, and then the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {

        try {

            DrawerLayout drawer = findViewById(R.id.drawer_layout);

            if (drawer.isDrawerOpen(GravityCompat.START)) {

                drawer.closeDrawer(GravityCompat.START);
            } else {

                finishAffinity();
                super.onBackPressed();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keeps fullscreen in step with rotation: turning to landscape enters it and turning to
     * portrait leaves it. The isFullscreen checks turn these calls into no-ops when the state
     * already matches, such as after the orientation request that enterFullscreen itself makes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        try {

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if (!isFullscreen) {

                    enterFullscreen();
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (isFullscreen) {

                    exitFullscreen();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            // Saved values are restored only when the activity is recreated. A fresh start keeps
            // resumePosition at 0 and isFullscreen false.
            if (savedInstanceState != null) {

                resumeWindowIndex = savedInstanceState.getInt(resumeWindowKey);
                resumePosition = savedInstanceState.getLong(resumePositionKey);
                isFullscreen = savedInstanceState.getBoolean(playerFullscreenKey);
                emisiuniLoaded = savedInstanceState.getBoolean(emisiuniLoadedKey);
            }

            analytics = FirebaseAnalytics.getInstance(this);
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.inflateMenu(R.menu.menu);
            setSupportActionBar(toolbar);
            FloatingActionButton fab = findViewById(R.id.fab);
            fab.setOnClickListener(view -> MainActivity.onFabClicked(view));
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {

            // Create the player
            player = new s_2.b_2(this).e();
            // A player is attached here before the first startPlayback, which makes startPlayback
            // take its replacement branch and build the fullscreen dialog and the player controls.
            playerView = findViewById(R.id.video_view);
            playerView.setPlayer(player);
            // The channel list loads asynchronously, so the playback started below uses the saved
            // URL rather than a URL from the fetched list.
            loadChannelList();
            loadPreferences();
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The saved stream starts as soon as the preferences are read, with the saved title in the
        // action bar. On a first launch both are "-".
        if (currentStreamUrl != null) {

            try {

                setMediaUri(currentStreamUrl);
                startPlayback();
                final ActionBar ab = getSupportActionBar();
                ab.setTitle(channelTitle);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // Each check below may overwrite channelId, so the last match wins and the order
        // matters. A URL containing "tvrinfo" also contains "tvri": the tvri test sets its id
        // first, then the tvrinfo test replaces it with "6". "tvriasi" works the same way and ends
        // on the iasi id. A broader test must stay above the narrower ones it overlaps.
        if (currentStreamUrl.contains(getResources().getString(R.string.tvr1_channel)) || currentStreamUrl.contains("tvr1")) {

            channelId = getResources().getString(R.string.channel_tvr1);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.tvr2_channel)) || currentStreamUrl.contains("tvr2")) {

            channelId = getResources().getString(R.string.channel_tvr2);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.tvr3_channel)) || currentStreamUrl.contains("tvr3")) {

            channelId = getResources().getString(R.string.channel_tvr3);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.tvri_channel)) || currentStreamUrl.contains("tvri")) {

            channelId = getResources().getString(R.string.channel_tvri);
        }

        // Folclor and sport get literal ids here rather than resource strings.
        if (currentStreamUrl.contains(getResources().getString(R.string.info_channel)) || currentStreamUrl.contains("tvrinfo")) {

            channelId = getResources().getString(R.string.channel_info);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.cultural_channel)) || currentStreamUrl.contains("tvrcultural")) {

            channelId = getResources().getString(R.string.channel_cultural);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.folclor_channel)) || currentStreamUrl.contains("tvrfolclor")) {

            channelId = "15";
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.sport_channel)) || currentStreamUrl.contains("tvrsport")) {

            channelId = "14";
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.cluj_channel)) || currentStreamUrl.contains("tvrcluj")) {

            channelId = getResources().getString(R.string.channel_cluj);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.iasi_channel)) || currentStreamUrl.contains("tvriasi")) {

            channelId = getResources().getString(R.string.channel_iasi);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.craiova_channel)) || currentStreamUrl.contains("tvrcraiova")) {

            channelId = getResources().getString(R.string.channel_craiova);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.moldova_channel)) || currentStreamUrl.contains("tvrmoldova")) {

            channelId = getResources().getString(R.string.channel_moldova);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.tgmures_channel)) || currentStreamUrl.contains("tvrtgmures")) {

            channelId = getResources().getString(R.string.channel_tgmures);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.timisoara_channel)) || currentStreamUrl.contains("tvrtimisoara")) {

            channelId = getResources().getString(R.string.channel_timisoara);
        }

        if (currentStreamUrl.contains(getResources().getString(R.string.exclusiv_channel)) || currentStreamUrl.contains("tvrplusexclusiv")) {

            channelId = getResources().getString(R.string.channel_exclusiv);
        }

        setMediaUri(currentStreamUrl);

        // Each channel button is wired in its own try block, so a missing button skips only its
        // own listener.
        ImageView tvrBt1 = findViewById(R.id.tvr1Button);
        try {

            tvrBt1.setOnClickListener(view -> MainActivity.this.onTvr1Clicked(view));
        } catch (Exception ex) {

        }

        ImageView tvrBt2 = findViewById(R.id.tvr2Button);
        try {

            tvrBt2.setOnClickListener(view -> MainActivity.this.onTvr2Clicked(view));
        } catch (Exception ex) {

        }

        ImageView tvrBt3 = findViewById(R.id.tvr3Button);
        try {

            tvrBt3.setOnClickListener(view -> MainActivity.this.onTvr3Clicked(view));
        } catch (Exception ex) {

        }

        ImageView infoBt = findViewById(R.id.tvrinfoButton);
        try {

            infoBt.setOnClickListener(view -> MainActivity.this.onInfoClicked(view));
        } catch (Exception ex) {

        }

        ImageView tvriBt = findViewById(R.id.tvriButton);
        try {

            tvriBt.setOnClickListener(view -> MainActivity.this.onTvriClicked(view));
        } catch (Exception ex) {

        }

        ImageView clujBt = findViewById(R.id.tvrclujButton);
        try {

            clujBt.setOnClickListener(view -> MainActivity.this.onClujClicked(view));
        } catch (Exception ex) {

        }

        ImageView craiovaBt = findViewById(R.id.tvrcraiovaButton);
        try {

            craiovaBt.setOnClickListener(view -> MainActivity.this.onCraiovaClicked(view));
        } catch (Exception ex) {

        }

        ImageView iasiBt = findViewById(R.id.tvriasiButton);
        try {

            iasiBt.setOnClickListener(view -> MainActivity.this.onIasiClicked(view));
        } catch (Exception ex) {

        }

        ImageView tgMuresBt = findViewById(R.id.tgmuresButton);
        try {

            tgMuresBt.setOnClickListener(view -> MainActivity.this.onTgMuresClicked(view));
        } catch (Exception ex) {

        }

        ImageView timiBt = findViewById(R.id.timisoaraButton);
        try {

            timiBt.setOnClickListener(view -> MainActivity.this.onTimisoaraClicked(view));
        } catch (Exception ex) {

        }

        ImageView moldovaBt = findViewById(R.id.moldovaButton);
        try {

            moldovaBt.setOnClickListener(view -> MainActivity.this.onMoldovaClicked(view));
        } catch (Exception ex) {

        }

        ImageView exclBt = findViewById(R.id.exclusivButton);
        try {

            exclBt.setOnClickListener(view -> MainActivity.this.onExclusivClicked(view));
        } catch (Exception ex) {

        }

        ImageView cultBt = findViewById(R.id.culturalButton);
        try {

            cultBt.setOnClickListener(view -> MainActivity.this.onCulturalClicked(view));
        } catch (Exception ex) {

        }

        ImageView folBt = findViewById(R.id.folclorButton);
        try {

            folBt.setOnClickListener(view -> MainActivity.this.onFolclorClicked(view));
        } catch (Exception ex) {

        }

        ImageView sportBt = findViewById(R.id.sportButton);
        try {

            sportBt.setOnClickListener(view -> MainActivity.this.onSportClicked(view));
        } catch (Exception ex) {

        }

        this.playerView = findViewById(R.id.video_view);

        try {

            LinearLayout controlLayout = this.playerView.findViewById(R.id.exo_controller);
            ImageView epgButton = controlLayout.findViewById(R.id.epg_button);
            // The EPG button stops the channel-bar scroll and loads info for the show or for the
            // channel, whichever isShowPlaying selects.
            epgButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    channelBarTouched = true;
                    loadEpgInfo();
                }
            });
        } catch (Exception e) {

        }

        HorizontalScrollView scrollLayout = findViewById(R.id.channel_list);

        try {

            // Each bar's touch listener sets its flag but lets the touch through, so a user touch
            // stops that bar's auto-scroll.
            scrollLayout.setOnTouchListener((scrollBar, event) -> MainActivity.this.onChannelBarTouch(scrollBar, event));
            HorizontalScrollView scrollLayoutLatest = findViewById(R.id.latest_scroller);
            scrollLayoutLatest.setOnTouchListener((scrollBar, event) -> MainActivity.this.onLatestBarTouch(scrollBar, event));
            HorizontalScrollView scrollLayoutShow = findViewById(R.id.show_episodes_scroller);
            scrollLayoutShow.setOnTouchListener((scrollBar, event) -> MainActivity.this.onShowBarTouch(scrollBar, event));
        } catch (Exception e) {


        }

        try {

            searchView = findViewById(R.id.action_search);
            searchView.setOnQueryTextListener(this);
            // Keeps the screen on while this activity's window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // check connection
            if (!isNetworkConnected()) {

                // With no connection, the message appears twice: as a long toast and as a
                // 90-second snackbar whose touch handler finishes the activity.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.connection_message), Toast.LENGTH_LONG).show();
                showSnackbar(getResources().getString(R.string.connection_message));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Inflates the main menu and keeps the item returned by t1.a_2.a for media_route_menu_item.
     * Returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        mediaRouteMenuItem = t1.a_2.a(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    /**
     * The settings item is consumed with no action, and every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves the current position and calls i(false) on the player. Math.max keeps the stored value
     * at 0 or above, so a reading of -1 is saved as 0. The dialog is dismissed without clearing
     * isFullscreen, so onResume shows it again.
     */
    @Override
    protected void onPause() {

        super.onPause();

        if (playerView != null) {

            if (playerView.getPlayer() != null) {

                resumePosition = Math.max(0, playerView.getPlayer().m());
                player.i(false);
            }
        }

        if (fullscreenDialog != null) {

            fullscreenDialog.dismiss();
        }

    }

    /**
     * Returning false leaves typing to the SearchView's default handling; a search starts only on
     * submit.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        return false;
    }

    /**
     * Clears both lists and runs the search directly on this thread, filling latest_list with the
     * results. Returning false lets the SearchView also perform its default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        if (query != null) {

            try {

                clearLatestEpisodes();
                clearShowEpisodes();
                new SearchTask().searchEpisodes(query);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * If the view reference is null, the dialog and controls are rebuilt first. The player is then
     * taken from the view, not from the field, given resumePosition through F and then i(true).
     * When fullscreen, the view goes back into the dialog as in enterFullscreen, but without the
     * orientation request.
     */
    @Override
    protected void onResume() {

        super.onResume();

        try {

            if (playerView == null) {

                playerView = findViewById(R.id.video_view);
                createFullscreenDialog();
                initPlayerControls();
                setMediaUri(currentStreamUrl);
            }

            // Read again on every resume, so the code below works on the view now in the layout.
            playerView = findViewById(R.id.video_view);

            if (playerView != null) {

                player = (s_2) playerView.getPlayer();

                if (player != null) {

                    player.F(resumePosition);
                    player.i(true);
                }
            }

            if (isFullscreen) {

                ((ViewGroup) playerView.getParent()).removeView(playerView);
                fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fullscreenButton.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_fullscreen_skrink));
                fullscreenDialog.show();
                LinearLayout controlLayout = playerView.findViewById(R.id.exo_controller);
                ImageView epgButton = controlLayout.findViewById(R.id.epg_button);
                epgButton.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Stores the four values that onCreate restores, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        try {

            outState.putInt(resumeWindowKey, resumeWindowIndex);
            outState.putLong(resumePositionKey, resumePosition);
            outState.putBoolean(playerFullscreenKey, isFullscreen);
            outState.putBoolean(emisiuniLoadedKey, emisiuniLoaded);
            super.onSaveInstanceState(outState);
        } catch (Exception ex) {

        }
    }

    /**
     * Decides how the latest list appears: nothing while fullscreen, a button card when
     * emisiuniButtonAtStartup is set, or otherwise an immediate load. These switches may still
     * hold their defaults if the channel list has not arrived yet. Afterwards it starts new
     * channel-bar and latest-bar scroll threads.
     */
    @Override
    protected void onStart() {

        try {

            if (isFullscreen) {

                Log.e("LOAD_EMISIUNI", " NOT LOAD EMISIUNI - IS FULL SCREEN !");
            } else if (emisiuniAtStartup) {

                if (emisiuniButtonAtStartup) {

                    showLatestButton();
                } else {

                    // Marks the list as loaded before the asynchronous fetch starts.
                    emisiuniLoaded = true;
                    Log.e("LOAD_EMISIUNI", "LOAD EMISIUNI !");
                    try {
                        clearLatestEpisodes();
                        clearShowEpisodes();
                        latestEpisodes = new ArrayList<LatestEpisode>();
                        showEpisodes = new ArrayList<ShowEpisode>();
                        loadLatestEpisodes();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } else {

                Log.e("LOAD_EMISIUNI", " NOT LOADING  EMISIUNI AT STARTUP !");
            }

            startChannelBarScroll();
            startLatestBarAutoScroll();
        } catch (Exception ex) {

        }

        super.onStart();
    }

    /**
     * Calls a() on the current player, the same call startPlayback makes on a player it replaces.
     * onResume later takes whichever player the view holds.
     */
    @Override
    public void onStop() {

        super.onStop();

        if (player != null) {

            player.a();
        }
    }

    /**
     * Finishes the activity when the level is TRIM_MEMORY_UI_HIDDEN, which the system sends when
     * the app's UI stops being visible. Other levels only reach the default handling.
     */
    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        if (level == TRIM_MEMORY_UI_HIDDEN) {

            finish();
        }
    }

    /**
     * Shows the message with a single button whose empty listener simply lets the dialog close.
     */
    protected void showErrorDialog(String message) {

        new AlertDialog.Builder(this)
                .setTitle("STREAMAPP")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Removes every view from show_list. An already empty list is left alone, and a missing view
     * is logged.
     */
    public void clearShowEpisodes() {

        try {

            ViewGroup showList = findViewById(R.id.show_list);

            if (showList.getChildCount() > 0) {

                showList.removeAllViews();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Removes every card from latest_list, including the startup button card when it is there.
     */
    public void clearLatestEpisodes() {

        try {

            ViewGroup latestList = findViewById(R.id.latest_list);

            if (latestList.getChildCount() > 0) {

                latestList.removeAllViews();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Starts a new channel-bar scroll thread on each call. onStart calls it on every start, so a
     * thread left from an earlier start may still be running.
     */
    public void startChannelBarScroll() {

        try {

            new Thread(() -> MainActivity.this.runChannelBarScroll()).start();
        } catch (Exception e) {

        }
    }

    /**
     * Resets both lists and their views, then adds a single clickable card with the latest_vector
     * image and a red label, each sized 350 by 250 pixels. Tapping the card loads the latest
     * episodes.
     */
    public void showLatestButton() {

        try {
            clearLatestEpisodes();
            clearShowEpisodes();
            latestEpisodes = new ArrayList<LatestEpisode>();
            showEpisodes = new ArrayList<ShowEpisode>();
        } catch (Exception ex) {

        }

        ViewGroup episodeList = findViewById(R.id.latest_list);

        LinearLayout episodeEntry = new LinearLayout(this);
        episodeEntry.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        episodeEntry.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.latest_vector);

        try {

            imageView.setLayoutParams(new LinearLayout.LayoutParams(350, 250));
            imageView.setPadding(10, 10, 10, 10);
            episodeEntry.addView(imageView);

            final TextView labelView = new TextView(this);
            labelView.setTextSize(15);
            labelView.setTextColor(Color.RED);
            labelView.setTypeface(null, Typeface.BOLD);
            labelView.setText("Cele  mai recente emisiuni >>");
            labelView.setPadding(5, 5, 5, 5);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(350, 250);
            labelView.setHorizontallyScrolling(false);
            labelView.setLayoutParams(textParams);

            episodeEntry.addView(labelView);
            episodeList.addView(episodeEntry);
            episodeEntry.setOnClickListener(new LatestClickListener());
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Anchors a snackbar to the player frame with a custom duration of 90000 ms, a minute and a
     * half, and allows up to 15 lines of text. The text is stored so that onSnackbarTouch can
     * recognise the connection message.
     */
    public void showSnackbar(String text) {

        try {

            snackbarText = text;
            snackbar = Snackbar.make(findViewById(R.id.main_media_frame),
                    snackbarText, 90000);
            snackbar.getView().setOnTouchListener((scrollBar, event) -> MainActivity.this.onSnackbarTouch(scrollBar, event));
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(15);
            snackbar.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Runs a search and shows the results as latest cards. onQueryTextSubmit calls searchEpisodes
     * directly on the UI thread, so its views are added there.
     */
    public class SearchTask extends AsyncTask {

        private void showParseError(JSONException err) {

            Toast.makeText(getApplicationContext(), "Emisiuni error " + err.getMessage(), Toast.LENGTH_LONG).show();
        }

        private void showNetworkError() {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.json_error), Toast.LENGTH_LONG).show();
        }

        /**
         * The query is URL-encoded as UTF-8, so "stiri sport" becomes "stiri+sport". Results use
         * the same fields and host-prefixed image paths as the latest feed, but share one try
         * block: the first entry missing a field stops the loop and keeps the entries read before
         * it. Cards are appended without clearing latest_list, which onQueryTextSubmit has already
         * cleared.
         */
        protected String searchEpisodes(String... args) {

            try {

                // A new list replaces the old one, so search results never mix with an earlier
                // load.
                latestEpisodes = new ArrayList<LatestEpisode>();
                JSONParser jParser = new JSONParser();
                String url = "https://api.example/ctrl/ws/search2.php?q=" + URLEncoder.encode(args[0], "UTF-8");

                Log.e(logTag, "json register URL 0 :" + url);
                String json = jParser.fetchJson(url);

                if (json != null) {

                    try {

                        final JSONObject jsonObject = new JSONObject(json);
                        final JSONArray listArray = jsonObject.getJSONArray("emisiune");

                        for (int i = 0; i < listArray.length(); i++) {

                            final JSONObject o = listArray.getJSONObject(i);
                            final String episodeId = o.getString("episode_id");
                            final String showId = o.getString("show_id");
                            final String urlImage = o.getString("urljpg");
                            final String urlVideo = o.getString("urlvideo");
                            final String showTitle = o.getString("titlu");
                            final String datePlaying = o.getString("dataeditie");
                            final String title = o.getString("titlueditie");

                            final LatestEpisode episode = new LatestEpisode();
                            episode.episodeId = episodeId;
                            episode.showId = showId;
                            episode.showTitle = showTitle;
                            episode.editionTitle = title;
                            episode.editionDate = datePlaying;
                            episode.imageUrl = "https://api.example/" + urlImage;
                            episode.videoUrl = urlVideo;

                            latestEpisodes.add(episode);
                        }
                    } catch (final JSONException jsonException) {

                        Log.e(logTag, "Json parsing error: " + jsonException.getMessage());
                        runOnUiThread(() -> showParseError(jsonException));
                    }
                } else {

                    Log.e(logTag, "Couldn't get json from server.");
                    runOnUiThread(() -> showNetworkError());
                }

                Log.e(logTag, "json add EMI  : !!!!!  ");

                for (Object latestEpisode : latestEpisodes) {

                    try {

                        addLatestEpisode((LatestEpisode) latestEpisode);
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            Log.e("search emisiuni", "json register URL 0 : !!!!! pre ");
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return searchEpisodes((String[]) objects);
        }
    }

    /**
     * Fetches the channel configuration on a worker thread. Results are written straight into the
     * activity's URL fields and switches, with no onPostExecute step.
     */
    public class ChannelListTask extends AsyncTask {

        private void showParseError(JSONException err) {

            Toast.makeText(getApplicationContext(), "Channels links error " + err.getMessage(), Toast.LENGTH_LONG).show();
        }

        private void showNetworkError() {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.json_error), Toast.LENGTH_LONG).show();
        }

        /**
         * Each entry's name is compared exactly, case included. An unknown name is ignored, a name
         * not present keeps its default, and a repeated name ends with the last entry's value. For
         * the four switch entries, the same "url" value serves as the switch value.
         */
        protected String fetchChannels(String... args) {

            try {

                JSONParser jsonParser = new JSONParser();

                final String url = "https://api.example/ctrl/ws/listofchannels.php";

                Log.e(logTag, "json register URL 0 :" + url);

                final String json = jsonParser.fetchJson(url);

                if (json != null) {

                    try {

                        final JSONObject jsonObject = new JSONObject(json);
                        final JSONArray listArray = jsonObject.getJSONArray("channel");

                        for (int i = 0; i < listArray.length(); i++) {

                            final JSONObject o = listArray.getJSONObject(i);
                            final String name = o.getString("name");
                            final String streamUrl = o.getString("url");
                            Log.e(logTag, "each : name" + name + "-" + streamUrl);
                            if (name.contentEquals("TVR1")) {

                                tvr1Url = streamUrl;
                            }

                            if (name.contentEquals("TVR2")) {

                                tvr2Url = streamUrl;
                            }

                            if (name.contentEquals("TVR3")) {

                                tvr3Url = streamUrl;
                            }

                            if (name.contentEquals("TVRI")) {

                                tvriUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRINFO")) {

                                infoUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRCULTURAL")) {

                                culturalUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRFOLCLOR")) {

                                folclorUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRSPORT")) {

                                sportUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRCLUJ")) {

                                clujUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRIASI")) {

                                iasiUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRCRAIOVA")) {

                                craiovaUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRTIMISOARA")) {

                                timisoaraUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRTGMURES")) {

                                tgMuresUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRPLUSEXCLUSIV")) {

                                exclusivUrl = streamUrl;
                            }

                            if (name.contentEquals("TVRMOLDOVA")) {

                                moldovaUrl = streamUrl;
                            }

                            if (name.contentEquals("GEOMESSAGE")) {

                                geoBlockUrl = streamUrl;
                            }

                            if (name.contentEquals("BLOCKMESSAGE")) {

                                rightsBlockUrl = streamUrl;
                            }

                            if (name.contentEquals("emisiuni_startup")) {

                                // For the switch entries only the first character matters: a value
                                // starting with "1", such as "1" or "10", turns the switch on, and
                                // any other value, such as "0", turns it off.
                                if (streamUrl.startsWith("1")) {

                                    emisiuniAtStartup = true;
                                } else {

                                    emisiuniAtStartup = false;
                                }
                            }

                            if (name.contentEquals("emisiuni_button_startup")) {

                                if (streamUrl.startsWith("1")) {

                                    emisiuniButtonAtStartup = true;
                                } else {

                                    emisiuniButtonAtStartup = false;
                                }
                            }

                            // "epg" gates loadEpg when a channel is selected, while "epg_info"
                            // separately gates loadEpgInfo behind the EPG button.
                            if (name.contentEquals("epg")) {

                                if (streamUrl.startsWith("1")) {

                                    epgEnabled = true;
                                } else {

                                    epgEnabled = false;
                                }
                            }

                            if (name.contentEquals("epg_info")) {

                                if (streamUrl.startsWith("1")) {

                                    epgInfoEnabled = true;
                                } else {

                                    epgInfoEnabled = false;
                                }
                            }
                        }
                    } catch (final JSONException jsonException) {

                        // A parse error stops processing. Fields already set by earlier entries
                        // keep their new values, and the rest keep their defaults.
                        Log.e(logTag, "Json parsing error: " + jsonException.getMessage());
                        runOnUiThread(() -> showParseError(jsonException));
                    }
                } else {

                    Log.e(logTag, "Couldn't get json from server.");
                    runOnUiThread(() -> showNetworkError());
                }

                Log.e(logTag, "json set channels url  : !!!!!  ");
            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {

            Log.e("cucu", "json register URL 0 : !!!!! pre ");
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            return fetchChannels((String[]) objects);
        }
    }
}
