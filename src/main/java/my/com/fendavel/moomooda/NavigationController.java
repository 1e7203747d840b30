/*
 * Keeps a stack of full-screen views in one content area and moves between them with slide
 * animations. The last element of the list is the top of the stack. A push adds the view to the
 * list and to the container. A pop takes it off the list at once but removes it from the container
 * only after its animation ends. The activity and the content area must be set before the first
 * push or pop.
 */
package my.com.fendavel.moomooda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.LinkedList;

import org.dalvelor.UIUtils;

public class NavigationController {
    private Activity activity;
    private ViewGroup contentArea;
    private LinkedList<View> views;

    public NavigationController() {
        this.views = new LinkedList<View>();
    }

    /**
     * Push a view, with animation
     * @param newView
     */
    public void pushView(View newView) {
        pushView(newView, true);
    }

    /**
     * Push a view, with optional animation
     * @param newView
     * @param animated
     */
    public void pushView(final View newView, boolean animated) {
        // Read before the new view is added, so it is the view being covered, or null on the first
        // push.
        final View previousView;

        if (views.isEmpty()) {
            previousView = null;
        } else {
            previousView = views.getLast();
        }

        newView.setVisibility(View.VISIBLE);
        views.add(newView);
        contentArea.addView(newView);

        final boolean isBaseRelativeView = newView instanceof BaseRelativeView;
        if (isBaseRelativeView) {
            BaseRelativeView baseRelativeView = (BaseRelativeView) newView;
            // The controller is attached before viewWasAdded, so the view can already navigate
            // during its own setup.
            baseRelativeView.setNavigationController(this);

            // Runs while the view is already in the container and before any animation, so its
            // layout is inflated at once.
            baseRelativeView.viewWasAdded();
        }

        if (animated) {
            Animation pushin = AnimationUtils.loadAnimation(activity, R.anim.pull_in_right);

            pushin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The covered view is hidden only after the slide-in ends, so it stays visible
                    // behind the incoming view while it moves.
                    if (previousView != null) {
                        previousView.setVisibility(View.GONE);
                    }

                    // With animation, viewDidAppear fires when the slide-in finishes rather than
                    // at the moment of the push.
                    if (newView instanceof BaseRelativeView) {
                        BaseRelativeView baseRelativeView = (BaseRelativeView) newView;
                        baseRelativeView.viewDidAppear();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            newView.startAnimation(pushin);
        } else {
            if (previousView != null) {
                previousView.setVisibility(View.GONE);
            }
            if (isBaseRelativeView) {
                BaseRelativeView baseRelativeView = (BaseRelativeView) newView;
                baseRelativeView.viewDidAppear();
            }
        }
    }

    /**
     * Pop a view, with animation
     */
    public void popView() {
        popView(true);
    }

    /**
     * Pop a view, with optional animation
     * @param animated
     */
    public void popView(boolean animated) {
        // The stack must not be empty: getLast throws NoSuchElementException on an empty list.
        UIUtils.hideKeyboard(activity);
        final View poppedView = views.getLast();
        views.pollLast();

        final View previousView;
        if (views.isEmpty()) {
            previousView = null;
        } else {
            previousView = views.getLast();
        }

        if (poppedView instanceof BaseRelativeView) {
            BaseRelativeView baseRelativeView = (BaseRelativeView) poppedView;
            // Detached at once, so the popped view no longer has a controller while it slides out.
            baseRelativeView.setNavigationController(null);
        }

        if (animated) {
            final Animation pushOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_out_right);

            pushOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The uncovered view is shown as soon as the slide-out starts, so it already
                    // sits underneath the outgoing view.
                    if (previousView != null) {
                        App.logInfo("Setting VISIBLE view=" + previousView.getClass());
                        previousView.setVisibility(View.VISIBLE);

                        if (previousView instanceof BaseRelativeView) {
                            BaseRelativeView baseRelativeView = (BaseRelativeView) previousView;
                            baseRelativeView.viewDidAppear();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removed only when the animation ends, so the popped view stays on screen
                    // while it slides out even though the stack no longer holds it.
                    if (poppedView != null) {
                        contentArea.removeView(poppedView);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            poppedView.startAnimation(pushOutAnimation);
        } else {

            if (previousView != null) {
                App.logInfo("Setting VISIBLE view=" + previousView.getClass());
                previousView.setVisibility(View.VISIBLE);

                if (previousView instanceof BaseRelativeView) {
                    BaseRelativeView baseRelativeView = (BaseRelativeView) previousView;
                    baseRelativeView.viewDidAppear();
                }
            }
            if (poppedView != null) {
                contentArea.removeView(poppedView);
            }
        }

    }

    public void popToRootViewController() {
        // With one view or none this does nothing. Otherwise every view above the first is removed
        // at once, without animation. For example, a stack of Home, Static and HTML ends with only
        // Home, shown again.
        if (views.size() >= 2) {
            while (views.size() >= 2) {
                View poppedView = views.pollLast();
                App.logInfo("popToRootViewController() poppedView=" + poppedView.getClass());
                contentArea.removeView(poppedView);
            }

            View topView = views.getLast();
            topView.setVisibility(View.VISIBLE);
            if (topView instanceof BaseRelativeView) {
                BaseRelativeView baseRelativeView = (BaseRelativeView) topView;
                baseRelativeView.viewDidAppear();
            }
        }
    }

    /**
     * Pops until the top view's class equals clazz exactly; a subclass does not match. If no view
     * matches, the loop empties the whole stack. Each pop leaves the list at once, so the loop
     * ends even when animated.
     */
    public void popToViewClass(Class clazz, boolean animated) {
        while (views.isEmpty() == false) {
            View last = views.getLast();
            if (last.getClass().equals(clazz)) {
                break;
            } else {
                popView(animated);
            }
        }
    }

    // Getters/ Setters
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ViewGroup getContentArea() {
        return contentArea;
    }

    public void setContentArea(ViewGroup contentArea) {
        this.contentArea = contentArea;
    }

    /**
     * Returns the live list, so callers such as MainActivity read the stack directly, and any
     * change made through it changes the navigation state.
     */
    public LinkedList<View> getViews() {
        return views;
    }

    public void setViews(LinkedList<View> views) {
        this.views = views;
    }

}
