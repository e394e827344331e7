package com.ixneto.jiemowen;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
