/*
 * Checks that ActivityTips lists the tips from ApplicationData with ad rows around them, and that
 * the stored ads flag decides how many tips show.
 */
package nitro.asphalracing.extimeracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The rows as the list shows them: each tip's loaded content, or "ad" for an ad row. */
    private List<String> shownRows() {
        // Rows that are neither a tip nor an ad are marked ? so they stand out in a failed
        // comparison.
        RecyclerView list = Robolectric.setupActivity(ActivityTips.class).findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row instanceof ActivityWebview ? shadowOf((ActivityWebview) row).getLastLoadData().data
                    : ((ViewGroup) row).getChildAt(0) instanceof NativeExpressAdView ? "ad" : "?");
        }
        // Matching the item count shows that every row was laid out, not only those on screen.
        assertEquals(list.getAdapter().getItemCount(), rows.size());
        return rows;
    }

    @Test
    public void flagOneListsEveryTipWithAdsBetween() throws Exception {
        // With flag 1, an ad comes before each tip and one more closes the list, so five tips give
        // eleven rows.
        AdsClasses.setIsData(app, 1);
        JSONArray tips = new JSONObject(ApplicationData.application_data).getJSONArray("list_tips");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < tips.length(); i++) {
            expected.add("ad");
            expected.add(tips.getJSONObject(i).getString("list_data_content"));
        }
        expected.add("ad");
        // More than one tip is needed for this case to differ from the flag-zero case.
        assertTrue(tips.length() > 1);
        assertEquals(expected, shownRows());
    }

    @Test
    public void flagZeroListsOnlyTheFirstTip() throws Exception {
        // With flag 0, only the first tip shows, between two ads, for three rows in all.
        AdsClasses.setIsData(app, 0);
        String first = new JSONObject(ApplicationData.application_data).getJSONArray("list_tips")
                .getJSONObject(0).getString("list_data_content");
        assertEquals(List.of("ad", first, "ad"), shownRows());
    }
}
