/*
 * Holds the app-wide log tags and the error helpers, and initialises Fresco once when the
 * application starts.
 */
package my.com.fendavel.moomooda;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.dalvelor.UIUtils;

public class App extends Application {
    public static final String URL_TELEGRAM_ADDSTICKERS = "https://t.me/addstickers/moomooda2021";
    public static final String LOGTAGINFO = "MooMooDaInf";
    public static final String LOGTAGERROR = "MooMooDaErr";
    public static void logInfo(String string) {
        Log.i(LOGTAGINFO, string);
    }
    public static void logError(String string, Exception e) {
        Log.e(LOGTAGERROR, string, e);
    }

    /**
     * Logs the exception under the error tag, then passes its message to UIUtils.alert with the
     * title Unexpected Error.
     */
    public static void handleException(Activity activity, Exception e) {
        logError(e.getMessage(), e);
        UIUtils.alert(activity, "Unexpected Error", e.getMessage());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
