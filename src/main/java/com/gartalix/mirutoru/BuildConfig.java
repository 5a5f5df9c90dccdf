package com.gartalix.mirutoru;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
