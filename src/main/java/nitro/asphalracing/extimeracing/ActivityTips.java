package nitro.asphalracing.extimeracing;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTips extends AppCompatActivity {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final int ITEMS_PER_AD = 2;
    private static final int NATIVE_EXPRESS_AD_HEIGHT = 220;
    private RecyclerView mRecyclerView;
    private List<Object> mRecyclerViewItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AdsClasses.AdsOn(this) == 1){
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        }

        setContentView(R.layout.activity_tips);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setVisibility(View.VISIBLE);

        addMenuItemsFromJson();
        addNativeExpressAds();
        setUpAndLoadNativeExpressAds();

        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter =
                new AdapterListing(this, mRecyclerViewItems);
        mRecyclerView.setAdapter(adapter);
    }

    private void addMenuItemsFromJson() {
        try {
            String jsonDataString = ApplicationData.application_data;
            JSONObject menuItemsJson = new JSONObject(jsonDataString);
            JSONArray menuItemsJsonArray = menuItemsJson.getJSONArray("list_tips");
            int tipCount;
            if(AdsClasses.getIsData(this, 1) == 1){
                tipCount = menuItemsJsonArray.length();
            }else{
                tipCount = 1;
            }
            for (int i = 0; i < tipCount; i++) {
                JSONObject menuItemObject = menuItemsJsonArray.getJSONObject(i);
                String app_heading = menuItemObject.getString("list_data_content");
                String app_page = "0";
                HelperSetItems menuItem = new HelperSetItems(app_heading, app_page);
                mRecyclerViewItems.add(menuItem);
            }
        } catch (JSONException exception) {}
    }

    private void addNativeExpressAds() {

        // Loop through the items array and place a new Native Express ad in every ith position in
        // the items List.
        for (int i = 0; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {
            final NativeExpressAdView adView = new NativeExpressAdView(this);
            mRecyclerViewItems.add(i, adView);
        }
    }

    private void setUpAndLoadNativeExpressAds() {
        // Use a Runnable to ensure that the views have been laid out before setting the
        // ad size for the Native Express ad. This allows us to set the Native Express ad's
        // width to match the width of the ad card view.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Set the ad size and ad unit ID for each Native Express ad in the items list.
                final float scale = getResources().getDisplayMetrics().density;
                for (int i = 0; i <= mRecyclerViewItems.size(); i += ITEMS_PER_AD) {
                    final NativeExpressAdView adView =
                            (NativeExpressAdView) mRecyclerViewItems.get(i);
                    final LinearLayout cardView = findViewById(R.id.ad_card_view);
                    final int adWidth = cardView.getWidth()
                            - cardView.getPaddingLeft()
                            - cardView.getPaddingRight();
                    AdSize adSize = new AdSize((int) (adWidth / scale), NATIVE_EXPRESS_AD_HEIGHT);
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(AD_UNIT_ID);
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(0);
            }
        });
    }

    private void loadNativeExpressAd(final int index) {

        if (index >= mRecyclerViewItems.size()) {
            return;
        }

        Object item = mRecyclerViewItems.get(index);
        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + index + " to be a Native"
                    + " Express ad.");
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
        // to finish loading before loading the next ad in the items list.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The previous Native Express ad load call failed. Call loadNativeExpressAd() again
                // to check for the next Native Express ad in the items list.
                loadNativeExpressAd(index + ITEMS_PER_AD);
            }
        });

        // Load the Native Express ad when ads are enabled.
        if(AdsClasses.AdsOn(this) == 1){
            adView.loadAd(AdsClasses.adsRequest());
        }
    }

}
