/*
 * Builds the effect pickers' filter lists. load creates one passthrough GlSourceConfig, then count
 * - 1 shader filters chosen in turn from five types, starting at a given type. The two public
 * entry points differ only in list length and starting type, and neither reads its Context.
 */
package app.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filter.HueRotateFilter;
import app.filter.MirrorFilter;
import app.filter.RingPulseFilter;
import app.filter.RippleFilter;
import app.filter.TouchWarpFilter;
import app.render.GlSourceConfig;

/**
 * Filter lists index-aligned with MediaUtils' item lists: entry 0 passes the input through
 * ("None"), the others cycle through the project's shader filters. Each call builds new instances,
 * since filters keep GL and animation state.
 */
public class FilterLoader {

    /** One filter per MediaUtils.getGlitchItems entry. */
    public static List<GlSourceConfig> loadGlitchFilters(Context context) {
        // 56 entries: the passthrough plus 55 filters starting at type 2, so entry 1 is a
        // RingPulseFilter and entry 6 is a RingPulseFilter frozen at step 1.
        return load(56, 2);
    }

    /** One filter per MediaUtils.getEffectItems entry. */
    public static List<GlSourceConfig> loadFilters(Context context) {
        return load(59, 0);
    }

    // After each full round of the five filters the next round is frozen at a later animation
    // step (where the filter takes one), so repeated entries differ.
    private static List<GlSourceConfig> load(int count, int first) {
        List<GlSourceConfig> list = new ArrayList<>();
        list.add(new GlSourceConfig());
        // i counts the count - 1 filter entries; each one lands at list index i + 1, after the
        // passthrough.
        for (int i = 0; i < count - 1; i++) {
            GlSourceConfig filter = create((i + first) % 5);
            // For example, i 0 to 4 is round 0 and keeps animating, i 5 to 9 is round 1, frozen at
            // value 1, and i 10 to 14 is round 2.
            int round = i / 5;
            if (round > 0) {
                filter.isAnimating = false;
                filter.setAnimatedValue(round);
            }
            list.add(filter);
        }
        return list;
    }

    private static GlSourceConfig create(int type) {
        switch (type) {
            case 0:
                return new HueRotateFilter();
            case 1:
                return new MirrorFilter();
            case 2:
                return new RingPulseFilter();
            case 3:
                return new RippleFilter();
            // Any type other than 0 to 3 lands here; load only passes 0 to 4, from the modulo.
            default:
                return new TouchWarpFilter();
        }
    }
}
