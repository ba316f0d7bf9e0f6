// Stand-in for CameraView's DefaultAutoFocusMarker (the camera device is not available here):
// a ring drawn where the view focuses.
package com.otaliastudios.cameraview.markers;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public class DefaultAutoFocusMarker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 32 * Resources.getSystem().getDisplayMetrics().density;

    public DefaultAutoFocusMarker() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 12);
        paint.setColor(Color.WHITE);
    }

    public void draw(Canvas canvas, PointF point) {
        canvas.drawCircle(point.x, point.y, radius, paint);
    }
}
