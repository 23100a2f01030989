/*
 * Plain holder pairing a used byte count with a total.
 */
package app.base.util;

public class ByteStats {
    public long used;
    public long total;
}
