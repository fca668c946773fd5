package com.dalnonix.dashdow.sms.plus;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
