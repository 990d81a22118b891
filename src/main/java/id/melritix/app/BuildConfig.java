package id.melritix.app;

public final class BuildConfig {

    /** Whether the build type is debuggable. */
    public static final boolean DEBUG = false;

    /** The application ID. Can be used for identifying your application. */
    public static final String APPLICATION_ID = "sch.id.musakarta.melritix";

    /** The build type name. Used for differentiating between build types. */
    public static final String BUILD_TYPE = "release";

    /** The version code of the application. Can be used for comparisons between versions. */
    public static final int VERSION_CODE = 23;

    /** The version name of the application. */
    public static final String VERSION_NAME = "3.8.0";

}
