package com.symeria.Main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
