package my.com.fendavel.moomooda;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of every screen that NavigationController stacks. The controller sets itself on push and
 * clears itself on pop, and calls the hooks below; screens override the ones they need.
 */
public class BaseRelativeView extends RelativeLayout {
    protected NavigationController navigationController;

    public BaseRelativeView(Context context) {
        super(context);
    }

    public BaseRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNavigationController(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    /**
     * Called on each push, once the view is in the stack and in the content area.
     */
    public void viewWasAdded() {
    }

    /**
     * Called when the view becomes the visible top of the stack.
     */
    public void viewDidAppear() {
    }

    /**
     * MainActivity hands its activity results to the top screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The activity the view was created with, or null when its context is not one.
     */
    public BaseActivity getBaseActivity() {
        Context context = getContext();
        return context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    public Activity getActivity() {
        return getBaseActivity();
    }
}
