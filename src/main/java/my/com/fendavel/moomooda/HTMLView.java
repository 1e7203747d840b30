/*
 * A screen on the navigation stack that hosts a WebView with a header, back and close buttons, and
 * a progress bar. The first time it is added it inflates its layout, turns on JavaScript and
 * attaches a MyWebViewClient bound to this view. It also exposes a bridge to page scripts under
 * the name Android, then loads the initial URL and title if they were given. Messages from the
 * page come in through the bridge and reach onWebViewMessage. For the Back key, onBackPressed
 * steps back through the page history first and returns true only when the screen itself may be
 * popped.
 */
package my.com.fendavel.moomooda;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HTMLView extends BaseRelativeView implements WebViewListener {
    private View headerBar;
    private TextView headerLabel;
    private ImageButton backButton;
    private ImageButton closeButton;
    protected WebView webView;
    private int layoutID = R.layout.htmlview;
    /**
     * Set by the first viewWasAdded, so adding the view again does not inflate a second copy of
     * the layout.
     */
    private boolean added;
    private String initTitle;
    /**
     * Filled only by the title-and-URL constructor or by the setters. If it is still null when the
     * view is added, no page is loaded.
     */
    private String initURL;
    private ProgressBar progressBar;

    public HTMLView(Context context) {
        super(context);

    }

    public HTMLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HTMLView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HTMLView(Context context, String initTitle, String initURL) {
        super(context);
        this.initTitle = initTitle;
        this.initURL = initURL;
    }

    @Override
    public void viewWasAdded() {
        try {
            if (added) return;
            added = true;
            inflate(getContext(), layoutID, this);
            headerBar = findViewById(R.id.headerBar);
            headerLabel = (TextView) findViewById(R.id.headerLabel);
            backButton = (ImageButton) findViewById(R.id.backButton);
            closeButton = (ImageButton) findViewById(R.id.closeButton);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            webView = (WebView) findViewById(R.id.webView);
            // JavaScript must be on for page scripts to reach the bridge that
            // setupJavaScriptInterface adds.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(new MyWebViewClient(getBaseActivity(), this));
            setupJavaScriptInterface();

            // Back goes through the activity's Back handling, which steps back in page history
            // before it leaves this screen.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
            // A layout without a closeButton leaves this field null, so the listener is attached
            // only when the button exists.
            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBaseActivity().onBackPressed();
                    }
                });
            }


            if (initURL != null) {
                webView.loadUrl(initURL);
            }
            if (initTitle != null) {
                headerLabel.setText(initTitle);
            }
        } catch (Exception e) {
            App.handleException(getActivity(), e);
        }
    }

    public void setupJavaScriptInterface() {
        try {
            if (webView == null) {
                App.logInfo("webView is null!?");
            }
            // Page scripts see this bridge as the global object Android and can call
            // Android.onWebViewMessage(json).
            webView.addJavascriptInterface(new WebAppInterface(this), "Android");
        } catch (Exception e) {
            App.handleException(getActivity(), e);
        }
    }

    /**
     * The default only logs the message and returns null to the page; subclasses can override it
     * to act on messages.
     */
    public String onWebViewMessage(String jsonString) {
        App.logInfo(this.getClass() + " onWebViewMessage jsonString=" + jsonString);
        return null;
    }

    public TextView getHeaderLabel() {
        return headerLabel;
    }

    public void setHeaderLabel(TextView headerLabel) {
        this.headerLabel = headerLabel;
    }

    public View getHeaderBar() {
        return headerBar;
    }

    public void setHeaderBar(View headerBar) {
        this.headerBar = headerBar;
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public void setBackButton(ImageButton backButton) {
        this.backButton = backButton;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public void setCloseButton(ImageButton closeButton) {
        this.closeButton = closeButton;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public int getLayoutID() {
        return layoutID;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    class WebAppInterface {
        HTMLView view;

        /** Instantiate the interface for the owning view */
        WebAppInterface(HTMLView view) {
            this.view = view;
        }

        /** Forward a message from the web page to the owning view */
        @JavascriptInterface
        public String onWebViewMessage(String jsonString) {
            // WebView calls this on its own background thread, not the UI thread, so a handler
            // must not touch views directly.
            return view.onWebViewMessage(jsonString);
        }
    }

    public String getInitURL() {
        return initURL;
    }

    public void setInitURL(String initURL) {
        this.initURL = initURL;
    }

    public String getInitTitle() {
        return initTitle;
    }

    public void setInitTitle(String initTitle) {
        this.initTitle = initTitle;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * The change is posted to the UI thread so callers on other threads, such as the bridge
     * thread, can use it. Nothing happens before the layout is inflated or when there is no
     * activity.
     */
    public void showProgressBar() {
        if (this.progressBar != null && getBaseActivity() != null) {
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HTMLView.this.progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hideProgressBar() {
        if (this.progressBar != null && getBaseActivity() != null) {
            getBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HTMLView.this.progressBar.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Called by MainActivity for the Back key. Goes back in the page and returns false while it
     * has history; otherwise returns true, and MainActivity pops this screen.
     */
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    /**
     * Returning false lets MyWebViewClient go on with its own checks, and an ordinary URL then
     * loads in the WebView.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
    /**
     * MyWebViewClient calls this after it has hidden the progress bar; it does nothing here.
     */
    public void onPageFinished(WebView view, String url){}
}
