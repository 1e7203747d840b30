/*
 * Stand-in, written for this app from its callers: asks the package manager whether WhatsApp
 * (consumer or business) is installed, and that app's own provider whether it has a pack.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public class WhitelistCheck {
    public static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";

    public static boolean isWhatsAppConsumerAppInstalled(PackageManager packageManager) {
        return isInstalled(packageManager, CONSUMER_WHATSAPP_PACKAGE_NAME);
    }

    public static boolean isWhatsAppSmbAppInstalled(PackageManager packageManager) {
        return isInstalled(packageManager, SMB_WHATSAPP_PACKAGE_NAME);
    }

    public static boolean isStickerPackWhitelistedInWhatsAppConsumer(Context context, String identifier) {
        return isWhitelisted(context, CONSUMER_WHATSAPP_PACKAGE_NAME, identifier);
    }

    public static boolean isStickerPackWhitelistedInWhatsAppSmb(Context context, String identifier) {
        return isWhitelisted(context, SMB_WHATSAPP_PACKAGE_NAME, identifier);
    }

    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** False when the app is absent or its whitelist provider does not answer. */
    private static boolean isWhitelisted(Context context, String packageName, String identifier) {
        // In the sample app's check, an app that is not installed gives true, so it leaves that
        // app out of the whitelist decision; this stub gives false instead.
        if (!isInstalled(context.getPackageManager(), packageName)) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}
