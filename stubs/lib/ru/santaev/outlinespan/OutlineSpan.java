// Stand-in for OutlineSpan (ru.santaev.outlinespan, not served): a span that draws its text with
// an outline of the given colour and width under the normal fill.
package ru.santaev.outlinespan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class OutlineSpan extends ReplacementSpan {
    private final int strokeColor;
    private final float strokeWidth;

    public OutlineSpan(int strokeColor, float strokeWidth) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) paint.getFontMetricsInt(fm);
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint stroke = new Paint(paint);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(strokeWidth);
        stroke.setColor(strokeColor);
        canvas.drawText(text, start, end, x, y, stroke);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
