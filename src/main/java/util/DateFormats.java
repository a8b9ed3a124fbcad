/*
 * Shared constants: two US-locale date patterns, for day.month.year and month/year, and seven
 * ascending playback speed multipliers from 0.5 to 3.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class DateFormats {

    public static final SimpleDateFormat dateFormat;
    public static final SimpleDateFormat monthYearFormat;
    public static final float[] playbackSpeeds;

    static {
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        monthYearFormat = new SimpleDateFormat("MM/yyyy", Locale.US);
        playbackSpeeds = new float[]{0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f, 3f};
    }
}
