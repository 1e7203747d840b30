/*
 * Robolectric checks of app start and screen navigation. The static helpers, which the other test
 * classes share, do three things: launch MainActivity past its 1.5 s splash, idle the main looper
 * so delayed posts and animations run, and take the top screen as the last child of the content
 * area. nav reads the NavigationController from that screen's field, so it works only once a
 * BaseRelativeView has been pushed. Tests click buttons, press back and pop, then check that the
 * controller's stack, the content area's children and their visibility agree.
 */
package my.com.fendavel.moomooda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MainActivity as Robolectric launches it, past the 1.5 s splash. */
    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        return activity;
    }

    /** Runs the main looper for that long, so delayed posts and animations finish. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ViewGroup contentArea(MainActivity activity) {
        return activity.findViewById(R.id.contentArea);
    }

    /**
     * With no child, as before the splash ends, getChildAt(-1) gives null.
     */
    static View top(MainActivity activity) {
        ViewGroup content = contentArea(activity);
        return content.getChildAt(content.getChildCount() - 1);
    }

    static NavigationController nav(MainActivity activity) {
        // Call only after launch: with no top screen this throws NullPointerException, and a top
        // view that is not a BaseRelativeView gives ClassCastException.
        return ((BaseRelativeView) top(activity)).navigationController;
    }

    /**
     * The click runs synchronously; the 500 ms idle then lets a push or pop animation started by
     * it finish before the test looks.
     */
    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    @Test
    public void startShowsSplashThenHome() {
        // Launched without idling, so the splash is still shown and nothing has been pushed yet.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Fresco.hasBeenInitialized());
        View splash = activity.findViewById(R.id.splashImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(0, contentArea(activity).getChildCount());

        idle(1500);
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(1, contentArea(activity).getChildCount());
        assertTrue(top(activity) instanceof HomeView);
    }

    @Test
    public void pauseAndResumeDuringSplashShowHomeOnce() {
        // Pause and resume 500 ms into the 1.5 s splash; the checks then expect Home in the stack
        // once, not pushed a second time by the resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        controller.pause().resume();
        idle(1500);
        assertEquals(1, contentArea(controller.get()).getChildCount());
        assertEquals(1, nav(controller.get()).getViews().size());
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void homeButtonsPushScreensAndHomeDoesNotScroll() {
        MainActivity activity = launch();
        ScrollView scrollView = activity.findViewById(R.id.scrollView);
        long t = SystemClock.uptimeMillis();
        // A drag from y=150 up through 140, 120, …, 20 to 0 over 200 ms; if the view scrolled,
        // scrollY would end above 0.
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
        for (int y = 140; y > 0; y -= 20) {
            scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 0, 0));
        assertEquals(0, scrollView.getScrollY());

        HomeView home = (HomeView) top(activity);
        click(activity, R.id.staticButton);
        assertTrue(top(activity) instanceof StaticStickersView);
        // Pushing hides the screen below as GONE rather than removing it from the content area.
        assertEquals(View.GONE, home.getVisibility());

        // Pops back to Home without animation before testing the second button.
        nav(activity).popView(false);
        click(activity, R.id.animatedButton);
        assertTrue(top(activity) instanceof AnimatedStickersView);
    }

    @Test
    public void backKeyPopsTheTopScreenAndFinishesAtTheRoot() {
        MainActivity activity = launch();
        click(activity, R.id.staticButton);

        // Back with two screens pops one, makes Home visible again and leaves the activity
        // running.
        activity.onBackPressed();
        idle(500);
        assertEquals(1, contentArea(activity).getChildCount());
        assertEquals(View.VISIBLE, top(activity).getVisibility());
        assertTrue(!activity.isFinishing());

        // Back at the root finishes the activity; the check follows without idling, so finishing
        // happens within the call.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popToViewClassAndPopToRootLeaveTheRightStack() {
        MainActivity activity = launch();
        click(activity, R.id.staticButton);
        NavigationController nav = nav(activity);
        nav.pushView(new AnimatedStickersView(activity), false);
        nav.pushView(new AnimatedStickersView(activity), false);

        // The stack is Home, Static, Animated, Animated; popping to StaticStickersView leaves Home
        // and Static. The content area also drops the removed views, leaving 2 children with
        // Static visible.
        nav.popToViewClass(StaticStickersView.class, false);
        assertEquals(2, nav.getViews().size());
        assertEquals(2, contentArea(activity).getChildCount());
        assertTrue(top(activity) instanceof StaticStickersView);
        assertEquals(View.VISIBLE, top(activity).getVisibility());

        nav.pushView(new AnimatedStickersView(activity), false);
        // Checked straight away with no idle: the pop to root takes no animation flag.
        nav.popToRootViewController();
        assertEquals(1, nav.getViews().size());
        assertTrue(top(activity) instanceof HomeView);
        assertEquals(View.VISIBLE, top(activity).getVisibility());
    }

    @Test
    public void handleExceptionShowsAnAlertWithTheMessage() {
        MainActivity activity = launch();
        // The expected alert has the fixed title "Unexpected Error" and the exception's own
        // message as its text.
        App.handleException(activity, new IllegalStateException("disk full"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Unexpected Error", shadowOf(dialog).getTitle().toString());
        assertEquals("disk full", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
