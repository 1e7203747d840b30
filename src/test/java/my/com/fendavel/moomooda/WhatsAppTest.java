/*
 * Robolectric checks of adding the sticker pack to WhatsApp from the static screen. install puts
 * bare packages into Robolectric's package manager. whitelist and the last test register
 * CursorProvider instances under WhatsApp's whitelist-check authorities or the app's
 * sticker-provider authority, each returning a fixed cursor. Tests tap the WhatsApp button or feed
 * an activity result, then check the started intent, request code, toast, log or alert. A
 * CursorProvider set up at StickerContentProvider.AUTHORITY takes that authority's queries for the
 * test, which lets pack data be empty or invalid.
 */
package my.com.fendavel.moomooda;

import static my.com.fendavel.moomooda.MainActivityTest.click;
import static my.com.fendavel.moomooda.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.example.samplestickerapp.StickerContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * WhatsApp is a host program and is not rebuilt: here it is Robolectric's package manager with
 * the package installed, and CursorProvider where WhatsApp's own provider must answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {
    /**
     * The test's own copy of the action, so a change to the app's constant makes these tests fail.
     */
    static final String ADD_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    /** Another app's provider: answers a query with the cursor set for the uri's first segment. */
    public static class CursorProvider extends ContentProvider {
        final Map<String, Cursor> answers = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return answers.get(uri.getPathSegments().get(0));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static Cursor cursor(String[] columns, Object[]... rows) {
        // One row per array and no rows gives an empty cursor, which the last test uses as a pack
        // list with nothing in it.
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    static void install(Activity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Only the package name is set; the tests below show this is enough for the app to treat
        // the package as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    static void whitelist(String packageName, int result) {
        // The is_whitelisted query answers one row with a "result" column; per the tests below, 1
        // means that app already has the pack and 0 means it lacks it.
        CursorProvider provider = Robolectric.setupContentProvider(CursorProvider.class,
                packageName + ".provider.sticker_whitelist_check");
        provider.answers.put("is_whitelisted", cursor(new String[]{"result"}, new Object[]{result}));
    }

    static MainActivity openStaticScreen() {
        MainActivity activity = launch();
        click(activity, R.id.staticButton);
        return activity;
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withoutWhatsAppTheErrorToastShows() {
        MainActivity activity = openStaticScreen();
        click(activity, R.id.whatsappButton);
        // With no WhatsApp package installed, the button only shows the error toast and starts
        // nothing for a result.
        assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void thePackGoesToAChooserForWhatsApp() {
        MainActivity activity = openStaticScreen();
        install(activity, "com.whatsapp");
        click(activity, R.id.whatsappButton);

        // With only the consumer app installed and no whitelist provider registered, the add
        // intent is wrapped in a chooser and started with request code ADD_PACK.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StaticStickersView.ADD_PACK, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent add = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ADD_PACK, add.getAction());
        assertEquals("moomooda", add.getStringExtra("sticker_pack_id"));
        assertEquals("MooMooDa", add.getStringExtra("sticker_pack_name"));

        // What WhatsApp then asks the app's provider.
        String authority = add.getStringExtra("sticker_pack_authority");
        // Queries the authority named in the intent for pack moomooda's metadata, as WhatsApp
        // would.
        Cursor pack = activity.getContentResolver().query(
                Uri.parse("content://" + authority + "/metadata/moomooda"), null, null, null, null);
        assertTrue(pack.moveToFirst());
        assertEquals("MooMooDa", pack.getString(pack.getColumnIndexOrThrow(StickerContentProvider.NAME)));
    }

    @Test
    public void thePackGoesToTheAppThatLacksItAndNowhereWhenBothHaveIt() {
        MainActivity activity = openStaticScreen();
        install(activity, "com.whatsapp");
        install(activity, "com.whatsapp.w4b");
        // The consumer app has the pack (1) and the business app lacks it (0), so the intent goes
        // straight to com.whatsapp.w4b with no chooser.
        whitelist("com.whatsapp", 1);
        whitelist("com.whatsapp.w4b", 0);
        click(activity, R.id.whatsappButton);

        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(StaticStickersView.ADD_PACK, started.requestCode);
        assertEquals(ADD_PACK, started.intent.getAction());
        assertEquals("com.whatsapp.w4b", started.intent.getPackage());

        // Once the business app also answers 1, nothing is started and the error toast shows.
        whitelist("com.whatsapp.w4b", 1);
        click(activity, R.id.whatsappButton);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledResultShowsAToastOrLogsTheValidationError() {
        MainActivity activity = openStaticScreen();
        // A cancelled result with no data gives a toast. With a validation_error extra, the
        // message is logged under the screen's TAG instead, as "Validation failed:" joined to the
        // error with no space.
        activity.onActivityResult(StaticStickersView.ADD_PACK, Activity.RESULT_CANCELED, null);
        assertEquals("Sticker pack was not added.", ShadowToast.getTextOfLatestToast());

        activity.onActivityResult(StaticStickersView.ADD_PACK, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", "tray icon too big"));
        assertEquals("Validation failed:tray icon too big",
                ShadowLog.getLogsForTag(StaticStickersView.TAG).get(0).msg);
    }

    @Test
    public void noPackOrAnInvalidPackEndsInAnAlert() {
        MainActivity activity = openStaticScreen();
        CursorProvider packs = Robolectric.setupContentProvider(CursorProvider.class, StickerContentProvider.AUTHORITY);
        String[] columns = {StickerContentProvider.IDENTIFIER, StickerContentProvider.NAME};
        // An empty metadata cursor: no pack is found and the check ends in an alert.
        packs.answers.put(StickerContentProvider.METADATA, cursor(columns));
        click(activity, R.id.whatsappButton);
        assertEquals("could not find any packs", alertMessage());

        packs.answers.put(StickerContentProvider.METADATA, cursor(columns, new Object[]{"moomooda", "MooMooDa"}));
        // One pack with two sticker files, below the range of 3 to 30, so the alert reports 2.
        packs.answers.put(StickerContentProvider.STICKERS, cursor(new String[]{StickerContentProvider.FILE_NAME},
                new Object[]{"01.png"}, new Object[]{"02.png"}));
        click(activity, R.id.whatsappButton);
        assertEquals("sticker pack moomooda has 2 stickers, it needs 3 to 30", alertMessage());
    }
}
