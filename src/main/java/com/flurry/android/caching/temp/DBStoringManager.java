/*
 * Declares a public class that has no fields or methods.
 */
package com.flurry.android.caching.temp;

public class DBStoringManager {
}
