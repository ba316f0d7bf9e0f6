// Stand-in for android-pdf-viewer's OnRenderListener (its renderer needs native pdfium libraries).
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
