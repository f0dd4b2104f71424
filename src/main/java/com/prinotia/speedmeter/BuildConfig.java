package com.prinotia.speedmeter;

/**
 * Build flags: IS_SHOW shows the discover tab and the news lists, HAS_SET the settings tab.
 */
public final class BuildConfig {
    public static final boolean IS_SHOW = true;
    public static final boolean HAS_SET = true;
}
