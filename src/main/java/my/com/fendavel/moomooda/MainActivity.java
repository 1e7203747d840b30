package my.com.fendavel.moomooda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Single activity. Screens are views stacked by NavigationController inside contentArea.
 */
public class MainActivity extends BaseActivity {
    private NavigationController nav;
    private ViewGroup contentArea;
    private ImageView splashImageView;
    private BaseRelativeView homeView;
    // Created with the activity, so it posts to the main thread and the runnable may touch views.
    private final Handler handler = new Handler();

    public MainActivity() {
        // The controller exists from construction. Its activity and content area are attached in
        // onCreate.
        nav = new NavigationController();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Grab the components we need
        contentArea = (ViewGroup) findViewById(R.id.contentArea);
        splashImageView = (ImageView) findViewById(R.id.splashImageView);

        // Setup the Navigation Controller with the Content Area and 'this' activity
        nav.setActivity(this);
        nav.setContentArea(contentArea);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home screen is pushed only while the stack is empty, which keeps the stack intact on
        // later resumes.
        if (nav.getViews().isEmpty()) {
            showHomeScreenAfterSplash();
        }
    }

    /**
     * Wait 1.5 seconds, and then display the home screen
     */
    public void showHomeScreenAfterSplash() {
        // A resume within the delay drops the push still pending, so HomeView is pushed once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                splashImageView.setVisibility(View.GONE);
                showHomeScreen();
            }
        }, 1500L);
    }

    public void showHomeScreen() {
        // The same HomeView instance is reused on every call.
        if (homeView == null) {
            homeView = new HomeView(this);
        }
        // Not animated, so the view's viewDidAppear runs at once.
        nav.pushView(homeView, false);
    }

    @Override
    public void onBackPressed() {
        try {
            App.logInfo(this.getClass() + " onBackPressed()");

            View topView = null;

            int numViews = nav.getViews().size();

            // What to do when they press ANDROID back button
            if (numViews <= 1) {
                // Only the root view is left:
                // do the usual thing and go back to Android Home screen
                super.onBackPressed();
                return;
            }
            topView = nav.getViews().getLast();

            App.logInfo(this.getClass() + "onBackPressed getLast() = " + topView.getClass());

            if (topView instanceof HTMLView) {
                // The top view is some HTML page.
                // Therefore, if the HTML page has navigations left, navigate back
                HTMLView htmlView = (HTMLView) topView;
                // Pop only when the view's onBackPressed returns true. Otherwise the stack stays
                // as it is.
                if (htmlView.onBackPressed()) {
                    nav.popView();
                }
            }
            else {
                // The top view is NOT and HTML page,
                // -> Assume we shud navigate BACK always
                nav.popView();
            }
        } catch (Exception e) {
            // IF any of the statements above result in Exception, let the user go back
            super.onBackPressed();
        }
    }


    /**
     * Activity Results Delegation
     * Let the Currently active View handle for now
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (nav == null) return;

        // Get the last view
        View lastView = nav.getViews().getLast();
        if (lastView instanceof BaseRelativeView == false) return;

        // ... and delegate results handling to that view, if that view is a BaseRelativeView
        BaseRelativeView relativeView = (BaseRelativeView) lastView;
        relativeView.onActivityResult(requestCode, resultCode, data);
    }

}
