package com.norranix.app.balalaika;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
