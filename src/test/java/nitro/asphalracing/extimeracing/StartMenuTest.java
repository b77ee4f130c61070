/*
 * Checks ActivityStart, the launcher screen, under Robolectric: the server call that sets the ads
 * flag, the no-network dialog, and where each menu button leads. A local HTTP server is reached
 * through the server_host system property. AsyncTasks are held in a list, so each test decides
 * when the network work and its main-thread results run. getNextStartedActivity hands out started
 * intents one at a time, in order.
 */
package nitro.asphalracing.extimeracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private List<Runnable> tasks;

    @Before
    public void setUp() {
        tasks = TestServer.queueAsyncTasks();
    }

    @Test
    public void launcherStartsAndShowsMenu() throws Exception {
        // The launcher activity is resolved from the manifest instead of being named, so the cast
        // also checks that the launcher is ActivityStart.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityStart activity = (ActivityStart) Robolectric.buildActivity(start, launch).setup().get();
        assertTrue(activity.findViewById(R.id.btn_start_game).isShown());
        // Running the queued work finishes loading, after which the loading layout is gone.
        TestServer.runQueued(tasks);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_loading).getVisibility());
    }

    /**
     * Shared by the flag tests: before the queued work runs, a Loading... dialog and the loading
     * layout show, and afterwards both are gone. The returned activity outlives the server, which
     * is stopped in finally.
     */
    private ActivityStart startWithServer(String answer) throws Exception {
        HttpServer server = TestServer.serve(answer.getBytes("UTF-8"));
        System.setProperty("server_host", "127.0.0.1:" + server.getAddress().getPort());
        try {
            ActivityStart activity = Robolectric.setupActivity(ActivityStart.class);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Loading...", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
            assertTrue(activity.findViewById(R.id.lay_loading).isShown());
            TestServer.runQueued(tasks);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, activity.findViewById(R.id.lay_loading).getVisibility());
            return activity;
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serverFlagOneIsKeptAndTurnsAdsOn() throws Exception {
        ActivityStart activity = startWithServer("{\"app_aspal\": 1}");
        // The default of -1 shows that the 1 was really stored rather than missing.
        assertEquals(1, AdsClasses.getIsData(app, -1));
        assertEquals(1, AdsClasses.AdsOn(app));
        // With ads on, a NativeExpressAdView is placed into the first native frame.
        FrameLayout frame = activity.findViewById(R.id.ads_native_0);
        assertTrue(frame.getChildAt(0) instanceof NativeExpressAdView);
    }

    @Test
    public void serverFlagZeroOrNoJsonKeepsAdsOff() throws Exception {
        // An answer of 0 stores 0 and leaves the native frame empty.
        ActivityStart activity = startWithServer("{\"app_aspal\": 0}");
        assertEquals(0, AdsClasses.getIsData(app, -1));
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ads_native_0)).getChildCount());
        // A 1 is stored first so the non-JSON answer visibly overwrites it; an unreadable reply
        // counts as 0.
        AdsClasses.setIsData(app, 1);
        startWithServer("not json");
        assertEquals(0, AdsClasses.getIsData(app, -1));
        assertEquals(0, AdsClasses.AdsOn(app));
    }

    @Test
    public void noNetworkDialogTriesAgainOrExits() {
        // With no active network, a dialog shows and no network task is queued. The negative
        // button retries, queuing one task and keeping the screen open; on a fresh screen, the
        // positive button closes it.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityStart activity = Robolectric.setupActivity(ActivityStart.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(tasks.isEmpty());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tasks.size());
        assertFalse(activity.isFinishing());

        activity = Robolectric.setupActivity(ActivityStart.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the intent that the click started, taking it off the shadow's list.
     */
    private Intent click(ActivityStart activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startAndHowToPlayOpenTheirScreensAndCloseTheMenu() {
        // Unlike the other buttons, these two close the menu behind the screen they open.
        int[] buttons = {R.id.btn_start_game, R.id.btn_how_to_play};
        Class<?>[] screens = {ActivityMain.class, ActivityHowPlay.class};
        for (int i = 0; i < buttons.length; i++) {
            ActivityStart activity = Robolectric.setupActivity(ActivityStart.class);
            assertEquals(screens[i].getName(), click(activity, buttons[i]).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void otherButtonsOpenTheirScreensAndKeepTheMenu() {
        ActivityStart activity = Robolectric.setupActivity(ActivityStart.class);
        // The play button opens ActivityMain with play_game set to true.
        Intent play = click(activity, R.id.btn_paly_game);
        assertEquals(ActivityMain.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("play_game", false));
        assertEquals(ActivityAbout.class.getName(), click(activity, R.id.btn_about_us).getComponent().getClassName());
        assertEquals(ActivityTips.class.getName(), click(activity, R.id.btn_tips_trick).getComponent().getClassName());

        // Sharing wraps a plain-text ACTION_SEND in a chooser; its text ends with ?id= and the
        // package name, and its subject holds the app name.
        Intent chooser = click(activity, R.id.btn_share_friend);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains(app.getString(R.string.app_name)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void howToPlayAndAboutShowTheirTextsAndStartGameOpensMain() {
        ActivityAbout about = Robolectric.setupActivity(ActivityAbout.class);
        // The about text is the first child of the content view, and the how-to-play text is the
        // first child of the start button's parent.
        View aboutText = ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.about_text), ((TextView) aboutText).getText().toString());

        ActivityHowPlay howPlay = Robolectric.setupActivity(ActivityHowPlay.class);
        View start = howPlay.findViewById(R.id.btn_start_game);
        View howText = ((ViewGroup) start.getParent()).getChildAt(0);
        assertEquals(app.getString(R.string.how_to_play_text), ((TextView) howText).getText().toString());
        // Starting the game from the how-to-play screen opens ActivityMain and closes that screen.
        start.performClick();
        assertEquals(ActivityMain.class.getName(),
                shadowOf(howPlay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(howPlay.isFinishing());
    }
}
