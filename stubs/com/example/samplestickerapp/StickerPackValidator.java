/*
 * Stand-in, written for this app from its callers: checks a sticker pack before it is handed to
 * WhatsApp.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import java.io.IOException;

public class StickerPackValidator {
    static final int MIN_STICKERS = 3;
    static final int MAX_STICKERS = 30;

    /**
     * Throws IllegalStateException when the identifier or name is empty, the pack has fewer than
     * 3 or more than 30 stickers, or a sticker file does not open through the provider.
     */
    public static void verifyStickerPackValidity(Context context, StickerPack pack) throws IllegalStateException {
        if (TextUtils.isEmpty(pack.identifier)) {
            throw new IllegalStateException("sticker pack identifier is empty");
        }
        if (TextUtils.isEmpty(pack.name)) {
            throw new IllegalStateException("sticker pack name is empty, identifier: " + pack.identifier);
        }
        int count = pack.stickers.size();
        if (count < MIN_STICKERS || count > MAX_STICKERS) {
            throw new IllegalStateException("sticker pack " + pack.identifier + " has " + count
                    + " stickers, it needs " + MIN_STICKERS + " to " + MAX_STICKERS);
        }
        for (String fileName : pack.stickers) {
            try {
                AssetFileDescriptor fd = context.getContentResolver()
                        .openAssetFileDescriptor(StickerContentProvider.stickerUri(pack.identifier, fileName), "r");
                if (fd == null) {
                    throw new IOException("no descriptor");
                }
                fd.close();
            } catch (IOException e) {
                throw new IllegalStateException("cannot open sticker file " + fileName + " of " + pack.identifier, e);
            }
        }
    }
}
