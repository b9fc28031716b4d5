package de.valvitor;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "de.valvitor.test";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "instantTest";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.1.0-test";
    public static final String API_BASE_URL = "https://api.example/";
    public static final String ENVIRONMENT_NAME = "TEST";
}
