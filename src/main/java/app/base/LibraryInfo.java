/*
 * Compile-time constants describing this library's package, build type, flavor and version; all
 * are static final.
 */
package app.base;

public final class LibraryInfo {
  public static final String LIBRARY_PACKAGE = "com.example.baselib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
