package my.com.fendavel.moomooda;

import com.facebook.soloader.SoLoader;

/**
 * Test-side host part: the App that Robolectric creates (robolectric.properties names it). A phone
 * gives SoLoader a native library directory; Robolectric leaves it null, so SoLoader is put in its
 * test mode before App.onCreate runs unchanged.
 */
public class RobolectricHostApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
