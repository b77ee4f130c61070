/*
 * Feeds a RecyclerView from one mixed list that holds both ad views and tip items. The class of
 * each position's object decides its row type. A NativeExpressAdView gets an empty FrameLayout and
 * is moved into it on bind. Any other item gets the inflated list_item_tip row, whose root is
 * loaded with the tip's HTML.
 */
package nitro.asphalracing.extimeracing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class AdapterListing extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TIP_VIEW_TYPE = 0;
    private static final int AD_VIEW_TYPE = 1;
    private final Context context;
    /**
     * The adapter keeps the caller's list itself, not a copy, so later changes to it show only
     * after the adapter is notified.
     */
    private final List<Object> items;

    public AdapterListing(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeExpressAdView ? AD_VIEW_TYPE : TIP_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows need only a bare container because the ad view arrives on bind; tip rows are
        // inflated with attachToRoot false because the RecyclerView attaches them itself.
        View view = viewType == AD_VIEW_TYPE ? new FrameLayout(context)
                : LayoutInflater.from(context).inflate(R.layout.list_item_tip, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any item that is not an ad view must be a HelperSetItems, and the tip row's root must be
        // an ActivityWebview, or the casts in the else branch fail.
        Object item = items.get(position);
        if (item instanceof NativeExpressAdView) {
            NativeExpressAdView adView = (NativeExpressAdView) item;
            ViewGroup container = (ViewGroup) holder.itemView;
            container.removeAllViews();
            // A view can have only one parent, so an ad view still held by an older container is
            // detached first; otherwise addView would throw.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
        } else {
            ((ActivityWebview) holder.itemView).loadData(((HelperSetItems) item).getContent(), "text/html", "UTF-8");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
