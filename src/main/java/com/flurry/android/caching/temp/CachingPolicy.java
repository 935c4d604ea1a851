/*
 * Defines six policy codes, each a distinct single bit (1, 2, 4, 8, 16, 32), so they can be
 * OR-combined and tested with a mask.
 */
package com.flurry.android.caching.temp;

public class CachingPolicy {
    public static final int IGNORE_CACHE        = 0x00000001;
    public static final int CACHE_ONLY          = 0x00000002;
    public static final int NETWORK_ONLY        = 0x00000004;
    public static final int CACHE_ELSE_NETWORK  = 0x00000008;
    public static final int NETWORK_ELSE_CACHE  = 0x00000010;
    public static final int CACHE_THEN_NETWORK  = 0x00000020;
}
