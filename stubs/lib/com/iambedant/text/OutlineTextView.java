// Stand-in for OutlineTextView (com.iambedant.text, not served): draws its text outlined. Like the
// library it reads app:outlineColor (default: the text colour) and app:outlineWidth (a float, default
// 0: no outline) from XML, when the app declares those two attrs.
package com.iambedant.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class OutlineTextView extends AppCompatTextView {
    private int outlineColor;
    private float outlineWidth;
    private boolean drawing;

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineColor = getCurrentTextColor();
        int colorAttr = getResources().getIdentifier("outlineColor", "attr", context.getPackageName());
        int widthAttr = getResources().getIdentifier("outlineWidth", "attr", context.getPackageName());
        if (colorAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{colorAttr});
            outlineColor = a.getColor(0, outlineColor);
            a.recycle();
        }
        if (widthAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{widthAttr});
            outlineWidth = a.getFloat(0, 0);
            a.recycle();
        }
    }

    // The colour changes made while drawing the outline must not schedule another draw.
    @Override
    public void invalidate() {
        if (!drawing) super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlineWidth > 0) {
            drawing = true;
            ColorStateList textColors = getTextColors();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(outlineWidth);
            setTextColor(outlineColor);
            super.onDraw(canvas);
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawing = false;
        }
        super.onDraw(canvas);
    }
}
