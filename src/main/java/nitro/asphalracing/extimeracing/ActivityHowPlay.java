/*
 * Shows the how-to-play screen, with ads set up only when AdsOn reports 1. Its start button opens
 * ActivityMain, shows an interstitial and closes this screen.
 */
package nitro.asphalracing.extimeracing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class ActivityHowPlay extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AdsClasses.AdsOn(this) == 1){
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        }

        setContentView(R.layout.activity_how_pay);
        // Ad setup runs after setContentView, gated by the same AdsOn check as the SDK start; init
        // and ApplovinInisialize are called before loadLoopNative.
        if(AdsClasses.AdsOn(this) == 1) {
            AdsClasses.init(this);
            AdsClasses.ApplovinInisialize(this);
            AdsClasses.loadLoopNative(0, 0, this);
        }
        Button start = findViewById(R.id.btn_start_game);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHowPlay.this,ActivityMain.class));
                AdsClasses.InterstitialAdsNoApplovin(ActivityHowPlay.this);
                // Finishing removes this screen from the back stack, so Back from ActivityMain
                // does not return here.
                ActivityHowPlay.this.finish();
            }
        });
    }

}
