package com.fenmetra;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
