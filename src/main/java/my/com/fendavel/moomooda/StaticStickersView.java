/*
 * Shows a screen of 23 fixed sticker images from raw resources and lets the user share one as a
 * PNG, send a sticker pack to WhatsApp, or open a Telegram link. viewWasAdded inflates the layout
 * once, wires the buttons to onClick and has Glide draw the images. onClick finds the action by
 * comparing the clicked view with the stored buttons. A tapped sticker is copied to the files
 * directory and shared through a FileProvider URI. The WhatsApp path validates the packs, targets
 * a chooser or one package by whitelist state, and reads the outcome in onActivityResult under
 * ADD_PACK.
 */
package my.com.fendavel.moomooda;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.samplestickerapp.StickerPack;
import com.example.samplestickerapp.StickerPackLoader;
import com.example.samplestickerapp.StickerPackValidator;
import com.example.samplestickerapp.WhitelistCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.dalvelor.UIUtils;

public class StaticStickersView extends BaseRelativeView implements View.OnClickListener {
    public static final String TAG = "HomeView";
    /**
     * Request code passed to startActivityForResult by both launch methods and matched in
     * onActivityResult, so results for other requests are ignored there.
     */
    public static final int ADD_PACK = 200;
    /**
     * Layout ids of the sticker buttons; position n pairs with RAW_STICKER_IDS[n], so both arrays
     * must keep the same length and order, since loadPNGs and onClick index one by the other's
     * position.
     */
    static final int[] IMAGE_BUTTON_IDS = new int[]{
            R.id.sticker1,
            R.id.sticker2,
            R.id.sticker3,
            R.id.sticker4,
            R.id.sticker5,
            R.id.sticker6,
            R.id.sticker7,
            R.id.sticker8,
            R.id.sticker9,
            R.id.sticker10,
            R.id.sticker11,
            R.id.sticker12,
            R.id.sticker13,
            R.id.sticker14,
            R.id.sticker15,
            R.id.sticker16,
            R.id.sticker17,
            R.id.sticker18,
            R.id.sticker19,
            R.id.sticker20,
            R.id.sticker21,
            R.id.sticker22,
            R.id.sticker23};
    /**
     * Raw PNG resources drawn on the buttons and copied when shared, indexed by the same position
     * as IMAGE_BUTTON_IDS.
     */
    static final int[] RAW_STICKER_IDS = new int[]{
            R.raw.sticker_01,
            R.raw.sticker_02,
            R.raw.sticker_03,
            R.raw.sticker_04,
            R.raw.sticker_05,
            R.raw.sticker_06,
            R.raw.sticker_07,
            R.raw.sticker_08,
            R.raw.sticker_09,
            R.raw.sticker_10,
            R.raw.sticker_11,
            R.raw.sticker_12,
            R.raw.sticker_13,
            R.raw.sticker_14,
            R.raw.sticker_15,
            R.raw.sticker_16,
            R.raw.sticker_17,
            R.raw.sticker_18,
            R.raw.sticker_19,
            R.raw.sticker_20,
            R.raw.sticker_21,
            R.raw.sticker_22,
            R.raw.sticker_23};
    /**
     * Set on the first viewWasAdded call so the layout is inflated and listeners attached only
     * once.
     */
    private boolean added;
    private ImageButton whatsappButton;
    /**
     * Filled in IMAGE_BUTTON_IDS order, so a button's index here is its sticker's index in
     * RAW_STICKER_IDS.
     */
    private ArrayList<ImageButton> stickerButtons = new ArrayList<>();
    private ImageButton closeButton;
    private ImageButton telegramButton;
    private int layoutID = R.layout.static_stickers_view;

    public StaticStickersView(Context context) {
        super(context);
    }

    public StaticStickersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the view on its first call and returns at once on later calls; any exception during
     * inflation or lookup is passed to App.handleException instead of propagating.
     */
    @Override
    public void viewWasAdded() {
        BaseActivity activity = getBaseActivity();
        try {
            // Without this guard a second call would inflate another copy of the layout into this
            // view and append 23 more entries to stickerButtons.
            if (added) {
                return;
            }
            added = true;
            // Inflates the layout and attaches it to this view, so the findViewById calls below
            // can find its children.
            this.inflate(this.getContext(), this.layoutID, this);
            closeButton = (ImageButton) findViewById(R.id.closeButton);
            closeButton.setOnClickListener(this);
            TextView tv = (TextView) findViewById(R.id.headerLabel);
            tv.setText("Static Stickers");
            whatsappButton = (ImageButton) findViewById(R.id.whatsappButton);
            telegramButton = (ImageButton) findViewById(R.id.telegramButton);
            whatsappButton.setOnClickListener(this);
            telegramButton.setOnClickListener(this);
            for (int buttonID : IMAGE_BUTTON_IDS) {
                ImageButton b = (ImageButton) activity.findViewById(buttonID);
                stickerButtons.add(b);
                b.setOnClickListener(this);
            }
            // Runs after the loop because loadPNGs reads stickerButtons by index.
            loadPNGs();
        } catch (Exception ex) {
            App.handleException(activity, ex);
        }
    }

    /**
     * Exceptions from any action, such as a failed copy in shareRawRes or no app for the Telegram
     * intent, are passed to App.handleException.
     */
    @Override
    public void onClick(View v) {
        BaseActivity activity = getBaseActivity();
        try {
            if (closeButton == v) {
                navigationController.popView(true);
            } else if (whatsappButton == v) {
                addToWhatsAppClicked();
            } else if (stickerButtons.contains(v)) {
                // Example: the third button gives n = 2, which selects sticker_03 and the file
                // name sticker2.png.
                int n = stickerButtons.indexOf(v);
                int stickerID = RAW_STICKER_IDS[n];
                String fileName = "sticker" + n + ".png";
                // The resource id is turned into its full name here, and shareRawRes resolves it
                // back with getIdentifier.
                shareRawRes(activity, getResources().getResourceName(stickerID), fileName, "image/png", "Share Sticker");
            } else if (telegramButton == v) {
                telegramButtonClicked();
            }
        } catch (Exception ex) {
            App.handleException(activity, ex);
        }
    }

    /**
     * Queues one Glide load per raw sticker into the button at the same index, scaled to fit a 256
     * by 256 box with fitCenter; stickerButtons must hold at least RAW_STICKER_IDS.length entries
     * or get throws IndexOutOfBoundsException.
     */
    void loadPNGs() {
        BaseActivity activity = getBaseActivity();
        // Binding Glide to the activity ties these requests to its lifecycle.
        RequestManager requestManager = Glide.with(activity);
        for (int n = 0; n < RAW_STICKER_IDS.length; n++) {
            ImageButton b = stickerButtons.get(n);
            int stickerID = RAW_STICKER_IDS[n];
            requestManager.load(stickerID)
                    .override(256, 256)
                    .fitCenter()
                    .into(b);
        }
    }

    // Copies the raw resource into the app's files directory and opens a share chooser for it.
    public static void shareRawRes(Context context, String rawResName, String shareName, String mimeType, String chooser) throws IOException {
        // The copy goes to the app's private files directory; the FileProvider URI below is what
        // exposes it to the receiving app.
        File filesDir = context.getApplicationContext().getFilesDir();

        // A file of the same name from an earlier share is overwritten by the FileOutputStream.
        File file = new File(filesDir, shareName);

        // Each read may fill less than the 500 KB buffer, so only size bytes are written per pass.
        byte[] buffer = new byte[500 * 1024];
        // getIdentifier returns 0 when the name is not a raw resource of this package, and
        // openRawResource then throws Resources.NotFoundException.
        int resID = context.getResources().getIdentifier(rawResName, "raw", context.getPackageName());
        // Both streams are closed when the copy ends, also when a read or write throws.
        try (InputStream inputStream = context.getResources().openRawResource(resID);
             FileOutputStream fOut = new FileOutputStream(file)) {
            // read returns -1 at end of stream, which ends the copy loop.
            int size = inputStream.read(buffer);
            while (size != -1) {
                fOut.write(buffer, 0, size);
                size = inputStream.read(buffer);
            }
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        // Lets the app picked in the chooser read the content URI without any storage permission
        // of its own.
        share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.setType(mimeType);

        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // files directory, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "my.com.fendavel.moomooda", file);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        //launch share intent
        context.startActivity(Intent.createChooser(share, chooser));
    }

    /**
     * Opens App.URL_TELEGRAM_ADDSTICKERS in any app that can view it; an ActivityNotFoundException
     * is not caught here and reaches onClick's catch.
     */
    public void telegramButtonClicked() {
        BaseActivity activity = getBaseActivity();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(App.URL_TELEGRAM_ADDSTICKERS));
        activity.startActivity(i);
    }

    /**
     * Loads the sticker packs, validates each and sends only the first to
     * addStickerPackToWhatsApp; an empty list shows an alert and stops, and any exception from
     * loading or validating is logged and passed to App.handleException.
     */
    public void addToWhatsAppClicked() {
        BaseActivity activity = getBaseActivity();
        ArrayList<StickerPack> stickerPackList = new ArrayList<>();
        try {
            if (activity != null) {
                stickerPackList = StickerPackLoader.fetchStickerPacks(activity);
                if (stickerPackList.size() == 0) {
                    UIUtils.alert(activity, null, "could not find any packs");
                    return;
                }
                for (StickerPack stickerPack : stickerPackList) {
                    StickerPackValidator.verifyStickerPackValidity(activity, stickerPack);
                }
            } else {
                UIUtils.alert(activity, null, "could not fetch sticker packs");
                return;
            }
            StickerPack packToAdd = stickerPackList.get(0);
            addStickerPackToWhatsApp(packToAdd.identifier, packToAdd.name);
        } catch (Exception e) {
            Log.e(TAG, "error fetching sticker packs", e);
            App.handleException(activity, e);
        }
    }

    /**
     * If neither WhatsApp variant is installed, an error toast is shown. If the pack is
     * whitelisted in neither, a chooser opens; if only one variant lacks it, the intent goes to
     * that package; if both have it, the error toast is shown.
     */
    public void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        try {
            if (!WhitelistCheck.isWhatsAppConsumerAppInstalled(getBaseActivity().getPackageManager()) &&
                    !WhitelistCheck.isWhatsAppSmbAppInstalled(getBaseActivity().getPackageManager())) {
                Toast.makeText(getBaseActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            } else {
                boolean isWhitelisted = WhitelistCheck.isStickerPackWhitelistedInWhatsAppConsumer(getBaseActivity(), identifier);
                boolean isWhitelistedSmb = WhitelistCheck.isStickerPackWhitelistedInWhatsAppSmb(getBaseActivity(), identifier);

                if ((!isWhitelisted) && (!isWhitelistedSmb)) {
                    launchIntentToAddPackToChooser(identifier, stickerPackName);
                } else if (!isWhitelisted) {
                    launchIntentToAddPackToSpecificPackage(identifier, stickerPackName, WhitelistCheck.CONSUMER_WHATSAPP_PACKAGE_NAME);
                } else if (!isWhitelistedSmb) {
                    launchIntentToAddPackToSpecificPackage(identifier, stickerPackName, WhitelistCheck.SMB_WHATSAPP_PACKAGE_NAME);
                } else {
                    Toast.makeText(getBaseActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error adding sticker pack to WhatsApp", e);
            Toast.makeText(getBaseActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Setting the package skips the chooser; if that package has no matching activity, the error
     * toast is shown.
     */
    private void launchIntentToAddPackToSpecificPackage(String identifier, String stickerPackName, String whatsappPackageName) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPackName);
        intent.setPackage(whatsappPackageName);
        try {
            getBaseActivity().startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lets the user pick the target app; the result still comes back under ADD_PACK.
     */
    private void launchIntentToAddPackToChooser(String identifier, String stickerPackName) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPackName);
        try {
            getBaseActivity().startActivityForResult(Intent.createChooser(intent, getBaseActivity().getString(R.string.add_to_whatsapp)), ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getBaseActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The extras carry the pack id, the content provider authority the receiving app reads the
     * pack through, and the display name.
     */
    @NonNull
    private Intent createIntentToAddStickerPack(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "my.com.fendavel.moomooda.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    /**
     * Acts only on ADD_PACK results that were cancelled: a returned validation_error extra is
     * logged, and a cancel with no data shows a toast; other results get no handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Log.e(TAG, "Validation failed:" + validationError);
                    }
                } else {
                    Toast.makeText(getBaseActivity(), "Sticker pack was not added.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
