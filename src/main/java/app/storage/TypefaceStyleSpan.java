/*
 * Text span that draws and measures its text with a fixed Typeface. It fakes any bold or italic
 * that the paint's previous typeface had but the new one lacks.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class TypefaceStyleSpan extends TypefaceSpan {

    public final Typeface typeface;

    public TypefaceStyleSpan(String family, Typeface _typeface) {
        super(family);
        typeface = _typeface;
    }

    public static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        // fake keeps the style bits set on the old typeface but missing from tf. An old
        // BOLD_ITALIC with a BOLD tf leaves only ITALIC, so only the -0.25 skew is added.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring applies the same change as drawing, so the measured width matches the drawn
        // text.
        applyTypeface(paint, typeface);
    }

}
