/*
 * Declares one hook that decides whether a WebView URL load is overridden.
 */
package my.com.fendavel.moomooda;

import android.webkit.WebView;

public interface WebViewListener {
    public boolean shouldOverrideUrlLoading(WebView view, String url);
}
