/*
 * A page's life runs startPage, then drawing on its canvas, then finishPage, and only one page may
 * be open at a time. writeTo reads the finished pages' sizes from pages and their pixels from
 * bitmaps, matched by index, so it must run before close, which empties bitmaps and marks the
 * document closed.
 */
package com.pelravia.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Host part, test side: a working PdfDocument (and so PrintedPdfDocument) for Robolectric, whose
 * natives are stubs that leave the document "closed". Each page's Canvas draws into a white Bitmap
 * at SCALE pixels per point, clipped to the page's content rect as on a device; writeTo writes the
 * finished pages with Apache PDFBox, each as one lossless image filling a page of the same size in
 * points. The drawing is real only in native graphics mode (@GraphicsMode NATIVE).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * At 3 pixels per point, a 595 by 842 point page draws into a 1785 by 2526 pixel bitmap, which
     * is 216 dots per inch.
     */
    private static final int SCALE = 3;
    private final List<PageInfo> pages = new ArrayList<>();
    /**
     * A bitmap is added in startPage but its PageInfo only in finishPage, so index i pairs them
     * only while every started page has been finished.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * The open page; it is null between pages, which is what allows the next startPage.
     */
    private Page current;
    private boolean closed;

    @Implementation
    protected Page startPage(PageInfo info) {
        if (closed) throw new IllegalStateException("document is closed!");
        if (current != null) throw new IllegalStateException("Previous page not finished!");
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth() * SCALE, info.getPageHeight() * SCALE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmaps.add(bitmap);
        Canvas canvas = new Canvas(bitmap);
        // Scaling comes first so that the clip and the translate after it are measured in points,
        // not pixels.
        canvas.scale(SCALE, SCALE);
        Rect content = info.getContentRect();
        canvas.clipRect(content);
        // Moving the origin to the content rect's corner lets the caller draw from (0,0) inside
        // the margins.
        canvas.translate(content.left, content.top);
        // Page's constructor is not public, so it is reached through reflection.
        current = ReflectionHelpers.callConstructor(Page.class, from(Canvas.class, canvas), from(PageInfo.class, info));
        return current;
    }

    @Implementation
    protected void finishPage(Page page) {
        if (closed) throw new IllegalStateException("document is closed!");
        // The page must be the very object startPage returned and is compared by identity.
        if (page == null || page != current) throw new IllegalStateException("invalid page");
        pages.add(page.getInfo());
        current = null;
        ReflectionHelpers.callInstanceMethod(page, "finish");
    }

    @Implementation
    protected List<PageInfo> getPages() {
        return Collections.unmodifiableList(pages);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        if (closed) throw new IllegalStateException("document is closed!");
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < pages.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                int w = bitmap.getWidth(), h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                // TYPE_INT_RGB drops the alpha channel, which loses nothing here because every
                // page starts as opaque white.
                BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, w, h, pixels, 0, w);
                // The media box is set in points while the image is three times larger, so
                // drawImage scales it down to fill the page exactly.
                PDPage page = new PDPage(new PDRectangle(pages.get(i).getPageWidth(), pages.get(i).getPageHeight()));
                pdf.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(pdf, page)) {
                    content.drawImage(LosslessFactory.createFromImage(pdf, image), 0, 0,
                            page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                }
            }
            pdf.save(out);
        }
    }

    @Implementation
    protected void close() {
        if (current != null) throw new IllegalStateException("Current page not finished!");
        closed = true;
        // Clearing the bitmaps frees the page images; after this, writeTo throws because closed is
        // set.
        bitmaps.clear();
    }
}
