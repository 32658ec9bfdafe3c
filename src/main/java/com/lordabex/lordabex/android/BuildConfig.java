package com.lordabex.lordabex.android;

public final class BuildConfig {
    /**
     * This constant is for debug.
     */
    public final static boolean DEBUG = false;

    /**
     * Application identifiers
     */
    public final static String APPLICATION_ID = "com.sfh.sfh";

    /**
     * Android build type
     */
    public final static String BUILD_TYPE = "release";

    /**
     * Version code
     */
    public final static int VERSION_CODE = 62;

    /**
     * Version name
     */
    public final static String VERSION_NAME = "0.98.3";

    /**
     * Product flavor
     */
    public final static String FLAVOR = "sfhGooglePlay";

    /**
     * Different brand flavors
     */
    public final static String FLAVOR_mode = "sfh";

    /**
     * Different store flavors
     */
    public final static String FLAVOR_store = "googlePlay";

    public final static boolean HAS_CONTACTS = false;

    public final static com.lordabex.lordabex.model.ProductType CURRENT_PRODUCT = com.lordabex.lordabex.model.ProductType.TK;

    public final static String PRODUCT = "SFH";

    public final static Boolean IS_GOOGLE_PLAY = true;
}
