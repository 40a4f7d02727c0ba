package app.core;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.videoStar.videophoto.master.videoEditor.effects.camera";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.0.8";
}
