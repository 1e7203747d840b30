/*
 * Robolectric checks of the web screen. Each test launches MainActivity past its splash and pushes
 * an HTMLView onto the top screen's navigation stack without animation. It then drives the WebView
 * through Robolectric's shadow, which records the loaded URL, the page history, the installed
 * WebViewClient and the JavaScript interfaces. The tests check the title, the back behaviour, the
 * message bridge and the progress and error handling.
 */
package my.com.fendavel.moomooda;

import static my.com.fendavel.moomooda.MainActivityTest.idle;
import static my.com.fendavel.moomooda.MainActivityTest.launch;
import static my.com.fendavel.moomooda.MainActivityTest.nav;
import static my.com.fendavel.moomooda.MainActivityTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HTMLViewTest {
    static final String URL = "https://example.com/help.html";

    /**
     * Pushes through the controller held by the current top screen, with no animation, so the view
     * is on top as soon as the call returns. It returns the same view, so a test can build and
     * push it in one expression.
     */
    static HTMLView push(MainActivity activity, HTMLView view) {
        nav(activity).pushView(view, false);
        return view;
    }

    @Test
    public void pushedWebScreenShowsItsTitleLoadsTheUrlAndBridgesMessages() {
        MainActivity activity = launch();
        // A one-slot array, because the anonymous subclass can capture only effectively final
        // locals; it keeps the message the bridge passed on.
        final String[] received = new String[1];
        HTMLView view = push(activity, new HTMLView(activity, "Help", URL) {
            @Override
            public String onWebViewMessage(String jsonString) {
                received[0] = jsonString;
                return "ok";
            }
        });

        assertEquals("Help", view.getHeaderLabel().getText().toString());
        WebView webView = view.getWebView();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The bridge is looked up under the name "Android", the name a page script calls it by.
        // Calling it directly shows that the message reaches the overridden onWebViewMessage and
        // that its return value comes back.
        HTMLView.WebAppInterface bridge = (HTMLView.WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
        assertEquals("ok", bridge.onWebViewMessage("{\"a\":1}"));
        assertEquals("{\"a\":1}", received[0]);
    }

    @Test
    public void backGoesBackInThePageThenPopsTheScreen() {
        MainActivity activity = launch();
        HTMLView view = push(activity, new HTMLView(activity, "Help", URL));
        // The page was followed by a link: two entries in its history.
        shadowOf(view.getWebView()).pushEntryToHistory(URL);
        shadowOf(view.getWebView()).pushEntryToHistory("https://example.com/next.html");

        // With a page to go back to, the first back press goes back inside the WebView: one
        // goBack, the URL returns to the first entry and the screen stays on top.
        view.getBackButton().performClick();
        idle(500);
        assertEquals(1, shadowOf(view.getWebView()).getGoBackInvocations());
        assertEquals(URL, view.getWebView().getUrl());
        assertTrue(top(activity) == view);

        // With one entry left there is no page to go back to, so the second press pops the screen
        // and HomeView is on top again.
        view.getBackButton().performClick();
        idle(500);
        assertTrue(top(activity) instanceof HomeView);
    }

    @Test
    public void webViewClientHoldsAppLinksAndShowsProgressAndErrors() {
        MainActivity activity = launch();
        HTMLView view = push(activity, new HTMLView(activity, "Help", URL));
        WebView webView = view.getWebView();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "app://close"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/other.html"));

        // Page start shows the progress bar, and page finish hides it as INVISIBLE, not GONE.
        client.onPageStarted(webView, URL, null);
        assertEquals(View.VISIBLE, view.getProgressBar().getVisibility());
        client.onPageFinished(webView, URL);
        assertEquals(View.INVISIBLE, view.getProgressBar().getVisibility());

        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("net::ERR_NAME_NOT_RESOLVED"));

        // A MyWebViewClient built directly for the view also puts the error description in a
        // toast.
        new MyWebViewClient(view).onReceivedError(webView, -6, "net::ERR_CONNECTION_REFUSED", URL);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("net::ERR_CONNECTION_REFUSED"));
    }
}
