package my.com.fendavel.moomooda;

import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test-side host part: the App that Robolectric creates for each test (robolectric.properties
 * names it). A phone gives SoLoader a native library directory; Robolectric leaves it null, so
 * SoLoader is put in its test mode before App.onCreate runs unchanged. Robolectric also keeps
 * static state from one test to the next, while each test is a new start of the app: Glide's
 * instance (with requests of the last test in flight) and FileProvider's cache of the last test's
 * files directory are dropped, as a new process would not have them.
 */
public class RobolectricHostApp extends App {
    @Override
    public void onCreate() {
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
