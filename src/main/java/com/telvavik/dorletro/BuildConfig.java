package com.telvavik.dorletro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dorletro.shaurmovsky";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "dorletro";
    public static final int VERSION_CODE = 183;
    public static final String VERSION_NAME = "1.9.6";
    public static final long BUILD_TIME = 1625645884718L;
}
