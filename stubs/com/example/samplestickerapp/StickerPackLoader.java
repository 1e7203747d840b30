/*
 * Stand-in, written for this app from its callers: reads the app's sticker packs through
 * StickerContentProvider, as WhatsApp does.
 */
package com.example.samplestickerapp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public class StickerPackLoader {

    /** The packs with their sticker files; an empty list when there are none. */
    public static ArrayList<StickerPack> fetchStickerPacks(Context context) {
        ContentResolver resolver = context.getContentResolver();
        ArrayList<StickerPack> packs = new ArrayList<>();
        Cursor cursor = resolver.query(uri(StickerContentProvider.METADATA), null, null, null, null);
        // A null cursor gives an empty list in this stub, whereas the sample app's loader throws
        // IllegalStateException; it also throws when no pack is found, which this stub never does.
        if (cursor == null) {
            return packs;
        }
        try {
            while (cursor.moveToNext()) {
                String identifier = cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.IDENTIFIER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.NAME));
                packs.add(new StickerPack(identifier, name, fetchStickers(resolver, identifier)));
            }
        } finally {
            cursor.close();
        }
        return packs;
    }

    private static ArrayList<String> fetchStickers(ContentResolver resolver, String identifier) {
        ArrayList<String> stickers = new ArrayList<>();
        Cursor cursor = resolver.query(uri(StickerContentProvider.STICKERS).buildUpon().appendPath(identifier).build(),
                null, null, null, null);
        if (cursor == null) {
            return stickers;
        }
        try {
            while (cursor.moveToNext()) {
                stickers.add(cursor.getString(cursor.getColumnIndexOrThrow(StickerContentProvider.FILE_NAME)));
            }
        } finally {
            cursor.close();
        }
        return stickers;
    }

    private static Uri uri(String path) {
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY).appendPath(path).build();
    }
}
