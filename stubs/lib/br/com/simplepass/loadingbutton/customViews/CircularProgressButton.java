// Stand-in for loading-button-android's CircularProgressButton (not served): startAnimation hides
// the text, disables the button and spins an arc in its place; revertAnimation brings it back.
package br.com.simplepass.loadingbutton.customViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator spin = ValueAnimator.ofFloat(0, 360);
    private CharSequence idleText;
    private boolean busy;

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        spin.setDuration(1000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.addUpdateListener(a -> invalidate());
    }

    public void setDrawableBackground(Drawable drawable) {
        setBackground(drawable);
    }

    /**
     * The button keeps its full size and shape here, while the library first shrinks it into a
     * circle before the spinner shows.
     */
    public void startAnimation() {
        busy = true;
        idleText = getText();
        setText(null);
        setEnabled(false);
        spin.start();
    }

    public void revertAnimation() {
        if (!busy) return;
        busy = false;
        spin.cancel();
        setText(idleText);
        setEnabled(true);
    }

    public void dispose() {
        spin.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!busy) return;
        float r = Math.min(getWidth(), getHeight()) / 3f;
        arcPaint.setColor(getCurrentTextColor());
        arcPaint.setStrokeWidth(r / 5);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, (Float) spin.getAnimatedValue(), 270, false, arcPaint);
    }
}
