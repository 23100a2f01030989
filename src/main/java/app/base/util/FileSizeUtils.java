/*
 * Turns byte counts into readable sizes with 1024-based units. toSizeResult picks a unit up to GB
 * and returns a float with its unit. formatSize builds an exact three-decimal string by long
 * division and rounds it with BigDecimal. The one- and two-decimal variants share
 * formatWithPattern, which scales by 1024 up to GB and formats with a US-locale DecimalFormat.
 */
package app.base.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * common utils for format file size
 */
public class FileSizeUtils {
    public static final long BYTES_PER_TB = 1024L * 1024L * 1024L * 1024L;
    public static final long BYTES_PER_GB = 1024L * 1024L * 1024L;
    public static final long BYTES_PER_MB = 1024L * 1024L;
    public static final long BYTES_PER_KB = 1024L;
    public static final long BYTE = 1L;

    /**
     * Units stop at GB, so 2 TB gives 2048.0 GB, and negative sizes fall through to B unchanged.
     * For example, 1536 is at least 1024 but below 1 MB, so the result is 1.5 with unit KB.
     */
    public static SizeResult toSizeResult(long size) {
        SizeResult result = new SizeResult();
        if (size >= BYTES_PER_GB) {
            result.unit = "GB";
            result.size = (float) size / BYTES_PER_GB;
        } else if (size >= BYTES_PER_MB) {
            result.unit = "MB";
            result.size = (float) size / BYTES_PER_MB;
        } else if (size >= BYTES_PER_KB) {
            result.unit = "KB";
            result.size = (float) size / BYTES_PER_KB;
        } else {
            result.unit = "B";
            result.size = (float) size;
        }
        return result;
    }

    /**
     * Formats a byte size as GB, MB or KB, rounded half up to the given number
     * of decimal digits. Sizes below 1 KB give "0 KB" or "< 1 KB".
     * 
     * @param fileSize
     *            byte size
     * @param maxDecimalDigit
     *            max decimal digit length, 0 means no decimal point
     * @return size string
     */
    public static String formatSize(long fileSize, int maxDecimalDigit) {
        // A negative size is returned as its plain number with no unit.
        if (fileSize < 0) {
            return String.valueOf(fileSize);
        } else if (fileSize >= BYTES_PER_GB) {
            // Three fractional digits are found by repeated remainder-times-ten division, so the
            // string is exact to the third digit, cut off rather than rounded, before BigDecimal
            // rounds it. Each remainder is below the unit, so multiplying it by ten cannot
            // overflow a long.
            long temp1 = fileSize % BYTES_PER_GB;
            long temp2 = temp1 * 10;
            long temp3 = temp2 % BYTES_PER_GB;
            long temp4 = temp3 * 10;
            long temp5 = temp4 % BYTES_PER_GB;
            long temp6 = temp5 * 10;
            String sSize = (String.valueOf(fileSize / BYTES_PER_GB) + "."
                    + String.valueOf(temp2 / BYTES_PER_GB) + String.valueOf(temp4 / BYTES_PER_GB) + String
                        .valueOf(temp6 / BYTES_PER_GB));
            // setScale rounds half up to maxDecimalDigit. Asking for more than three digits pads
            // with zeros, and 0 gives a whole number with no point.
            BigDecimal decimal = new BigDecimal(sSize);
            return String.format("%sGB",
                    decimal.setScale(maxDecimalDigit, BigDecimal.ROUND_HALF_UP).toString());
        } else if (fileSize >= BYTES_PER_MB) {
            long temp1 = fileSize % BYTES_PER_MB;
            long temp2 = temp1 * 10;
            long temp3 = temp2 % BYTES_PER_MB;
            long temp4 = temp3 * 10;
            long temp5 = temp4 % BYTES_PER_MB;
            long temp6 = temp5 * 10;
            String sSize = (String.valueOf(fileSize / BYTES_PER_MB) + "."
                    + String.valueOf(temp2 / BYTES_PER_MB) + String.valueOf(temp4 / BYTES_PER_MB) + String
                        .valueOf(temp6 / BYTES_PER_MB));
            BigDecimal decimal = new BigDecimal(sSize);
            return String.format("%sMB",
                    decimal.setScale(maxDecimalDigit, BigDecimal.ROUND_HALF_UP).toString());
        } else if (fileSize >= BYTES_PER_KB) {
            // Example trace for 1536 bytes: 1536 % 1024 = 512, and 5120 / 1024 gives 5 with
            // remainder 0, so the next two digits are 0. That builds "1.500", which rounds to
            // "1.50KB" for two digits; unlike the "0 KB" case, no space comes before the unit.
            long temp1 = fileSize % BYTES_PER_KB;
            long temp2 = temp1 * 10;
            long temp3 = temp2 % BYTES_PER_KB;
            long temp4 = temp3 * 10;
            long temp5 = temp4 % BYTES_PER_KB;
            long temp6 = temp5 * 10;
            String sSize = (String.valueOf(fileSize / BYTES_PER_KB) + "."
                    + String.valueOf(temp2 / BYTES_PER_KB) + String.valueOf(temp4 / BYTES_PER_KB) + String
                        .valueOf(temp6 / BYTES_PER_KB));
            BigDecimal decimal = new BigDecimal(sSize);
            return String.format("%sKB",
                    decimal.setScale(maxDecimalDigit, BigDecimal.ROUND_HALF_UP).toString());
        } else {
            // Below 1 KB the exact count is not shown: 0 gives "0 KB", and 1 to 1023 give "< 1
            // KB".
            if (fileSize == 0) {
                return "0 KB";
            } else {
                return "< 1 KB";
            }
        }
    }

    /**
     * Starts in bytes and divides by 1024 at most three times, and each check tests the value
     * already divided. For example 3221225472 becomes 3145728 KB, then 3072 MB, then 3.0 GB. Below
     * 1024 magnitude stays null, and "B" is appended instead.
     */
    private static String formatWithPattern(long size, String pattern) {
        String magnitude = null;
        float result = size;
        if (size >= 1024) {
            result = (float) (size / 1024.0);
            magnitude = "KB";
            if (result >= 1024) {
                // M
                result = (result / 1024f);
                magnitude = "MB";
            }
            if (result >= 1024) {
                // G
                result = (result / 1024f);
                magnitude = "GB";
            }
        }
        // Locale.US fixes the decimal separator as a dot, whatever the device locale is.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        DecimalFormat format = new DecimalFormat(pattern, symbols);
        // DecimalFormat rounds half-even by default, so 1280 bytes (1.25 KB) with "#0.0" gives
        // "1.2KB".
        String totalSize = format.format(result);
        StringBuilder builder = new StringBuilder(
                totalSize);
        if (magnitude != null) {
            builder.append(magnitude);
        } else {
            builder.append("B");
        }
        return builder.toString();
    }

    /**
     * file size format, one decimal additionally
     * 
     * @param size
     *            byte size
     * @return after format
     */
    public static String formatSizeOneDecimal(long size) {
        // Example: 1536 gives "1.5KB" and 500 gives "500.0B".
        return formatWithPattern(size, "#0.0");
    }

    /**
     * file size format, two decimal additionally
     * 
     * @param size
     *            byte size
     * @return after format
     */
    public static String formatSizeTwoDecimals(long size) {
        // Example: 1536 gives "1.50KB" and 3221225472 gives "3.00GB".
        return formatWithPattern(size, "#0.00");
    }

}
