package com.velvivik.muftiMenkLectures;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
