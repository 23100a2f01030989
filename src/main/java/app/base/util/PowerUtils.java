/*
 * Reports whether the screen is on through PowerManager.isScreenOn. It answers false for a null
 * context, a missing service, or any exception on the way.
 */
package app.base.util;

import android.content.Context;
import android.os.PowerManager;

public class PowerUtils {

    /**
     * check if the screen is on
     */
    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null  && pm.isScreenOn()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
}
