// Stand-in for android-pdf-viewer's PDFView (its renderer needs native pdfium libraries that can't
// load here): load() reads the stream on a background thread, counts the page objects and reads the
// MediaBox of the PDF itself, then, on the main looper, shows that many plain white pages of that
// shape in a vertical scroll and calls the listeners. A null or non-PDF stream goes to onError.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /**
     * Pages are counted only from page dictionaries that appear as plain text in the raw bytes. A
     * PDF whose page objects sit in compressed object streams therefore counts no pages here and
     * goes to onError, though the library's pdfium renderer opens it.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint pagePaint = new Paint();
    private Configurator config;
    private int pageCount, currentPage;
    private float pageRatio, scrollY, lastY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setColor(Color.WHITE);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    private float pageHeight() {
        return getWidth() * pageRatio;
    }

    private void loadComplete(Configurator c, int pages, float ratio) {
        config = c;
        pageCount = pages;
        pageRatio = ratio;
        currentPage = 0;
        scrollY = 0;
        pagePaint.setAntiAlias(c.antialiasing);
        invalidate();
        if (c.scrollHandle != null) c.scrollHandle.setupLayout(this);
        if (c.onLoad != null) c.onLoad.loadComplete(pages);
        if (c.onPageChange != null) c.onPageChange.onPageChanged(0, pages);
        if (c.scrollHandle != null) c.scrollHandle.setPageNum(1);
        if (c.onRender != null) c.onRender.onInitiallyRendered(pages, getWidth(), pageHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        float h = pageHeight();
        for (int i = 0; i < pageCount; i++) {
            float top = i * h - scrollY;
            if (top < getHeight() && top + h > 0) canvas.drawRect(0, top, getWidth(), top + h - 2, pagePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config == null) return false;
        ScrollHandle handle = config.scrollHandle;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (handle != null && !handle.shown()) handle.show();
                break;
            case MotionEvent.ACTION_MOVE:
                float max = Math.max(0, pageCount * pageHeight() - getHeight());
                scrollY = Math.max(0, Math.min(max, scrollY + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                if (handle != null && max > 0) handle.setScroll(scrollY / max);
                int page = Math.min(pageCount - 1, (int) ((scrollY + getHeight() / 2f) / pageHeight()));
                if (page != currentPage) {
                    currentPage = page;
                    if (config.onPageChange != null) config.onPageChange.onPageChanged(page, pageCount);
                    if (handle != null) handle.setPageNum(page + 1);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (handle != null) handle.hideDelayed();
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (config != null && config.scrollHandle != null) config.scrollHandle.destroyLayout();
        super.onDetachedFromWindow();
    }

    public class Configurator {
        private final InputStream stream;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnRenderListener onRender;
        private ScrollHandle scrollHandle;
        private boolean antialiasing;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        // Plain pages never fail to render, so this listener is never called here.
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRender = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        // Plain pages carry no annotations to draw, so this setting changes nothing here.
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            antialiasing = enable;
            return this;
        }

        public void load() {
            new Thread(() -> {
                try {
                    String pdf = read();
                    Matcher pages = PAGE.matcher(pdf);
                    int count = 0;
                    while (pages.find()) count++;
                    if (count == 0) throw new IOException("No pages found in the PDF document");
                    Matcher box = MEDIA_BOX.matcher(pdf);
                    // A PDF without a MediaBox is read as US Letter (612 x 792 points), as PDF readers do.
                    float ratio = box.find()
                            ? Math.abs((Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))
                            / (Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))))
                            : 792f / 612f;
                    int n = count;
                    main.post(() -> loadComplete(this, n, ratio));
                } catch (IOException | RuntimeException e) {
                    if (onError != null) main.post(() -> onError.onError(e));
                }
            }).start();
        }

        private String read() throws IOException {
            if (stream == null) throw new IOException("No PDF document to read");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = stream) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
            if (!pdf.startsWith("%PDF-")) throw new IOException("Not a PDF document");
            return pdf;
        }
    }
}
