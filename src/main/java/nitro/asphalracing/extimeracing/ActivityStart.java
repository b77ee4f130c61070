/*
 * Entry screen: it starts the StartApp SDK with a custom splash, then checks connectivity and,
 * when online, fetches a JSON text from a server in LoadAdsData. onPostExecute reads the app_aspal
 * integer from that text, stores it through AdsClasses.setIsData and, when it is 1 and AdsOn also
 * reports 1, sets up the ad networks and a native ad. When offline, a dialog that cannot be
 * dismissed offers Exit or Try again; Try again runs the same fetch without checking the network
 * again. Six buttons route to other screens, five of them with an interstitial, and the share
 * button sends a store link through a chooser.
 */
package nitro.asphalracing.extimeracing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStart extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.showSplash(this, savedInstanceState,
                new SplashConfig().setTheme(SplashConfig.Theme.USER_DEFINED)
                        .setCustomScreen(R.layout.activity_splash));
        setContentView(R.layout.activity_start);
        // The return value is ignored; the call is made to start the fetch or to show the offline
        // dialog.
        checkNetworkOn();

        Button start = findViewById(R.id.btn_start_game);
        Button howplay = findViewById(R.id.btn_how_to_play);
        Button playgame = findViewById(R.id.btn_paly_game);
        Button shareit = findViewById(R.id.btn_share_friend);
        Button aboutus = findViewById(R.id.btn_about_us);
        Button tips = findViewById(R.id.btn_tips_trick);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityStart.this, ActivityMain.class));
                AdsClasses.InterstitialAdsNoApplovin(ActivityStart.this);
                // Start and how-to-play finish this screen, while play, about and tips leave it on
                // the back stack.
                ActivityStart.this.finish();
            }
        });

        howplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityStart.this, ActivityHowPlay.class));
                AdsClasses.InterstitialAdsNoApplovin(ActivityStart.this);
                ActivityStart.this.finish();
            }
        });

        playgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityStart.this, ActivityMain.class);
                // Asks ActivityMain to launch the game right away if the asset file is already
                // complete.
                i.putExtra("play_game", true);
                startActivity(i);
                AdsClasses.InterstitialAdsNoApplovin(ActivityStart.this);
            }
        });

        aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityStart.this, ActivityAbout.class));
                AdsClasses.InterstitialAdsNoApplovin(ActivityStart.this);
            }
        });

        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityStart.this, ActivityTips.class));
                AdsClasses.InterstitialAdsNoApplovin(ActivityStart.this);
            }
        });

        shareit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                share.putExtra(Intent.EXTRA_SUBJECT, "Check it Out \"" + getString(R.string.app_name) + "\"");
                // The link is built from the running package name, so it follows the application
                // id.
                share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                        + getApplicationContext().getPackageName());
                startActivity(Intent.createChooser(share, "Share link!"));
            }
        });

    }

    /**
     * Returns the integer stored under key, or 0 when jsn is null, is not valid JSON, lacks the
     * key, or holds a value that cannot be read as a number. For example, {"app_aspal":1} with key
     * app_aspal gives 1.
     */
    public static int jsonPass(String jsn, String key){
        int out = 0;
        try {
            JSONObject jsonobject = new JSONObject(jsn);
            out = jsonobject.getInt(key);
        } catch (JSONException | NullPointerException e) {}
        return out;
    }

    /**
     * Online means an active network that is both connected and available. In that case the fetch
     * starts and true is returned; otherwise the dialog is shown and false is returned.
     */
    public boolean checkNetworkOn() {
        boolean out;
        ConnectivityManager conMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_netInfo = conMgr.getActiveNetworkInfo();
        if (active_netInfo != null && active_netInfo.isConnected() && active_netInfo.isAvailable()) {
            new LoadAdsData().execute();
            out = true;
        } else {
            messageNoNetwork();
            out = false;
        }
        return out;
    }

    /**
     * Back and outside touches cannot close the dialog. Exit finishes the activity. Try again
     * starts the fetch directly, so if the device is still offline the result is null and isData
     * becomes 0.
     */
    public void messageNoNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please turn on your internet connections, some part of game must be downloaded.")
                .setCancelable(false)
                .setTitle("")
                .setPositiveButton("Exit",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ActivityStart.this.finish();
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("Try again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        new LoadAdsData().execute();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private class LoadAdsData extends AsyncTask<String, Void, String> {
        /**
         * Shown in onPreExecute and cannot be cancelled, so it blocks the screen until
         * onPostExecute dismisses it.
         */
        ProgressDialog mProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ActivityStart.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String out = null;
            try {
                // The host comes from the server_host system property when set, otherwise from the
                // default address; the file sits under /iso/.
                String url = "http://" + System.getProperty("server_host", "203.0.113.10") + "/iso/json_data.txt";
                try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
                    // The \A delimiter matches only at the start of the input, so next returns the
                    // whole response as one token.
                    out = scanner.useDelimiter("\\A").next();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return out;
        }

        @Override
        protected void onPostExecute(String out) {
            mProgressDialog.dismiss();
            int isData = ActivityStart.jsonPass(out, "app_aspal");

            LinearLayout layLoading = findViewById(R.id.lay_loading);
            layLoading.setVisibility(View.GONE);
            // Saved before the check below, so a value of 0 is stored too.
            AdsClasses.setIsData(ActivityStart.this, isData);

            // Ads start here only when both the server flag and AdsOn report 1; the native ad call
            // passes 1 as its second argument, where ActivityMain passes 2 and ActivityHowPlay
            // passes 0.
            if(isData == 1){
                if(AdsClasses.AdsOn(ActivityStart.this) == 1) {
                    AdsClasses.init(ActivityStart.this);
                    AdsClasses.ApplovinInisialize(ActivityStart.this);
                    AdsClasses.loadLoopNative(0, 1, ActivityStart.this);
                }
            }

        }
    }

}
