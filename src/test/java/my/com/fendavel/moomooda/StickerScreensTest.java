/*
 * Robolectric checks of the two sticker screens. Each test launches the app and opens a screen
 * from Home. It then either waits for Glide to load every button's art, or taps one sticker and
 * reads back the copy written to the files directory and the share intent that was started. Glide
 * decodes off the main thread, so awaitStickers alternates a real sleep with short looper idles
 * until the count of loaded buttons reaches 23.
 */
package my.com.fendavel.moomooda;

import static my.com.fendavel.moomooda.MainActivityTest.click;
import static my.com.fendavel.moomooda.MainActivityTest.idle;
import static my.com.fendavel.moomooda.MainActivityTest.launch;
import static my.com.fendavel.moomooda.MainActivityTest.top;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StickerScreensTest {

    /** Glide decodes on its own threads: idles the main looper until all 23 buttons have art. */
    static void awaitStickers(MainActivity activity, Class<? extends Drawable> type) throws InterruptedException {
        // At most 200 rounds of a 25 ms sleep plus 10 ms of looper time, about 5 s of wall time.
        // If it runs out, the assertion after the loop reports how many had loaded.
        for (int round = 0; round < 200 && loaded(activity, type) < 23; round++) {
            Thread.sleep(25);
            idle(10);
        }
        assertEquals(23, loaded(activity, type));
    }

    static int loaded(MainActivity activity, Class<? extends Drawable> type) {
        int count = 0;
        for (int id : StaticStickersView.IMAGE_BUTTON_IDS) {
            Drawable drawable = ((ImageButton) activity.findViewById(id)).getDrawable();
            // getCurrent gives the drawable a container is showing, or the drawable itself
            // otherwise; a button counts only when that is the expected type.
            count += drawable != null && type.isInstance(drawable.getCurrent()) ? 1 : 0;
        }
        return count;
    }

    /**
     * Reads the stream to its end in 8 KB chunks and then closes it; used to compare raw resources
     * with shared files byte for byte.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Takes the next started activity, so each call uses up one. It expects a chooser titled
     * "Share Sticker" that wraps an ACTION_SEND of the given MIME type, and returns that inner
     * intent.
     */
    static Intent sharedIntent(MainActivity activity, String mime) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Sticker", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(mime, share.getType());
        return share;
    }

    @Test
    public void staticScreenShowsItsHeaderAndStickersAndCloses() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.staticButton);
        assertEquals("Static Stickers", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
        awaitStickers(activity, GlideBitmapDrawable.class);

        click(activity, R.id.closeButton);
        assertTrue(top(activity) instanceof HomeView);
        assertEquals(View.VISIBLE, top(activity).getVisibility());
    }

    @Test
    public void tappingAStaticStickerSharesItsPng() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.staticButton);
        // Button sticker3 shares raw sticker_03 under the name sticker2.png: file names are
        // numbered from zero while button ids start at one, so button n gives sticker(n-1).
        click(activity, R.id.sticker3);

        byte[] raw = read(activity.getResources().openRawResource(R.raw.sticker_03));
        File file = new File(activity.getFilesDir(), "sticker2.png");
        assertArrayEquals(raw, Files.readAllBytes(file.toPath()));

        Intent share = sharedIntent(activity, "image/png");
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri whose authority is the app's package name; reading it
        // through the resolver must give the raw resource's bytes.
        assertEquals("content", uri.getScheme());
        assertEquals("my.com.fendavel.moomooda", uri.getAuthority());
        assertArrayEquals(raw, read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void telegramButtonOpensTheAddStickersLink() {
        MainActivity activity = launch();
        click(activity, R.id.staticButton);
        click(activity, R.id.telegramButton);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the action and the data string are checked, against App's constant.
        assertEquals(App.URL_TELEGRAM_ADDSTICKERS, intent.getDataString());
    }

    @Test
    public void animatedScreenShowsItsHeaderAndGifs() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.animatedButton);
        assertEquals("Animated Stickers", ((TextView) activity.findViewById(R.id.headerLabel)).getText().toString());
        awaitStickers(activity, GifDrawable.class);
    }

    @Test
    public void tappingAnAnimatedStickerSharesItsGif() throws Exception {
        MainActivity activity = launch();
        click(activity, R.id.animatedButton);
        // On the animated screen sticker5 maps to raw a05_thumbs and file sticker4.gif, the same
        // one-lower file index as on the static screen.
        click(activity, R.id.sticker5);

        byte[] raw = read(activity.getResources().openRawResource(R.raw.a05_thumbs));
        assertArrayEquals(raw, Files.readAllBytes(new File(activity.getFilesDir(), "sticker4.gif").toPath()));
        Uri uri = sharedIntent(activity, "image/gif").getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith("sticker4.gif"));
    }
}
