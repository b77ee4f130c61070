/*
 * A WebView subclass that adds no behaviour; its three constructors forward to the matching
 * WebView ones so it can be created in code or inflated from layout XML.
 */
package nitro.asphalracing.extimeracing;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ActivityWebview extends WebView{
    public ActivityWebview(Context context) {
        super(context);
    }
    public ActivityWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ActivityWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
