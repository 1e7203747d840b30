/*
 * Home screen with two buttons, one for static stickers and one for animated stickers. A tap
 * builds a new sticker view and pushes it onto the navigation stack with animation. Setup runs
 * only on the first viewWasAdded, which also stops the layout's scroll view from scrolling.
 */
package my.com.fendavel.moomooda;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;

public class HomeView extends BaseRelativeView implements View.OnClickListener {
    private boolean added;

    private ImageButton staticButton;
    private ImageButton animatedButton;

    public HomeView(Context context) {
        super(context);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void viewWasAdded() {
        BaseActivity activity = getBaseActivity();
        try {
            if (added) return;
            added = true;

            inflate(getContext(), R.layout.homeview, this);

            // These buttons are looked up in the activity's whole view tree rather than among this
            // view's children.
            staticButton = (ImageButton) activity.findViewById(R.id.staticButton);
            staticButton.setOnClickListener(this);

            animatedButton = (ImageButton) activity.findViewById(R.id.animatedButton);
            animatedButton.setOnClickListener(this);

            // Must come after inflation, because it looks up the scroll view inside this view's
            // layout.
            disableScrolling();

        } catch (Exception e) {
            App.handleException(activity, e);
        }
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = getBaseActivity();
        try {
            if (staticButton == v) {
                pushStaticStickersView();

            }
            else if (animatedButton == v) {
                pushAnimatedStickersView();
            }
        } catch (Exception e) {
            App.handleException(activity, e);
        }
    }

    void pushStaticStickersView() {
        // A new view is built on every tap, so each visit starts with a freshly inflated sticker
        // screen.
        StaticStickersView staticStickersView = new StaticStickersView(getBaseActivity());
        navigationController.pushView(staticStickersView, true);
    }

    void pushAnimatedStickersView() {
        AnimatedStickersView animatedStickersView = new AnimatedStickersView(getBaseActivity());
        navigationController.pushView(animatedStickersView, true);
    }

    void disableScrolling() {
        try {
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            // Returning true consumes the touches that reach this listener, so the scroll view's
            // own touch handling never runs and it does not scroll.
            scrollView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (Exception e) {
            // A failure here is only logged, not shown to the user, so the home screen still
            // appears without the scroll lock.
            App.logError("disableScrolling failed: " + e.getMessage(), e);
        }
    }
}
