/*
 * Opens store pages and links through IntentUtils, so a missing handler is logged rather than
 * thrown. A store page falls back from the store scheme to the web address of the same page.
 */
package app.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages and web links.
 */
public class AppLauncher {
    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens the store page of pkg in a store app, or the same page in a browser when no store app
     * starts. src names the calling place and is not used.
     */
    public static void openStorePage(Context context, String pkg, String src) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + pkg));
        // IntentUtils returns false when nothing handles the market scheme, as on a device without
        // a store app.
        if (!IntentUtils.startActivity(context, intent)) {
            openUrl(context, WEB_DETAILS + pkg, src);
        }
    }

    /**
     * Opens this app's own store page.
     */
    public static void openMarket(Context context) {
        openStorePage(context, context.getPackageName(), null);
    }

    public static void openUrl(Context context, String url, String src) {
        // The result is dropped, so a link with no handler does nothing.
        IntentUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
