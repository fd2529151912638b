// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no package registry serves:
// the page-change callback of PDFView.Configurator.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page is 0-based; pageCount is the number of pages of the document. */
    void onPageChanged(int page, int pageCount);
}
