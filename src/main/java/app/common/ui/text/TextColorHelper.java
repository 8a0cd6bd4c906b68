package app.common.ui.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Small view helpers: text colour from a colour resource, alpha fades and string builders.
 */
public class TextColorHelper {

    public static void setTextColor(Context context, int colorId, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, colorId));
    }

    // fades the view to alpha over the given milliseconds
    public static void fade(View view, float alpha, long duration) {
        view.animate().alpha(alpha).setDuration(duration);
    }

    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }
}
