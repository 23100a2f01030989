/*
 * Splits a packed color int into red, green and blue bytes, ignoring the top byte.
 */
package app.base.util;

public class ColorUtils {
    public static int[] toRgbComponents(int color) {
        int[] rgb = new int[3];
        rgb[0] = (color >> 16) & 0xFF;
        rgb[1] = (color >> 8) & 0xFF;
        rgb[2] = color & 0xFF;
        return rgb;
    }
}
