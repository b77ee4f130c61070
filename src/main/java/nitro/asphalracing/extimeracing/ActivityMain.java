/*
 * Manages the game asset file that lives under the external storage obb folder for this package.
 * On create it shows the play layout if a file of at least min_file_size MiB is already there;
 * otherwise it shows the download bar. The download button checks write permission, creates the
 * folders and runs DownloadFileFromURL in the background. Its onPostExecute either brings back the
 * download button on failure, or starts runExtractor, which steps the bar to 100 and then reveals
 * the play layout. playGame hands the file to the PPSSPP activity by class name, and onBackPressed
 * deletes an undersized file.
 */
package nitro.asphalracing.extimeracing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

public class ActivityMain extends AppCompatActivity {

    /**
     * Same instance as this, kept so the anonymous listeners can pass the activity as a Context.
     */
    Activity act;
    FrameLayout ad_native_0;
    /**
     * Smallest accepted asset size in whole MiB; a file below it counts as incomplete and is
     * deleted. Set to 150 in onCreate.
     */
    int min_file_size;
    private ProgressBar progressbar;

    LinearLayout layout_start, layout_download_bar, layout_progress_download;
    TextView txt_download_status, txt_warning;
    Button btn_start_game, btn_start_download, btn_read_tips;
    /**
     * Static, so it is shared by every ActivityMain instance; onCreate sets it from the decoded
     * bytes unless the file_url system property overrides it.
     */
    private static String file_url;
    String txt_warning_1 = "You need to download this game's assets to be played. "
            + "Please turn on your internet connection and press the " +
            "download button below to download game assets.";
    String txt_warning_2 = "Please allow permission to write and read your " +
            "storage to download game asset.";

    /**
     * dir_location ends with a slash, and file_location is the asset file inside it; both are set
     * in onCreate before any download or play call uses them.
     */
    String dir_location, file_location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        min_file_size = 150;
        if(AdsClasses.AdsOn(this) == 1){
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        }

        setContentView(R.layout.activity_main);
        if(AdsClasses.AdsOn(this) == 1) {
            AdsClasses.init(this);
            AdsClasses.ApplovinInisialize(this);
            AdsClasses.loadLoopNative(0, 2, this);
        }
        // Decodes the Base64 text into the bytes of the download address; flag 0 is
        // Base64.DEFAULT.
        byte[] data = Base64.decode("aHR0cDovLzc3LjczLjY5LjExNC9pc28vaXNvYXNw"+
                "YWwuaXNv",0);
        try {
            file_url =  new String(data, "UTF-8");
            // A file_url system property, when set, replaces the decoded value; otherwise the
            // decoded string is kept.
            file_url = System.getProperty("file_url", file_url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dir_location = Environment.getExternalStorageDirectory() +
                "/Android/obb/" + getPackageName()+ "/";
        file_location = dir_location + "tkn.iso";

        ad_native_0 = findViewById(R.id.ads_native_0);
        layout_download_bar = findViewById(R.id.layout_download_bar);
        layout_progress_download = findViewById(R.id.layout_progress_download);
        txt_download_status = findViewById(R.id.txtx_download_status);
        txt_warning = findViewById(R.id.txt_warning);
        progressbar = findViewById(R.id.h_progressbar);
        layout_start = findViewById(R.id.layout_play);
        btn_start_game = findViewById(R.id.btn_start_game);
        btn_start_download = findViewById(R.id.download_file);
        btn_read_tips = findViewById(R.id.btn_read_tips);
        // The progress area stays hidden until a download starts; a max of 100 matches the percent
        // values that both the download and runExtractor send.
        layout_progress_download.setVisibility(View.GONE);
        progressbar.setMax(100);

        File file = new File(file_location);
        if (!file.exists()){
            layout_start.setVisibility(View.GONE);
        }else {
            // Integer division gives whole MiB, so a 149.9 MiB file counts as 149 and is deleted
            // as incomplete when min_file_size is 150.
            long file_size = file.length()/(1024*1024);
            if (file_size < min_file_size){
                file.delete();
                layout_start.setVisibility(View.GONE);
            }else{
                layout_download_bar.setVisibility(View.GONE);
                // ActivityStart's play button sets this extra. The game launches at once only when
                // a complete file already exists; otherwise the extra is ignored and the download
                // bar stays.
                if (getIntent().getBooleanExtra("play_game", false)) {
                    playGame();
                }
            }
        }

        btn_read_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(act,ActivityTips.class));
                AdsClasses.InterstitialAds(act);
            }
        });

        btn_start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGame();
                AdsClasses.InterstitialAdsNoApplovin(ActivityMain.this);
            }
        });

        btn_start_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This class does not override onRequestPermissionsResult, so after granting
                // permission with request code 1 the user has to press download again to start.
                if (ContextCompat.checkSelfPermission(act,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    txt_warning.setText(txt_warning_1);
                    startDownloadEtc();
                } else {
                    ActivityCompat.requestPermissions(act,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                    txt_warning.setText(txt_warning_2);
                }
            }
        });
    }

    public void startDownloadEtc(){
        // mkdir creates only the last part of a path, so the obb folder is made first and the
        // package folder inside it second.
        File folder1 = new File(Environment.getExternalStorageDirectory() +  "/Android/obb");
        if(!folder1.exists()){
            folder1.mkdir();
        }
        File folder2 = new File(Environment.getExternalStorageDirectory() +  "/Android/obb/" + getPackageName());
        if(!folder2.exists()){
            folder2.mkdir();
        }
        // execute returns at once; the download runs off the main thread while the view changes
        // below take effect immediately.
        new DownloadFileFromURL().execute(file_url);
        ad_native_0.setVisibility(View.GONE);
        btn_start_download.setVisibility(View.GONE);
        layout_progress_download.setVisibility(View.VISIBLE);
        AdsClasses.InterstitialAdsNoApplovin(this);
    }

    /**
     * Clears keep-screen-on, then opens the asset file with an ACTION_VIEW intent aimed at the
     * emulator activity by class name. If that class cannot be loaded, the exception is only
     * printed and this screen stays open.
     */
    private void playGame(){
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.fromFile(new File(file_location)),this,
                            Class.forName("org.ppsspp.ppsspp.PpssppActivity")));
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Advances the extraction progress by one percent every 400 ms until it reaches 100.
    public void runExtractor(int x) {
        // Each call posts one delayed step that calls runExtractor with x + 1, so from 0 it takes
        // 100 steps, about 40 s, and no file is read or written. At 100 it shows the play layout
        // instead of scheduling another step.
        if (x < 100){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int nx = x + 1;
                    progressbar.setProgress(nx);
                    runExtractor(nx);
                    txt_download_status.setText("Extraction File: " + nx + "%");
                }
            }, 400);
        }else {
            layout_download_bar.setVisibility(View.GONE);
            layout_start.setVisibility(View.VISIBLE);
        }
        // This check is separate from the branch above, so the interstitial appears once, on the
        // call where x is 50, about 20 s in.
        if(x==50){
            AdsClasses.InterstitialAdsNoApplovin(this);
        }
    }

    /**
     * Streams the URL in the first argument into file_location and publishes integer percent
     * strings. It returns null on success and "failed" on any exception, and onPostExecute uses
     * that to choose the outcome.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // The connection is opened here only to read the content length; the data itself
                // comes from a second stream opened with openStream.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lenghtOfFile = conection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);
                output = new FileOutputStream(file_location);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Long arithmetic keeps total * 100 from overflowing; for example 52,428,800
                    // of 209,715,200 bytes gives 25. When no length is known, getContentLength
                    // returns -1 and 0 is sent each time.
                    int percent = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
                    publishProgress(""+percent);
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // On any failure both streams are closed and the partial file is deleted, so a
                // later launch cannot take it for a finished download.
                Log.e("Error: ", String.valueOf(e.getMessage()));
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                new File(file_location).delete();
                return "failed";
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {
            txt_download_status.setText("Download Progress: " + progress[0] + "%");
            // Runs on the main thread for each publishProgress; parseInt always receives the
            // integer text built in doInBackground.
            progressbar.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String result) {
            // A non-null result means failure: the progress area is hidden and the download button
            // returns so the user can retry.
            if (result != null) {
                layout_progress_download.setVisibility(View.GONE);
                btn_start_download.setVisibility(View.VISIBLE);
                return;
            }
            // On success the same bar is reused for the extraction steps, so it is reset to 0.
            txt_download_status.setText("Extraction Progress: 0%");
            runExtractor(0);
            progressbar.setProgress(0);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default handling finishes the activity, any asset file under min_file_size MiB
        // is deleted, using the same whole-MiB rounding as onCreate.
        File file = new File(file_location);
        if (file.exists()) {
            long file_size = file.length() / (1024 * 1024);
            if (file_size < min_file_size) {
                file.delete();
            }
        }
    }
}
