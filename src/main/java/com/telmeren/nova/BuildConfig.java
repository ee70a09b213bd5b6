package com.telmeren.nova;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
