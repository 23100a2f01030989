/*
 * Reads and writes typed preference values through PreferenceProvider, using the app's
 * ContentResolver. A read is an insert carrying type, key and default. The provider answers with a
 * URI whose text after CONTENT_URI and one slash is the stored value, which each getter cuts off
 * at URI_PREFIX_LENGTH and parses. A write is an update carrying the same three fields. Resolver
 * exceptions caught here become the default on reads and a printed stack trace on writes.
 */
package com.velmetor.fastcharger.preference;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import app.base.AppContext;

public class PreferenceHelper {

    /**
     * These field names must match the keys PreferenceProvider reads back from the ContentValues.
     */
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_KEY = "key";
    public static final String FIELD_VALUE = "value";

    public static int getInt(String key, int defaultValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_INT);
        contentValues.put(FIELD_KEY, key);
        // The default travels with the request, and the provider passes it on as the fallback for
        // the read.
        contentValues.put(FIELD_VALUE, defaultValue);
        Uri uri;
        try {
            uri = getResolver().insert(PreferenceProvider.CONTENT_URI, contentValues);
        } catch (RuntimeException e) {
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        }
        // For an answer ending in "/42", the text after the prefix is "42", and Integer.valueOf
        // gives 42.
        return Integer.valueOf(uri.toString().substring(PreferenceProvider.URI_PREFIX_LENGTH));
    }

    public static long getLong(String key, long defaultValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_LONG);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, defaultValue);
        Uri uri;
        try {
            uri = getResolver().insert(PreferenceProvider.CONTENT_URI, contentValues);
        } catch (RuntimeException e) {
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        }
        String str = uri.toString();
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        // A URI that ends right after the slash, as the provider builds for an unmatched type, has
        // a length equal to the prefix and returns the default.
        if (str.length() <= PreferenceProvider.URI_PREFIX_LENGTH) {
            return defaultValue;
        }
        return Long.valueOf(uri.toString().substring(PreferenceProvider.URI_PREFIX_LENGTH));
    }

    private static ContentResolver getResolver() {
        // AppContext.getContext() supplies the resolver, so these static methods need no context
        // argument.
        return AppContext.getContext().getContentResolver();
    }

    public static String getString(String key, String defaultValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_STRING);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, defaultValue);
        Uri uri;
        try {
            uri = getResolver().insert(PreferenceProvider.CONTENT_URI, contentValues);
        } catch (RuntimeException e) {
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        }
        String str = uri.toString();
        // Only an answer shorter than the prefix yields the default; that is CONTENT_URI alone,
        // sent for a null stored value. An answer ending in the slash returns the empty string.
        if (str.length() < PreferenceProvider.URI_PREFIX_LENGTH) {
            return defaultValue;
        }
        return String.valueOf(str.substring(PreferenceProvider.URI_PREFIX_LENGTH));
    }

    /**
     * Issues a long read with default 0 and reports only whether the provider answered with a URI;
     * the value itself is ignored. Only IllegalArgumentException and IllegalStateException are
     * caught here, so other runtime exceptions reach the caller.
     */
    public static boolean ensureKey(String key) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_LONG);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, 0);

        try {
            Uri uri = getResolver().insert(PreferenceProvider.CONTENT_URI, contentValues);
            if (uri == null) {
                return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_BOOLEAN);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, defaultValue);

        Uri uri;
        try {
            uri = getResolver().insert(PreferenceProvider.CONTENT_URI, contentValues);
        } catch (RuntimeException e) {
            return defaultValue;
        }
        if (uri == null) {
            return defaultValue;
        }
        // Boolean.valueOf is true only for "true", ignoring case, so any other tail reads as false
        // rather than as the default.
        return Boolean.valueOf(uri.toString().substring(PreferenceProvider.URI_PREFIX_LENGTH));
    }

    public static void putInt(String key, int value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_INT);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, value);

        try {
            // Selection arguments are null because the provider routes the write by the type field
            // alone. Failures are printed and dropped, so the caller cannot tell that a write
            // failed.
            getResolver().update(PreferenceProvider.CONTENT_URI, contentValues, null, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void putLong(String key, long value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_LONG);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, value);

        try {
            getResolver().update(PreferenceProvider.CONTENT_URI, contentValues, null, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void putString(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_STRING);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, value);

        try {
            getResolver().update(PreferenceProvider.CONTENT_URI, contentValues, null, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(String key, boolean value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(FIELD_TYPE, PreferenceProvider.TYPE_BOOLEAN);
        contentValues.put(FIELD_KEY, key);
        contentValues.put(FIELD_VALUE, value);

        try {
            getResolver().update(PreferenceProvider.CONTENT_URI, contentValues, null, null);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
