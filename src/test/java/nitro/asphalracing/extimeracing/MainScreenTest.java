/*
 * Drives ActivityMain under Robolectric through its asset check, storage permission request,
 * download, extraction and game start. AsyncTasks are caught in a list, so each test runs the
 * background work when it chooses and then idles the main looper for what that work posted. Asset
 * files are made at exact sizes to fall on either side of the size check, and downloads go to a
 * local HTTP server named through the file_url system property.
 */
package nitro.asphalracing.extimeracing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * This is 1 MiB, so makeAsset(150) gives 150 × 1,048,576 = 157,286,400 bytes.
     */
    private static final long MB = 1024 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();
    private File asset;
    private List<Runnable> tasks;

    @Before
    public void setUp() {
        // The queue is set before any activity starts, so no AsyncTask runs on its own.
        tasks = TestServer.queueAsyncTasks();
        // This is where ActivityMain looks for the asset: Android/obb/<package>/tkn.iso under
        // external storage.
        asset = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/tkn.iso");
    }

    /**
     * mkdirs creates the folder first, and setLength then gives the file its exact size without
     * writing any bytes.
     */
    private void makeAsset(long megabytes) throws Exception {
        asset.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(asset, "rw")) {
            file.setLength(megabytes * MB);
        }
    }

    private static boolean shown(ActivityMain activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void assetCheckShowsDownloadOrPlayAndDeletesAPartialAsset() throws Exception {
        // With no asset, only the download bar shows; a 149 MB file counts as partial and is
        // deleted, while a 150 MB file is enough to show play.
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        assertTrue(shown(activity, R.id.layout_download_bar));
        assertFalse(shown(activity, R.id.layout_play));

        makeAsset(149);
        activity = Robolectric.setupActivity(ActivityMain.class);
        assertFalse(asset.exists());
        assertTrue(shown(activity, R.id.layout_download_bar));
        assertFalse(shown(activity, R.id.layout_play));

        makeAsset(150);
        activity = Robolectric.setupActivity(ActivityMain.class);
        assertFalse(shown(activity, R.id.layout_download_bar));
        assertTrue(shown(activity, R.id.layout_play));
    }

    @Test
    public void downloadWithoutPermissionAsksForIt() {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        activity.findViewById(R.id.download_file).performClick();
        // Without permission, the click only asks for storage permission and shows the activity's
        // txt_warning_2 text; no download is queued.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(activity.txt_warning_2, ((TextView) activity.findViewById(R.id.txt_warning)).getText().toString());
        assertTrue(tasks.isEmpty());
    }

    @Test
    public void downloadFetchesTheAssetThenExtractsAndShowsPlay() throws Exception {
        // The external Android folder exists and storage permission is granted, so the click goes
        // straight to the download.
        new File(Environment.getExternalStorageDirectory(), "Android").mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The body is 100 KiB with a non-zero last byte, so a truncated or all-zero file would
        // fail the byte comparison.
        byte[] body = new byte[100 * 1024];
        body[body.length - 1] = 7;
        HttpServer server = TestServer.serve(body);
        System.setProperty("file_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/iso/tkn.iso");
        try {
            ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
            activity.findViewById(R.id.download_file).performClick();
            assertTrue(shown(activity, R.id.layout_progress_download));
            // Once main-thread work is idled, the first queued task is taken as the download and
            // run on the test thread.
            shadowOf(Looper.getMainLooper()).idle();
            tasks.remove(0).run();
            assertArrayEquals(body, Files.readAllBytes(asset.toPath()));
            // Handling one main-thread message is enough to put a Download Progress text into the
            // status view.
            shadowOf(Looper.getMainLooper()).runOneTask();
            TextView status = activity.findViewById(R.id.txtx_download_status);
            assertTrue(status.getText().toString(), status.getText().toString().startsWith("Download Progress: "));

            // Extraction moves one percent per 400 ms. After 99 × 400 = 39,600 ms it reads 99%
            // with play still hidden, and one more 400 ms step reaches 100%, shows play and hides
            // the download bar.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99 * 400));
            assertEquals("Extraction File: 99%", status.getText().toString());
            assertFalse(shown(activity, R.id.layout_play));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals("Extraction File: 100%", status.getText().toString());
            assertTrue(shown(activity, R.id.layout_play));
            assertFalse(shown(activity, R.id.layout_download_bar));
        } finally {
            // The server is stopped in finally so its port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aFailedDownloadOffersDownloadAgainAndNoPlay() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Android").mkdirs();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The server is stopped at once, so the download's connection to that port fails.
        HttpServer server = TestServer.serve(new byte[0]);
        server.stop(0);
        System.setProperty("file_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/iso/tkn.iso");
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        activity.findViewById(R.id.download_file).performClick();
        TestServer.runQueued(tasks);
        // 101 steps of 400 ms go past the 100 steps a working extraction needs, so play staying
        // hidden is not a matter of timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(101 * 400));
        assertFalse(shown(activity, R.id.layout_play));
        assertTrue(shown(activity, R.id.download_file));
        assertFalse(shown(activity, R.id.layout_progress_download));
    }

    /**
     * A started game is an ACTION_VIEW intent to the emulator's activity with the asset's file Uri
     * as its data, and the screen finishes behind it.
     */
    private void assertGameStarted(ActivityMain activity) {
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.ppsspp.ppsspp.PpssppActivity", game.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, game.getAction());
        assertEquals(Uri.fromFile(asset), game.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startGameStartsTheEmulatorOnTheAsset() throws Exception {
        makeAsset(150);
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        activity.findViewById(R.id.btn_start_game).performClick();
        assertGameStarted(activity);
    }

    @Test
    public void playGameFromTheMenuStartsAtOnceWhenTheAssetIsReady() throws Exception {
        // With the play_game extra, the game starts at once only when the asset is ready; without
        // the asset, no activity starts and the download bar shows.
        Intent intent = new Intent(app, ActivityMain.class).putExtra("play_game", true);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown(activity, R.id.layout_download_bar));

        makeAsset(150);
        assertGameStarted(Robolectric.buildActivity(ActivityMain.class, intent).setup().get());
    }

    @Test
    public void readTipsOpensTipsAndBackDeletesAPartialAsset() throws Exception {
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        // Reading tips opens ActivityTips; a 10 MB asset is partial, so going back deletes it and
        // finishes the screen.
        activity.findViewById(R.id.btn_read_tips).performClick();
        assertEquals(ActivityTips.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        makeAsset(10);
        activity.onBackPressed();
        assertFalse(asset.exists());
        assertTrue(activity.isFinishing());
    }
}
