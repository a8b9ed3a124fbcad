package text;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.Objects;

/**
 * A text shown on screen: a string resource, a plain text, or a text put into a string resource
 * as its format argument.
 */
public class DisplayText {
    @StringRes
    private final int textRes;
    private final String text;

    public DisplayText(@StringRes int textRes) {
        this(null, textRes);
    }

    public DisplayText(String text) {
        this(text, -1);
    }

    public DisplayText(String text, @StringRes int textRes) {
        this.text = text;
        this.textRes = textRes;
    }

    public String getText(Context context) {
        if (textRes == -1) {
            return text;
        }
        return text == null ? context.getString(textRes) : context.getString(textRes, text);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DisplayText)) {
            return false;
        }
        DisplayText other = (DisplayText) obj;
        return textRes == other.textRes && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(textRes, text);
    }
}
