// Stand-in for android-pdf-viewer's OnPageErrorListener (its renderer needs native pdfium libraries).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
