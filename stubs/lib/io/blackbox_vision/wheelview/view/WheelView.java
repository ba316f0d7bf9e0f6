// Stand-in for the WheelView library's WheelView (io.blackbox_vision.wheelview, not served): shows
// five rows of its items with the selected one in the middle between two lines. Dragging moves the
// selection row by row (wrapping round when looping is on) and a tap on a row selects it; when the
// finger lifts on a new selection, its index goes to the LoopScrollListener.
package io.blackbox_vision.wheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import io.blackbox_vision.wheelview.LoopScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's WheelView, this stub reads no XML attributes such as text colours, text
 * size, line colour or looping, so these must be set in code. It also has no fling: the rows move
 * only while a finger drags them, stop dead on lift, and are drawn as plain, unscaled text.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float rowHeight;
    private final int touchSlop;
    private List<String> items = new ArrayList<>();
    private LoopScrollListener loopListener;
    private boolean canLoop = true;
    private int initPosition, selected, selectedAtDown;
    private float offset, lastY, downY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffc5c5c5);
        rowHeight = textPaint.getTextSize() * 2.5f;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setItems(List<String> items) {
        this.items = items;
        selected = Math.max(0, Math.min(initPosition, items.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setLoopListener(LoopScrollListener listener) {
        loopListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, linePaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, linePaint);
        for (int k = -VISIBLE_ROWS / 2 - 1; k <= VISIBLE_ROWS / 2 + 1; k++) {
            int index = rowIndex(selected + k);
            if (index < 0) continue;
            textPaint.setColor(k == 0 ? 0xff313131 : 0xffafafaf);
            float y = centerY + k * rowHeight - offset - (textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(items.get(index), getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                selectedAtDown = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                while (offset > rowHeight / 2 && rowIndex(selected + 1) >= 0) {
                    selected = rowIndex(selected + 1);
                    offset -= rowHeight;
                }
                while (offset < -rowHeight / 2 && rowIndex(selected - 1) >= 0) {
                    selected = rowIndex(selected - 1);
                    offset += rowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    int tapped = rowIndex(selected + Math.round((event.getY() - getHeight() / 2f) / rowHeight));
                    if (tapped >= 0) selected = tapped;
                }
                offset = 0;
                invalidate();
                if (selected != selectedAtDown && loopListener != null) loopListener.onItemSelect(selected);
                break;
        }
        return true;
    }

    // The item index shown at a row position, or -1 past the ends when looping is off.
    private int rowIndex(int position) {
        if (canLoop) return (position % items.size() + items.size()) % items.size();
        return position >= 0 && position < items.size() ? position : -1;
    }
}
