package com.pelravia.begdatadisplay.pdfMaker.Object;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Representation object used when adding content to the {@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}
 */
public class rowItem {

    /** A text object */
    public int TEXT = 0;
    /** A view object */
    public int VIEW = 1;

    /** The text to be used */
    public String text;
    /**
     * The view shown for a VIEW item. The text constructors leave it null.
     */
    public View itemV;

    /** The object type being represented */
    public int itemType;

    /** The text color, if a text object */
    public int textColor;

    /**
     * Layout position of the text. The single-argument constructor leaves it at 0, while every
     * other text constructor sets it to View.TEXT_ALIGNMENT_TEXT_START unless textPos is given.
     */
    public int position;

    /** The font size used */
    public int textSize;

    /**
     * The font typeface of the text or the option font family of the view.
     *
     * @warning You MUST USE the {@link android.graphics.Typeface} style constants to assign font typefaces only then will the pdfFile be able to read the typeface
     */
    public int font;

    /**
     * Create an object for text to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param inputtext The text that will be added
     */
    public rowItem(String inputtext){
        // Only the type, the text and the font are set here. textColor, textSize and position keep
        // their default of 0.
        this.itemType = TEXT;
        this.text = inputtext;
        font = 0;
    }

    /**
     * Create an object for text to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param inputtext The text that will be added
     * @param font the typeface for the text
     *
     * @warning You MUST USE the {@link android.graphics.Typeface} style constants to assign font typefaces only then will the pdfFile be able to read the typeface
     */
    public rowItem(String inputtext, int font){
        this.itemType = TEXT;
        this.text = inputtext;
        // TEXT_ALIGNMENT_TEXT_START is the default used by every multi-argument text constructor.
        this.position = View.TEXT_ALIGNMENT_TEXT_START;
        this.font = font;
    }

    /**
     * Create an object for text to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param inputtext The text that will be added
     * @param textColor The color the text will be added
     * @param font the typeface for the text
     */
    public rowItem(String inputtext, int textColor, int font){
        this.itemType = TEXT;
        this.text = inputtext;
        this.textColor = textColor;
        this.position = View.TEXT_ALIGNMENT_TEXT_START;
        this.font = font;
    }

    /**
     * Create an object for text to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param inputtext The text that will be added
     * @param textColor The color the text will be added
     * @param textSize The size of the font
     * @param font the typeface for the text
     */
    public rowItem(String inputtext, int textColor, int textSize, int font){
        this.itemType = TEXT;
        this.text = inputtext;
        this.textSize = textSize;
        this.textColor = textColor;
        this.position = View.TEXT_ALIGNMENT_TEXT_START;
        this.font = font;
    }

    /**
     * Create an object for text to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param inputtext The text that will be added
     * @param textColor The color the text will be added
     * @param textSize The size of the font
     * @param textPos Layout position
     * @param font the typeface for the text
     *
     * @warning You MUST USE the {@link android.graphics.Typeface} style constants to assign font typefaces only then will the pdfFile be able to read the typeface
     */
    public rowItem(String inputtext, int textColor, int textSize, int textPos, int font){
        this.itemType = TEXT;
        this.text = inputtext;
        this.textSize = textSize;
        this.textColor = textColor;
        this.position = textPos;
        this.font = font;
    }

    /**
     * Create an object for an image to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param image the image to be added
     * @param type The scale type of the image
     * @param width The desired width of the image in pixels
     * @param height The desired height of the image in pixels
     * @param con The context
     */
    public rowItem(Bitmap image, ImageView.ScaleType type, int width, int height, Context con){
        // The requested pixel size travels with the view as LinearLayout params, so the size is
        // fixed before the view reaches the table.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width, height);
        ImageView iM = new ImageView(con);
        iM.setImageBitmap(image);
        iM.setScaleType(type);

        iM.setLayoutParams(l);
        this.itemV = iM;
        // Image items are stored as views. Text, font, color and size keep their defaults and are
        // not read for this type.
        this.itemType = VIEW;
    }

    /**
     * Create an object for an image to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param image the image drawable to be added
     * @param type The scale type of the image
     * @param width The desired width of the image in pixels
     * @param height The desired height of the image in pixels
     * @param con The context
     */
    public rowItem(Drawable image, ImageView.ScaleType type, int width, int height, Context con){
        // Same as the Bitmap constructor, except that the image is set from a Drawable.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(width, height);
        ImageView iM = new ImageView(con);
        iM.setImageDrawable(image);
        iM.setScaleType(type);
        iM.setLayoutParams(l);
        this.itemV = iM;
        this.itemType = VIEW;
    }

    /**
     * Create an object for a view to be added to the '{@link com.pelravia.begdatadisplay.pdfMaker.Components.pdfTable}' content
     * @param item The view to be added to the pdf
     */
    public rowItem(View item){
        // The caller's view object itself is stored, so later changes to it show up in this item.
        this.itemV = item;
        this.itemType = VIEW;
    }

}
