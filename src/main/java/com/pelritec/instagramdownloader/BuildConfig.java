package com.pelritec.instagramdownloader;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
