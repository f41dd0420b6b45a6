package com.samsung.android.dalvovex.api;

public final class BuildConfig {
}
