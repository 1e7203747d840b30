/*
 * Shows a grid of animated GIF stickers and shares the one the user taps. The first time the view
 * is added it inflates its layout, sends the close button and every sticker button to one click
 * handler, and has Glide draw each raw GIF into its button. Position i in resids and position i in
 * viewids describe the same sticker, and stickerButtons keeps that order. The close button pops
 * this view off the navigation stack with animation.
 */
package my.com.fendavel.moomooda;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

public class AnimatedStickersView extends BaseRelativeView implements View.OnClickListener {
    private int layoutID = R.layout.animated_stickers_view;
    private ImageButton closeButton;

    public AnimatedStickersView(Context context) {
        super(context);

    }

    public AnimatedStickersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by the first viewWasAdded so that adding the view again does not inflate the layout or
     * wire the listeners a second time.
     */
    private boolean added;

    @Override
    public void viewWasAdded() {
        BaseActivity activity = getBaseActivity();
        try {
            if (added) return;
            added = true;

            inflate(getContext(), layoutID, this);

            closeButton = (ImageButton) findViewById(R.id.closeButton);
            closeButton.setOnClickListener(this);

            TextView headerLabel = (TextView) findViewById(R.id.headerLabel);
            headerLabel.setText("Animated Stickers");

            // Buttons are added in viewids order, so a button's index in stickerButtons is also
            // its position in resids.
            for (int i = 0; i < viewids.length; i ++) {
                ImageButton stickerButton = (ImageButton) findViewById(viewids[i]);
                stickerButtons.add(stickerButton);
                stickerButton.setOnClickListener(this);
            }

            loadGIFs();

        } catch (Exception e) {
            App.handleException(activity, e);
        }
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = getBaseActivity();
        try {
            // The close button is an ImageButton too, so it must be tested first or it would be
            // handled as a sticker.
            if (closeButton == v) {
                navigationController.popView(true);
            }
            else if (v instanceof ImageButton) {
                ImageButton button = (ImageButton) v;
                stickerButtonClicked(button);
            }
        } catch (Exception e) {
            App.handleException(activity, e);
        }

    }

    private Integer[] resids = {
            R.raw.a01_hehe
            , R.raw.a02_happy_valentine_s
            , R.raw.a03_cheers
            , R.raw.a04_lol

            , R.raw.a05_thumbs
            , R.raw.a06_nom
            , R.raw.a07_rage
            , R.raw.a08_glamup

            , R.raw.a09_tqvm
            , R.raw.a10_yeesang
            , R.raw.a11_muacks
            , R.raw.a12_missu

            , R.raw.a13_cry
            , R.raw.a14_otw
            , R.raw.a15_cincai
            , R.raw.a16_angpow

            , R.raw.a17_angry
            , R.raw.a18_dumbell
            , R.raw.a19_finger_heart
            , R.raw.a20_gongxi

            , R.raw.a21_huggies
            , R.raw.a22_wink
            , R.raw.a23_yahoo
    };
    /**
     * Must keep the same length and order as resids, because loadGIFs indexes both arrays with the
     * same i.
     */
    private Integer[] viewids = {
            R.id.sticker1
            , R.id.sticker2
            , R.id.sticker3
            , R.id.sticker4
            , R.id.sticker5

            , R.id.sticker6
            , R.id.sticker7
            , R.id.sticker8
            , R.id.sticker9
            , R.id.sticker10

            , R.id.sticker11
            , R.id.sticker12
            , R.id.sticker13
            , R.id.sticker14
            , R.id.sticker15

            , R.id.sticker16
            , R.id.sticker17
            , R.id.sticker18
            , R.id.sticker19
            , R.id.sticker20

            , R.id.sticker21
            , R.id.sticker22
            , R.id.sticker23
    };

    private ArrayList<ImageButton> stickerButtons = new ArrayList<>();

    /**
     * Each GIF is decoded at 256 by 256 pixels, scaled to fit, and loaded into its button, which
     * is looked up again by ID.
     */
    void loadGIFs() {
        RequestManager requestManager = Glide.with(getBaseActivity());

        for (int i = 0; i < resids.length; i ++) {
            requestManager.load(resids[i])
                    .override(256, 256)
                    .fitCenter()
                    .into((ImageButton) findViewById(viewids[i]));
        }
    }

    void stickerButtonClicked(ImageButton button) {
        BaseActivity activity = getBaseActivity();
        try {
            // The index comes from the order the buttons were added. For example, R.id.sticker3
            // gives 2, which picks R.raw.a03_cheers and the file name sticker2.gif.
            int stickerIndex = stickerButtons.indexOf(button);
            App.logInfo("animated stickerIndex clicked:" + stickerIndex);

            int aniRes = resids[stickerIndex];

            String fileName = "sticker" + stickerIndex + ".gif";
            // The full resource name is passed on, not the numeric ID, together with the file name
            // and the GIF MIME type.
            String resourceName = getResources().getResourceName(aniRes);
            String mimeType = "image/gif";

            StaticStickersView.shareRawRes(activity, resourceName, fileName, mimeType, "Share Sticker");

        } catch (Exception e) {
            App.handleException(activity, e);
        }
    }
}
