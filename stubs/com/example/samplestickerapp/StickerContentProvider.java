/*
 * Stand-in, written for this app from its callers: the sticker content provider that
 * StaticStickersView names to WhatsApp. It serves the packs of assets/contents.json; each pack's
 * sticker files lie in assets/<identifier>/.
 */
package com.example.samplestickerapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "my.com.fendavel.moomooda.stickercontentprovider";
    public static final String IDENTIFIER = "sticker_pack_identifier";
    public static final String NAME = "sticker_pack_name";
    public static final String FILE_NAME = "sticker_file_name";
    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";

    private static final int PACKS = 1;
    private static final int PACK = 2;
    private static final int PACK_STICKERS = 3;
    private static final int STICKER_FILE = 4;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        matcher.addURI(AUTHORITY, METADATA, PACKS);
        matcher.addURI(AUTHORITY, METADATA + "/*", PACK);
        matcher.addURI(AUTHORITY, STICKERS + "/*", PACK_STICKERS);
        matcher.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKER_FILE);
        return true;
    }

    /** The uri of one sticker file of a pack. */
    public static Uri stickerUri(String identifier, String fileName) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(STICKERS_ASSET).appendPath(identifier).appendPath(fileName).build();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = matcher.match(uri);
        List<String> segments = uri.getPathSegments();
        try {
            JSONArray packs = readPacks();
            if (match == PACKS || match == PACK) {
                // Only identifier and name columns; the sample app's provider also returns further
                // pack columns, such as the publisher and the tray image file.
                MatrixCursor cursor = new MatrixCursor(new String[]{IDENTIFIER, NAME});
                for (int i = 0; i < packs.length(); i++) {
                    JSONObject pack = packs.getJSONObject(i);
                    if (match == PACKS || pack.getString("identifier").equals(segments.get(1))) {
                        cursor.addRow(new Object[]{pack.getString("identifier"), pack.getString("name")});
                    }
                }
                return cursor;
            }
            if (match == PACK_STICKERS) {
                MatrixCursor cursor = new MatrixCursor(new String[]{FILE_NAME});
                for (int i = 0; i < packs.length(); i++) {
                    JSONObject pack = packs.getJSONObject(i);
                    if (pack.getString("identifier").equals(segments.get(1))) {
                        JSONArray stickers = pack.getJSONArray("stickers");
                        for (int s = 0; s < stickers.length(); s++) {
                            cursor.addRow(new Object[]{stickers.getString(s)});
                        }
                    }
                }
                return cursor;
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("could not read contents.json", e);
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    private JSONArray readPacks() throws IOException, JSONException {
        InputStream in = getContext().getAssets().open("contents.json");
        try {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            return new JSONObject(new String(bytes, "UTF-8")).getJSONArray("sticker_packs");
        } finally {
            in.close();
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Not a sticker file: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        try {
            return getContext().getAssets().openFd(segments.get(1) + "/" + segments.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException("No sticker file: " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only sticker files get a type here, always image/png, and other uris give null. The
        // sample app's provider returns cursor types for the metadata and stickers uris,
        // image/webp for sticker files, and throws IllegalArgumentException for unknown uris.
        return matcher.match(uri) == STICKER_FILE ? "image/png" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
