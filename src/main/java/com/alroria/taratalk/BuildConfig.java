package com.alroria.taratalk;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.alroria.taratalk.iabfree";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "iabfree";
    public static final int VERSION_CODE = 30;
    public static final String VERSION_NAME = "1.21.22.280915";
    // Fields from build type: release
    public static final boolean DEBUG = false;
    // Fields from product flavor: iabfree
    public static final boolean HAS_IAB = false;
}
