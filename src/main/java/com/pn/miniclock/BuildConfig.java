package com.pn.miniclock;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
