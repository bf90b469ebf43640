/*
 * Web view that wraps an HTML fragment in a full page with a device-width viewport and a small
 * stylesheet: a sans-serif font, an 8 px margin, and images no wider than the page.
 */
package pl.wm.coreguide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view for the guide's own HTML texts.
 */
public class WMWebView extends WebView {
    public WMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadContent(String html) {
        // With a null base URL, relative links and image paths in the fragment have no site to
        // resolve against; the fragment is inserted exactly as given.
        loadDataWithBaseURL(null, "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>body{font-family:sans-serif;margin:8px}img{max-width:100%}</style></head><body>"
                + html + "</body></html>", "text/html", "utf-8", null);
    }
}
