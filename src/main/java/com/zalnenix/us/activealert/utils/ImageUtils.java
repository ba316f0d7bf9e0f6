/*
 * Loads pictures from URLs into image views with Glide and keeps a progress bar visible until the
 * load either succeeds or fails. Both video helpers go through the same loader, and a separate
 * helper draws a drawable into a new bitmap.
 */
package com.zalnenix.us.activealert.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads pictures from their URLs with Glide, showing the progress bar until the load ends.
 */
public class ImageUtils {

    public static void showImage(Context context, ImageView imageView, String url, ProgressBar progressBar) {
        // The bar is shown before the request starts, and only the listener hides it again.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide to handle the failure itself. This listener only
                // hides the bar.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false lets Glide still put the drawable into the view. Returning true
                // would leave the view unchanged.
                return false;
            }
        }).into(imageView);
    }

    // Both load a video's thumbnail picture.
    public static void showImageVideo(Context context, ImageView imageView, String url, ProgressBar progressBar) {
        showImage(context, imageView, url, progressBar);
    }

    public static void showNormalImageVideoAdapter(Activity activity, ImageView imageView, String url, ProgressBar progressBar) {
        showImage(activity, imageView, url, progressBar);
    }

    public static Bitmap getBitmapDescriptorFromDrawable(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. A drawable with no intrinsic size, which
        // reports -1, makes createBitmap throw because width and height must be positive.
        // ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // blank. The bounds cover the whole canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
