package com.mibelix.problem;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
