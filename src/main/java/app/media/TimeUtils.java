/*
 * Converts millisecond durations into clock text and between playback positions and whole
 * percentages. The conversions first truncate the millisecond values to whole seconds.
 */
package app.media;

import app.util.AppUtils;

public class TimeUtils {

    /**
     * Example: 3,725,000 ms gives h=1, m=2, s=5. When h is 0 the hour part and its colon are
     * dropped, minutes are never padded, and seconds under 10 take the "0" prefix argument.
     */
    public static String formatDuration(long durationMilliSec) {
        int h = (int) (durationMilliSec / 3600000);
        int m = (int) (durationMilliSec % 3600000) / 60000;
        int s = (int) ((durationMilliSec % 3600000) % 60000 / 1000);
        return (h > 0 ? h + ":" : "") + m + ":" + (s < 10 ? AppUtils.concatInt("0", s) : AppUtils.concatInt("", s));
    }

    /**
     * Example: part 45,500 and all 180,000 become 45 and 180 seconds, so 45/180*100 = 25. intValue
     * cuts off any fraction.
     */
    public static int percentage(long part, long all) {
        Double percentage = 0.0;
        int pLocal = (int) (part / 1000);
        int durLocal = (int) (all / 1000);
        percentage = Double.valueOf((double) pLocal / (double) durLocal * 100.0);

        return percentage.intValue();
    }

    /**
     * Example: 25 percent of 181,500 ms uses 181 seconds, giving 45.25, which becomes 45 and then
     * 45,000 ms. The result is always a whole number of seconds.
     */
    public static int percentToMillis(int percentage, int durationInMilliSecond) {
        int durationSec = durationInMilliSecond/1000;
        double percentageEnter = percentage;
        double localPart = percentageEnter/100f * (double)durationSec;
        return ((int)localPart)*1000;
    }
}
