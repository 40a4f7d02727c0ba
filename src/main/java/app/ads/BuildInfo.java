/*
 * Fixed values for the library build: its package name, a release build type with DEBUG off, an
 * empty flavor, and its version code and name.
 */
package app.ads;

/**
 * Build constants of the library.
 */
final public class BuildInfo {
    public static final String LIBRARY_PACKAGE = "com.example.core";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "1.6";
}
