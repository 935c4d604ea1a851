/*
 * Picks a launcher class by the ad type of an ad unit's first frame and builds it by reflection.
 * Map keys must be upper-case, because the type is upper-cased with Locale.US before lookup. A
 * null result comes from a missing argument, an empty frame list, a missing or empty type, an
 * unmapped type, or a constructor failure. Only the constructor failure is logged.
 */
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class TakeoverAdLauncherMappedCreator implements TakeoverAdLauncherCreator {
	
	private static final String TAG = TakeoverAdLauncherMappedCreator.class.getSimpleName();
	
	private final Map<String, Class<? extends TakeoverAdLauncher>> adLauncherClasses;
	
	public TakeoverAdLauncherMappedCreator(final Map<String, Class<? extends TakeoverAdLauncher>> adLauncherClasses) {
		this.adLauncherClasses = adLauncherClasses;
	}

	@Override
	public final TakeoverAdLauncher createTakeoverAdLauncher(final Context context,
			  												 final FlurryAds platformModule,
			  												 final AdUnityAdLog log,
			  												 final AdUnit adUnit) {
		TakeoverAdLauncher adLauncher = null;
		
		// All four arguments are passed straight to the launcher constructor, so any null ends the
		// attempt early.
		if (context != null && platformModule != null && log != null && adUnit != null) {
			final List<AdFrame> adFrames = adUnit.c();
			if (adFrames != null && !adFrames.isEmpty()) {
				final AdFrame innerFrame = adFrames.get(0);
				if (innerFrame != null) {
					// Only the first frame decides; a frame type "admob" is looked up as "ADMOB".
					final String adType = innerFrame.c().toString();
					if (!TextUtils.isEmpty(adType)) {
						final Class<? extends TakeoverAdLauncher> adLauncherClass = (adLauncherClasses != null) ? adLauncherClasses.get(adType.toUpperCase(Locale.US)) : null;
						if (adLauncherClass != null) {
							final String creatingMessage = "Creating ad network takeover launcher: " + adLauncherClass.getSimpleName() + " for type:" + adType;
							try {
								// getDeclaredConstructor sees only constructors declared on that
								// class itself, with exactly these four parameter types; inherited
								// ones are not found.
								final Constructor<? extends TakeoverAdLauncher> ctor = adLauncherClass.getDeclaredConstructor(new Class[] {Context.class, FlurryAds.class, AdUnityAdLog.class, AdUnit.class});
								adLauncher = ctor.newInstance(context, platformModule, log, adUnit);
							} catch (final NoSuchMethodException e) {
								Log.e(TAG, "Cannot create ad network takeover launcher for type = " + adType, e);
							} catch (final IllegalArgumentException e) {
								Log.e(TAG, "Cannot create ad network takeover launcher for type = " + adType, e);
							} catch (final InstantiationException e) {
								Log.e(TAG, "Cannot create ad network takeover launcher for type = " + adType, e);
							} catch (final IllegalAccessException e) {
								Log.e(TAG, "Cannot create ad network takeover launcher for type = " + adType, e);
							} catch (final InvocationTargetException e) {
								Log.e(TAG, "Cannot create ad network takeover launcher for type = " + adType, e);
							}
						}
					}
				}
			}
		}

		return adLauncher;
	}
	
}
