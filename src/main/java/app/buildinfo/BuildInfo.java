/*
 * Compile-time build constants: application id, build type, flavor, version code and name, and
 * debug flag.
 */
package app.buildinfo;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.notifysenderlib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0";
  public static final boolean DEBUG = false;
}
