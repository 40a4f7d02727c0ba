/*
 * Process-wide list of native ads, reached through a lazily created singleton with double-checked
 * locking. ExitDialog adds each ad it keeps. destroyAll() destroys every entry and empties the
 * list, and getNativeAds() returns the live list rather than a copy.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdRegistry {
    public static NativeAdRegistry instance;
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static NativeAdRegistry getInstance() {
        if (instance == null) {
            synchronized (NativeAdRegistry.class) {
                if (instance == null) {
                    instance = new NativeAdRegistry();
                }
            }
        }

        return instance;
    }

    public void add(UnifiedNativeAd nativeAd) {
        nativeAds.add(nativeAd);
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }

    public UnifiedNativeAd get(int i) {
        return nativeAds.get(i);
    }

    public void destroyAll() {
        for (UnifiedNativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
    }
}
