// Stand-in for android-pdf-viewer's OnErrorListener (its renderer needs native pdfium libraries).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
