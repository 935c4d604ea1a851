package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link BannerAdViewCreator} which returns a
 * {@link AppSpotBannerView} depending on the type of {@link AdUnit} specified.
 *
 */
public final class DefaultBannerAdViewCreator implements BannerAdViewCreator {

    // log tag for this class
    private static String logTag = DefaultBannerAdViewCreator.class.getSimpleName();

	// Map of banner creators keyed by the different types which are supported
	private static final Map<String, BannerAdViewCreator> creators;

	/* (non-Javadoc)
	 * @see com.flurry.android.BannerAdViewCreator#createBannerAdView(android.content.Context, com.flurry.android.FlurryAds, com.flurry.android.AdUnityAdLog, com.flurry.android.AdUnit)
	 */
	@Override
	public final AppSpotBannerView createBannerAdView(Context context, FlurryAds adAds,
			AdUnityAdLog adUnitLog, AdUnit adUnit) {
        AppSpotBannerView bannerAdView = null;

        // A null for any argument returns null without logging, so callers must handle a null
        // view.
        if ((context == null) || (adAds == null) || (adUnitLog == null) || (adUnit == null)) {
            return bannerAdView;
        }

		// depending on the type of the passed in AdUnit, delegate creation to the corresponding banner
		// creator
		String type = getType(adUnit);
		// An ad unit whose type cannot be determined also returns null, and nothing is logged.
		if (type != null) {
			BannerAdViewCreator creator = creators.get(type);
			if (creator != null) {
                bannerAdView = creator.createBannerAdView(context, adAds, adUnitLog, adUnit);

			}
			else {
                // Reached only when getType returns a string with no entry in creators, so its
                // strings must match the map keys.
                Log.w(logTag, "Cannot create ad banner for type = " + type);
			}
		}

        return bannerAdView;
	}

	/**
	 * Returns the type corresponding to the supplied {@link AdUnit}
	 *
	 * @param adUnit AdUnit
	 * @return String null if no matching AdUnit type can be determined
	 */
	private static String getType(AdUnit adUnit) {
		if (adUnit != null) {
            final List<AdFrame> adFrame = adUnit.getFrames();
            if (adFrame == null || adFrame.isEmpty()) {
                return null;
            }

            // Only the first frame decides the type, and any later frames are ignored.
            AdFrame frame = adFrame.get(0);
            if (frame == null) {
                return null;
            }

            int frameType = frame.getType();

            // ad type 1 and frame types 1 to 3 are rendered by Flurry itself
            if ((adUnit.getAdType().intValue() == 1) ||
                (frameType == 2) ||
                (frameType == 1) ||
                (frameType == 3)) {
                // Ad type 1 is checked first, so a unit with ad type 1 and frame type 4 still maps
                // to FLURRY.
                return "FLURRY";
            }
      	    
            // frame type 4 is rendered by a third party
            if (frameType == 4) {
    	        return "THIRD_PARTY";
            }			
		}

		// Also reached for frame types outside 1 to 4 when the ad type is not 1, such as frame
		// type 0.
		return null;
	}

	/**
	 * Creates a new instance of {@link DefaultBannerAdViewCreator}
	 */
	public DefaultBannerAdViewCreator() {

	}

	static {
		// setup the map of supported banner creators
		Map<String, BannerAdViewCreator> map = new HashMap<String, BannerAdViewCreator>();
		map.put("FLURRY", new FlurryBannerAdViewCreator());
		map.put("THIRD_PARTY", new ThirdPartyBannerAdViewCreator());
		// The map never changes after class initialization. A new type needs an entry here and a
		// matching return in getType.
		creators = Collections.unmodifiableMap(map);
	}


	/**
	 * {@link BannerAdViewCreator} which returns a {@link AppSpotBannerViewImpl} instance
	 *
	 */
	private static final class FlurryBannerAdViewCreator implements BannerAdViewCreator {
		/* (non-Javadoc)
		 * @see com.flurry.android.BannerAdViewCreator#createBannerAdView(android.content.Context, com.flurry.android.FlurryAds, com.flurry.android.AdUnityAdLog, com.flurry.android.AdUnit)
		 */
		@Override
		public final AppSpotBannerView createBannerAdView(Context context, FlurryAds adAds, AdUnityAdLog adUnitLog, AdUnit adUnit) {
			// Each call builds a new view, and nothing is cached.
			return new AppSpotBannerViewImpl(context, adAds, adUnitLog, adUnit, 0);
		}
	}

}
