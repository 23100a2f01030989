/*
 * Turns any value into its string form while letting null pass through.
 */
package app.base.util;

public class StringUtils {
    /**
     * null stays null; anything else becomes its toString().
     */
    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }
}
