package app.base.util;

/**
 * SizeResult
 * 
 * A file size value with its unit.
 */
public class SizeResult {
    /**
     * Value in unit as set by toSizeResult; for example, 1536 bytes gives 1.5 with "KB".
     */
    public float size;
    public String unit;
}
