// Stand-in for android-pdf-viewer's OnPageChangeListener (its renderer needs native pdfium libraries).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
