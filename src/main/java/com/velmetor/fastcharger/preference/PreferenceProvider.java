/*
 * Exposes MultiProcessPreferences through ContentProvider calls. insert serves typed reads and
 * returns the value appended to CONTENT_URI, update serves typed writes, and query, getType and
 * delete do nothing. PreferenceHelper builds the ContentValues and parses the returned URI.
 */
package com.velmetor.fastcharger.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

public class PreferenceProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.velmetor.fastcharger.pro.provider.multipro.config");
    /**
     * The extra 1 covers the slash that insert places between CONTENT_URI and the value.
     */
    public static final int URI_PREFIX_LENGTH = CONTENT_URI.toString().length() + 1;

    /**
     * Type codes shared with PreferenceHelper; a code outside 1 to 4 matches no branch in insert
     * or update.
     */
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_INT = 3;
    public static final int TYPE_LONG = 4;

    @Override
    public boolean onCreate() {
        // No setup is done; MultiProcessPreferences is fetched on each call.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // Stays empty for an unmatched type, which gives a URI ending in the slash.
        String result = "";
        int type = contentValues.getAsInteger("type");
        if (type == TYPE_BOOLEAN) {
            result += MultiProcessPreferences.getInstance().getBoolean(contentValues.getAsString("key"), contentValues.getAsBoolean("value"));
        } else if (type == TYPE_STRING) {
            String value = MultiProcessPreferences.getInstance().getString(contentValues.getAsString("key"), contentValues.getAsString("value"));
            // A null value comes back as CONTENT_URI alone, which the helper reads as its default.
            if (value == null) {
                return CONTENT_URI;
            }
            result += value;
        } else if (type == TYPE_INT) {
            result += MultiProcessPreferences.getInstance().getInt(contentValues.getAsString("key"), contentValues.getAsInteger("value"));
        } else if (type == TYPE_LONG) {
            result += MultiProcessPreferences.getInstance().getLong(contentValues.getAsString("key"), contentValues.getAsLong("value"));
        }
        // An int 42 comes back as CONTENT_URI + "/42", and a boolean as "/true" or "/false".
        return Uri.parse(CONTENT_URI.toString() + "/" + result);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection,
            String[] selectionArgs) {
        int type = contentValues.getAsInteger("type");
        if (type == TYPE_BOOLEAN) {
            MultiProcessPreferences.getInstance().putBoolean(contentValues.getAsString("key"), contentValues.getAsBoolean("value"));
        } else if (type == TYPE_STRING) {
            MultiProcessPreferences.getInstance().putString(contentValues.getAsString("key"), contentValues.getAsString("value"));
        } else if (type == TYPE_INT) {
            MultiProcessPreferences.getInstance().putInt(contentValues.getAsString("key"), contentValues.getAsInteger("value"));
        } else if (type == TYPE_LONG) {
            MultiProcessPreferences.getInstance().putLong(contentValues.getAsString("key"), contentValues.getAsLong("value"));
        }
        // Returns 1 even when the type matched no branch and nothing was written.
        return 1;
    }
}
