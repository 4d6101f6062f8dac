/*
 * Stand-in for DSBridge's DWebView (wendu.dsbridge, not served by Maven Central): the app uses it
 * only as a plain WebView, so no JavaScript bridge is provided.
 */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class DWebView extends WebView {

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
