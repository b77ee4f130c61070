/*
 * Shows the about screen after starting the StartApp ads SDK, which is done only when
 * AdsClasses.AdsOn reports 1 for this activity.
 */
package nitro.asphalracing.extimeracing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class ActivityAbout extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AdsClasses.AdsOn(this) == 1){
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        }

        setContentView(R.layout.activity_about);
    }

}
