package core.common.app.ui.text.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's built-in families (DEFAULT, MONOSPACE, SERIF, SANS_SERIF) by a font
 * from the assets.
 */
public class TypefaceUtil {

    /**
     * family must be the exact name of a static Typeface field. A wrong name is only logged, while
     * a missing asset throws before any field changes.
     */
    public static void setDefaultFont(Context context, String family, String asset) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), asset);
        try {
            Field field = Typeface.class.getDeclaredField(family);
            field.setAccessible(true);
            // Replaces the static field for the whole process, so views that use this family
            // afterwards get the asset font.
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.e("TypefaceUtil", "cannot set " + family, e);
        }
    }
}
