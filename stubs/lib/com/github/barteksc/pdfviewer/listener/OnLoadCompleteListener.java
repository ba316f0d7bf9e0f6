// Stand-in for android-pdf-viewer's OnLoadCompleteListener (its renderer needs native pdfium libraries).
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
