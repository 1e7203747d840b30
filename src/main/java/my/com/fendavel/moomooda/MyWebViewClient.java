package my.com.fendavel.moomooda;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

public class MyWebViewClient extends WebViewClient {
    private BaseActivity activity;
    private HTMLView htmlView;

    public MyWebViewClient() {}

    public MyWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    public MyWebViewClient(BaseActivity activity, HTMLView htmlView) {
        this.activity = activity;
        this.htmlView = htmlView;
    }

    public MyWebViewClient(HTMLView htmlView) {
        this.htmlView = htmlView;
    }

    public HTMLView getHtmlView() {
        return htmlView;
    }

    public void setHtmlView(HTMLView htmlView) {
        this.htmlView = htmlView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        if (url != null) {
            try {
                App.logInfo(this.getClass() + " webview url=" + url);
                App.logInfo("shouldOverrideUrlLoading activity = " + activity);
                // The activity is asked first. A true from either listener stops the WebView from
                // loading the URL.
                if (activity instanceof WebViewListener) {
                    boolean succeeded = ((WebViewListener) activity).shouldOverrideUrlLoading(webview, url);
                    if (succeeded) return true;
                }
                // HTMLView implements WebViewListener, so this test is false only when htmlView is
                // null.
                if (htmlView instanceof WebViewListener) {
                    boolean succeeded = htmlView.shouldOverrideUrlLoading(webview, url);
                    if (succeeded) return true;
                }

                if (url.contains("app://")) return true;

            } catch (Exception e) {
                // After an exception the method falls through to false, so the URL loads normally.
                App.handleException(activity, e);
            }
        }

        return false;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        if (htmlView != null) {
            ProgressBar progressBar = (ProgressBar) htmlView.findViewById(R.id.progressBar);
            // Uses INVISIBLE, unlike the GONE in HTMLView.hideProgressBar, so the bar keeps its
            // space in the layout.
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);

            htmlView.onPageFinished(view, url);
        }
        if (activity != null) {
            ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (htmlView != null) {
            ProgressBar progressBar = (ProgressBar) htmlView.findViewById(R.id.progressBar);
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }
        if (activity != null) {
            ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(view.getContext(), "Your Internet Connection may not be active Or " + errorCode + " description=" + description, Toast.LENGTH_LONG).show();
    }
}
