/*
 * Lays out a PDF report as real Android views, then draws those views into a file. Calls such as
 * addText, startTextBox, tableSetup with initialiseTable, addTableContentRow and addLine build
 * views. Each view is measured up front against the width of the page, table, text box or column
 * it goes into, and a running vertical position is advanced so that addPage can start a fresh page
 * when content would overflow, reopening any active table and text box there. Built views are not
 * attached at once but queued with their parent in processingList, and processIt attaches them
 * onto the activity's content frame one at a time through posted runnables. When the queue is
 * empty, the file is created, each page view is scaled onto an A4 PrintedPdfDocument page, the
 * document is written and the listener receives the path. The expected order is: constructor,
 * setPDFListener and saveParams, optional setPagePadding, beginDocument, content calls, then
 * processIt.
 */
package com.pelravia.begdatadisplay.pdfMaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelravia.begdatadisplay.Component.ProgressIndicator;
import com.pelravia.begdatadisplay.Component.Toaster;
import com.pelravia.begdatadisplay.R;
import com.pelravia.begdatadisplay.pdfMaker.Listener.pdfCoreListener;
import com.pelravia.begdatadisplay.pdfMaker.Object.TableProperties;
import com.pelravia.begdatadisplay.pdfMaker.Object.rowItem;
import com.pelravia.begdatadisplay.pdfMaker.Object.viewToAdd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Each instance carries the state of a single document; no method clears the queue, the page list
 * or the counter, so a new document needs a new instance.
 */
public class pdfCore {
    private String saveToDirectory;
    private String saveFileName;
    /**
     * Page size in view pixels; every page view has this size, and createPageAndWrite scales it
     * down to the PDF page, so all doScale'd values are in these units.
     */
    private double width;
    private double height;
    /**
     * Multipliers used by doScale and doTextScale on caller units, e.g. doScale(10) = (int)82.7 =
     * 82 and doTextScale(12) = (int)70.14 = 70.
     */
    private float scaleX;
    private float textScale;
    /**
     * topM is subtracted from the usable page height in newPageCheck.
     */
    private int topM, botM, rightM, leftM;
    /**
     * Page padding in view pixels, applied to each new page in addPage and subtracted from the
     * page width in beginDocument.
     */
    private int topP, botP, rightP, leftP;
    private Context con;
    /**
     * Display metrics used only by simpleDp for the file information panel.
     */
    private DisplayMetrics metrics;
    /**
     * Unscaled size from the last addText call; addBlankLines and table-less row cells reuse it,
     * falling back to 12 while it is still 0.
     */
    private int lastTextSize;
    /**
     * The activity's content frame; pages are queued into it and removed again once drawn.
     */
    private FrameLayout Wrapper;
    private LinearLayout current;
    /**
     * Ids of every page in creation order; createPageAndWrite looks each id up in the activity and
     * uses its index as the PDF page number.
     */
    private ArrayList<Integer> Pages = new ArrayList<>();

    /**
     * Views waiting to be attached, each paired with its parent and parent type; builders queue
     * each container ahead of its contents, and processIt attaches strictly in list order.
     */
    private ArrayList<viewToAdd> processingList = new ArrayList<>();
    /**
     * Created in beginDocument and updated or cancelled during file writing, so beginDocument must
     * come before processIt.
     */
    ProgressIndicator progressIndicator;
    /**
     * processingTable means a table is open, addToTextBox a page-level text box,
     * isTextBoxWithinTable a text box inside the table; content calls route on these, and addPage
     * reads them to rebuild the same nesting on the next page.
     */
    private boolean processingTable = false, externalStorageAvailable = true, borderSetting, addToTextBox = false, isTextBoxWithinTable = false;
    private TableProperties table;
    /**
     * Measured widths are view pixels refreshed by doMeasure when a table or text box is created;
     * textBoxWidth and textBoxHeight keep the caller's unscaled values so addPage can call
     * startTextBox again with them.
     */
    private int textBoxHeight,textBoxGravity,measuredPageWidth, measuredTableWidth, measuredTextBoxWidth, textBoxWidth;
    /**
     * Containers that currently receive table and text box content; addPage swaps in fresh ones on
     * a new page.
     */
    private LinearLayout tableLayout;
    private LinearLayout textBox;
    /**
     * Height used so far on the current page, in view pixels; reset to 0 by addPage and advanced
     * only through newPageCheck.
     */
    private float currentYPosOnPage;

    private pdfCoreListener listener;
    /**
     * The same codes name both the container a view is measured against and the kind of view being
     * measured; in doMeasure an addingTo value outside these codes is taken as a raw pixel width.
     */
    private final int PAGE = 0, TABLE = 1, TEXTBOX = 2, TEXT = 3, ROW = 4;
    /**
     * Index of the next queued item to attach.
     */
    private int processingCount = 0;

    /**
     * Path of the most recently written document, shared across instances.
     */
    public static String lastSaved;


    /**
     * Set by createTheFile: the storage root plus parentFolderName, without saveToDirectory, and
     * the output file itself.
     */
    public String saveFileDirectory;
    public File savedDocument;

    private String parentFolderName;

     /*
    Creates a pdf document and saves it to file
    Saves under external storage unless it isnt available
        folder = the parent folder to save into
     */
public pdfCore(Context context,String folder){
    // The context must be an Activity, because it is cast here to find the content frame and later
    // to look up page views.
    con = context;
    metrics = con.getResources().getDisplayMetrics();
    this.width = 3969.6;
    this.height = 5611.2;
    this.scaleX = 8.27f;
    this.textScale = 5.845f;
    // Pages are queued into this frame, so they become part of the visible activity while the
    // document is built.
    Wrapper = ((Activity)con).findViewById(android.R.id.content);
    toast = new Toaster(con,((Activity) con).getBaseContext());
    parentFolderName = folder;
}

    Toaster toast;

    /**
     * createPageAndWrite calls this listener after every write attempt, so it must be set before
     * processing ends.
     */
    public void setPDFListener(pdfCoreListener pdfListener){
        listener = pdfListener;
    }

    /**
     * Both values are read in createTheFile, so they must be set before processing ends; the file
     * becomes <root>/<folder>/DircetoryName/FileName.pdf.
     */
    public void saveParams(String DircetoryName, String FileName){
        saveToDirectory = DircetoryName;
        saveFileName = FileName;
    }

/**
 * Padding set with setPagePadding beforehand applies to the first page and to measuredPageWidth;
 * the first page is queued here, so this must come before any content call.
 */
public void beginDocument(int OutsideBorder){ // does all the setup requried to start
    progressIndicator = new ProgressIndicator(con,"Generating Pdf");
    setMargin(OutsideBorder); // sets the margins to all
    addPage();
    // Computed after addPage from the page width minus horizontal padding, e.g. 3969 - (82 + 82) =
    // 3805 with a padding of 10 on both sides.
    measuredPageWidth = (int) width - (leftP + rightP);
}

    /**
     * Here only topM goes through doScale; the other three keep the raw value.
     */
    public void setMargin(int all){ // applies to all sides of the document
        leftM = all;
        rightM = all;
        topM  = doScale(all);
        botM = all;
    }

    public void setMargins(int left, int right, int top, int bottom){
        leftM = doScale(left);
        rightM = doScale(right);
        topM = doScale(top);
        botM = doScale(bottom);
    }

    /**
     * Takes left, right, top, bottom, not View.setPadding's left, top, right, bottom order, and
     * scales each; only pages created afterwards get it.
     */
    public void setPagePadding(int left, int right, int top, int bottom){
        leftP = doScale(left);
        rightP = doScale(right);
        topP = doScale(top);
        botP = doScale(bottom);
    }

    /**
     * The height is both added to the position and subtracted from the limit: with a height of
     * 5611, no padding or top margin and an item of 100, the limit is 5511, so the break happens
     * when the position before the call is at least 5411. Returns true after addPage, which has
     * reset the position to 0.
     */
    private boolean newPageCheck(int additional){
        int padding = (current.getPaddingBottom() + current.getPaddingTop());
        int maximum = (int)height - (padding + additional + topM);
        currentYPosOnPage += additional;
        if(currentYPosOnPage >= maximum){
            addPage();
            return true;
        }
        return false;
    }

    /**
     * After this, current, tableLayout and textBox point at the new page's containers, so any view
     * queued later by the caller lands on the new page.
     */
    public void addPage(){
        currentYPosOnPage = 0;
        LinearLayout  newPage = new LinearLayout(con);
        newPage.setOrientation(LinearLayout.VERTICAL);
        newPage.setBackgroundColor(Color.WHITE);
        // Reads the page that was current before this call, so each page is placed below the
        // previous one; the first page, with current null, gets no rule.
        newPage.setLayoutParams(setPageParams(current));
        newPage.setPadding(leftP,topP,rightP,botP);
        // Pages stay invisible on screen; createPageAndWrite draws each one directly onto a PDF
        // canvas.
        newPage.setVisibility(View.INVISIBLE);
        newPage.setId(View.generateViewId());
        // Parent type -1 takes processIt's FrameLayout branch.
        processingList.add(new viewToAdd(newPage,Wrapper,-1));
        current = newPage;
        Pages.add(current.getId());
        if(isTextBoxWithinTable){
            // Cleared so the heading underlines join the new table, not the old text box;
            // startTextBox sets it again.
            isTextBoxWithinTable = false;
            initialiseTable();
            if(table.columnNames!= null){
                addTableHeadings();
            }
            startTextBox(textBoxWidth,textBoxHeight,borderSetting,textBoxGravity);
        }else{
            if(addToTextBox){
                // processingTable is cleared for the call so the box is rebuilt at page level, as
                // addToTextBox, rather than inside a table, then restored so the table below opens
                // inside the new box.
                boolean tempIsTable = processingTable;
                processingTable = false;
                startTextBox(textBoxWidth,textBoxHeight,borderSetting,textBoxGravity);
                processingTable = tempIsTable;
            }
            if(processingTable){
                initialiseTable();
                if(table.columnNames!= null){
                    addTableHeadings();
                }
            }
        }
    }

    private RelativeLayout.LayoutParams setPageParams(LinearLayout previous){
        // Every page has the full fixed size; the horizontal margins are minus half the width on
        // each side, e.g. -1984 for a width of 3969.
        final RelativeLayout.LayoutParams setup = new RelativeLayout.LayoutParams((int)width, (int)height);
        if(previous != null){
            setup.addRule(RelativeLayout.BELOW,previous.getId());
        }
        setup.setMargins(0 - ((int)width/2),0,0 - ((int)width/2),0);
        return setup;
    }


    /**
     * Each blank line is a full addText, so it is measured and can itself start a new page; a
     * count of 0 or less adds nothing.
     */
    public void addBlankLines(int numberOfLines){
        for(int i = 0; i < numberOfLines;i++){
            addText("",(lastTextSize == 0 ? 12 : lastTextSize),View.TEXT_ALIGNMENT_CENTER,Typeface.NORMAL);
        }
    }


    public void startTextBox(int w, int h, boolean includeBorder, int position){
        // The default padding of 1 on each side becomes doScale(1) = 8 pixels.
        startTextBox(w,h,includeBorder,position,new int[]{1,1,1,1});
    }

    /**
     * padding is ordered left, top, right, bottom and may be null for none; w and h are caller
     * units, while 0 or a negative layout constant passes through unscaled.
     */
    public void startTextBox(int w , int h, boolean includeBorder, int position, int[] padding){
        textBox = new LinearLayout(con);
        // Settings are kept unscaled so addPage can rebuild an identical box on the next page.
        borderSetting = includeBorder;
        textBoxGravity = position;
        textBoxWidth = w;
        textBoxHeight = h;
        if(includeBorder){
            textBox.setBackgroundResource(R.drawable.border_transparent);
        }
        if(w>0){
            w = doScale(w);
        }
        if(h>0){
            h = doScale(h);
        }
        final LinearLayout.LayoutParams setup = new LinearLayout.LayoutParams(w,h);
        setup.gravity = position;
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setLayoutParams(setup);
        if(padding != null){
            textBox.setPadding(doScale(padding[0]),doScale(padding[1]),doScale(padding[2]),doScale(padding[3]));
        }
        // Outside a table the box is measured against the page and goes on the current page;
        // inside one it is measured against the table width and nests in the table. Either way
        // doMeasure stores measuredTextBoxWidth for the text added next.
        if(!processingTable){
            doMeasure(textBox, PAGE, TEXTBOX);
            processingList.add(new viewToAdd(textBox,current,1));
            addToTextBox = true;
        }else{
            doMeasure(textBox, TABLE, TEXTBOX);
            processingList.add(new viewToAdd(textBox, tableLayout, 1));
            isTextBoxWithinTable = true;
        }
    }

    /**
     * Only clears the routing flags, so later content returns to the table or page and page breaks
     * no longer rebuild a box.
     */
    public void endTextBox(){

        addToTextBox = false;
        isTextBoxWithinTable = false;
    }

    public void addText(String displayText, int size, int position, int style){
        // R.color.BLACK is resolved to a colour value; size, position and style pass through
        // unchanged.
        addText(displayText, con.getResources().getColor(R.color.BLACK),size,position,style,new int[]{0,0,0,0});
    }

    /**
     * color is a colour value here, not a resource id, since it goes straight to setTextColor.
     */
    public void addText(String displayText, int color, int size, int position, int style){
        addText(displayText, color,size,position,style,new int[]{0,0,0,0});
    }


    /*
   adds a line of text to the current text box, table or page
   position is a text alignment (e.g. TEXT_ALIGNMENT_VIEW_START, CENTER)
    */
    public void addText(String displayText, int color, int size, int position, int style, int[] padding){
        // padding must have four entries, ordered left, top, right, bottom.
        final TextView toADD = new TextView(con);
        final LinearLayout.LayoutParams setup = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
        toADD.setText(displayText);
        toADD.setTextAlignment(position);
        toADD.setTextColor(color);
        toADD.setPadding(doScale(padding[0]),doScale(padding[1]),doScale(padding[2]),doScale(padding[3]));
        toADD.setTypeface(null,style);
        // The caller's size is multiplied by textScale, e.g. 12 becomes 70, and setTextSize treats
        // the result as scaled pixels.
        toADD.setTextSize(doTextScale(size));
        toADD.setLayoutParams(setup);
        toADD.setId(View.generateViewId());
        lastTextSize = size;
        // A box inside a table wins over the table, and any text box wins over the page. TEXT
        // measuring also advances the page position, so the text may open a new page first; the
        // add then reads the updated container fields and puts it on that page.
        if(!addToTextBox && !isTextBoxWithinTable){
            if(processingTable){
                doMeasure(toADD, TABLE, TEXT);
                processingList.add(new viewToAdd(toADD,tableLayout,1));
            }else{
                doMeasure(toADD, PAGE, TEXT);
                processingList.add(new viewToAdd(toADD,current,1));
            }
        }else{
            doMeasure(toADD, TEXTBOX, TEXT);
            processingList.add(new viewToAdd(toADD,textBox,1));
        }
    }

    /*
    requires several pieces of information about the table
     3 different calls -

     mainly designed for the columnWeight array
     */
    public void tableSetup(int numberOfColumns, int[] columnWeights, String[] columnNames, int width, int height, int position){
        // Replaces any earlier table settings, so tableHeading and tableContent must be called
        // after this. The width and height parameters shadow the page fields: positive values are
        // scaled, e.g. 200 becomes 1654, while 0 or layout constants pass through.
        table = new TableProperties();
        table.numberOfColumns = numberOfColumns;
        table.columnWeights = columnWeights;
        table.columnNames = columnNames;
        table.width = width > 0 ? doScale(width) : width;
        table.height = height > 0 ? doScale(height) : height;
        // -99, as passed by the shortest overload, leaves tableGravity untouched; initialiseTable
        // replaces a gravity of 0 with START and CENTER_VERTICAL.
        if(position != -99){
            table.tableGravity = position;
        }

    }

    public void tableSetup(int numberOfColumns, String[] columnNames, int width, int height, int position){
        tableSetup(numberOfColumns,null,columnNames,width,height,position);
    }

    public void tableSetup(int numberOfColumns, String[] columnNames, int width, int height){
        tableSetup(numberOfColumns,null,columnNames,width,height,-99);
    }



    /*
    styles the table heading
     */
    public void tableHeading(int fontColor, int fontSize, int position, int underlining){
        // fontColor is a colour resource id resolved with getColor when the headings are built;
        // underlining is how many lines addTableHeadings draws under them.
        table.headingColor = fontColor;
        table.headingSize = fontSize;
        table.headingPosition = position;
        table.underlining = underlining;
    }

    /*
    stlyes the table content
     */
    public void tableContent(int fontColor, int fontSize, int position){
        // fontColor is a colour resource id, and these three values are used for any text cell
        // whose own value is 0.
        table.contentColor = fontColor;
        table.contentSize =  fontSize;
        table.contentPosition = position;
    }

    /*
    starts a table

    called everytime a new table is needed
     */
    public void initialiseTable(){
        // tableSetup must have run, since the table's size and gravity are read below; the flag is
        // set first so later content is routed into this table.
        processingTable = true;
        tableLayout = new LinearLayout(con);
        tableLayout.setOrientation(LinearLayout.VERTICAL);
        // The 1-pixel top padding is not scaled.
        tableLayout.setPadding(0,1,0,0);
        final LinearLayout.LayoutParams setup = new LinearLayout.LayoutParams(table.width, table.height);
        tableLayout.setLayoutParams(setup);
        // Set after setLayoutParams, but on the same params object, so it still applies.
        setup.gravity = table.tableGravity != 0 ? table.tableGravity : (Gravity.START | Gravity.CENTER_VERTICAL);
        tableLayout.setId(View.generateViewId());
        // Measuring as TABLE stores measuredTableWidth, narrowed to table.width when that is
        // smaller, for the cells measured next; creating a table does not advance the page
        // position.
        if(!addToTextBox){
            doMeasure(tableLayout, PAGE, TABLE);
            processingList.add(new viewToAdd(tableLayout,current,1));
        }else{
            doMeasure(tableLayout, TEXTBOX, TABLE);
            processingList.add(new viewToAdd(tableLayout,textBox,1));
        }
    }

    /**
     * Needs columnNames, and columnWeights when set, with at least numberOfColumns entries. All
     * cells are built and measured first, and the whole row is checked against the page once using
     * its tallest cell.
     */
    public void addTableHeadings(){
        int tallestItem = 0;
        final LinearLayout headingRow = newRow();
        ArrayList<viewToAdd> localTempList = new ArrayList<>();
        for(int i = 0; i < table.numberOfColumns;i++) {
            final TextView column = new TextView(con);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            if(table.columnWeights != null) {
                params.weight = table.columnWeights[i];
            }else{
                params.weight = 1;
            }
            column.setText(table.columnNames[i]);
            column.setTextSize(doTextScale(table.headingSize));
            column.setTextColor(con.getResources().getColor(table.headingColor));
            column.setTextAlignment(table.headingPosition);
            column.setLayoutParams(params);
            // Each cell is measured at its column's share of the table width, as computed in
            // doMeasure's ROW case.
            final int currentItem = doMeasure(column, ROW, -1, (int) params.weight, 0)[1];
            if(tallestItem < currentItem){
                tallestItem = currentItem;
            }
            // Cells are collected locally and queued after their row, so the row reaches the table
            // first.
            localTempList.add(new viewToAdd(column,headingRow,1));
        }
        // A new page has already added the headings to its own table.
        if(newPageCheck(tallestItem)){
            return;
        }
        processingList.add(new viewToAdd(headingRow,tableLayout,1));
        processingList.addAll(localTempList);
        for(int x = 0; x < table.underlining; x++){
            // Each underline is 16 pixels thick, with right and bottom margins of 8 pixels.
            addLine(0,1,0,1,2);
        }
    }

    /**
     * rowData may mix itemType 1, a supplied view that must already carry
     * LinearLayout.LayoutParams, and itemType 0, a text cell whose textColor is a colour resource
     * id and whose size, colour or position of 0 falls back to defaults.
     */
    public void addTableContentRow(rowItem[] rowData) {
        int tallestItem = 0;
        int currentItem = 0;
        final LinearLayout contentRow = newRow();
        ArrayList<viewToAdd> localTempList = new ArrayList<>();
        View column = null;
        for(int i = 0; i< rowData.length;i++){
            LinearLayout.LayoutParams params;
            switch (rowData[i].itemType){
                case 1: // a supplied view
                    column = rowData[i].itemV;
                    params = (LinearLayout.LayoutParams) column.getLayoutParams();
                    int itemwidth = params.width;
                    int itemHeight = params.height;
                    // Positive sizes are scaled; a fixed width gets weight 0 so it keeps that
                    // width, and any other width shares space with weight 1, ignoring the table's
                    // column weights.
                    if(itemHeight > 0){
                        itemHeight = doScale(itemHeight);
                    }
                    if(itemwidth > 0){
                        itemwidth = doScale(itemwidth);
                    }
                    params.height = itemHeight;
                    params.width = itemwidth;
                    params.weight = itemwidth > 0 ? 0 : 1;
                    column.setLayoutParams(params);
                    // With a positive height, doMeasure passes it to newPageCheck and returns it
                    // without measuring; otherwise the scaled width is used as the raw width to
                    // measure against.
                    currentItem = doMeasure(column,itemwidth,-1, itemHeight)[1];
                    break;
                case 0: // text
                    column = new TextView(con);
                    if(table != null){
                        // When tableSetup has run, text cells get zero width and a weight, so they
                        // split the row like the headings.
                        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                        if(table.columnWeights != null){
                            params.weight = table.columnWeights[i];
                        }else{
                            params.weight = 1;
                        }
                        ((TextView) column).setText(rowData[i].text);
                        ((TextView) column).setTextSize(doTextScale(rowData[i].textSize == 0 ? table.contentSize: rowData[i].textSize));
                        ((TextView) column).setTextColor(con.getResources().getColor( rowData[i].textColor == 0 ?table.contentColor:rowData[i].textColor));
                        ((TextView) column).setTypeface(null,rowData[i].font);
                    }else{
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        ((TextView) column).setText(rowData[i].text);
                        // A cell with no size or colour takes addBlankLines' size and addText's black.
                        ((TextView) column).setTextSize(doTextScale(rowData[i].textSize == 0 ? (lastTextSize == 0 ? 12 : lastTextSize) : rowData[i].textSize));
                        ((TextView) column).setTextColor(con.getResources().getColor(rowData[i].textColor == 0 ? R.color.BLACK : rowData[i].textColor));
                        ((TextView) column).setTypeface(null,rowData[i].font);
                    }
                    // A position of 0 (TEXT_ALIGNMENT_INHERIT) defers to table.contentPosition
                    // when table settings exist.
                    column.setTextAlignment(rowData[i].position == 0 && table != null ? table.contentPosition : rowData[i].position);
                    column.setLayoutParams(params);
                    currentItem = doMeasure(column, ROW, -1, (int) params.weight, 0)[1];
                    break;
            }

            if(tallestItem < currentItem){
                tallestItem = currentItem;
            }
            localTempList.add(new viewToAdd(column,contentRow,1));
        }
        // One check per row using the tallest cell; if it starts a page, tableLayout, textBox and
        // current already point at the new page, so the routing below puts the row there.
        newPageCheck(tallestItem);
        // A table inside a page-level text box still gets the row, because isTextBoxWithinTable is
        // false there; a box inside the table, or a box with no table, gets it instead.
        if(!isTextBoxWithinTable && processingTable){
            processingList.add(new viewToAdd(contentRow, tableLayout, 1));
        }else if(addToTextBox || isTextBoxWithinTable){
            processingList.add(new viewToAdd(contentRow, textBox, 1));
        }else{
            processingList.add(new viewToAdd(contentRow, current, 1));
        }
        processingList.addAll(localTempList);
    }


    /**
     * Also closes a box inside the table. The table settings object and tableLayout are kept, so a
     * later table needs initialiseTable, and rows built afterwards still size themselves from the
     * old settings.
     */
    public void tableFinished(){
        if(isTextBoxWithinTable){
            endTextBox();
        }
        processingTable = false;
    }

    /*
    creates a new row for us to add to
    uses the table size when a table is set up, centred vertically

    returns the Linear Layout
    */
    private LinearLayout newRow(){
        LinearLayout row = new LinearLayout(con);
        row.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout.LayoutParams setup;
        // Once tableSetup has run, every row takes the table's width and height; before that, a
        // row wraps its content.
        if(table == null){
            setup = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }else{
            setup = new LinearLayout.LayoutParams(table.width, table.height);
        }
        setup.gravity = (Gravity.CENTER_VERTICAL);
        row.setLayoutParams(setup);
        row.setId(View.generateViewId());
        return row;
    }

    /*
   adds a black line to the element being added to
    */
    public void addLine(int top, int below, int left, int right, int weight){
        final View line = new View(con);
        // weight is the thickness in caller units, e.g. 2 becomes 16 pixels; the top, below, left
        // and right arguments are scaled and set as left, top, right, bottom margins.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, doScale(weight));
        params.setMargins(doScale(left),doScale(top),doScale(right),doScale(below));
        line.setBackgroundColor(Color.BLACK);
        line.setLayoutParams(params);
        line.setId(View.generateViewId());
        // The whole vertical extent, e.g. 16 + 0 + 8 = 24 for addLine(0, 1, 0, 1, 2), is charged
        // to the page before routing, so a break moves the line into the new page's containers.
        newPageCheck(doScale(weight) + doScale(top) + doScale(below));
        if(!isTextBoxWithinTable && !addToTextBox){
            if(processingTable){
                processingList.add(new viewToAdd(line,tableLayout,1));
            }else {
                processingList.add(new viewToAdd(line, current, 1));
            }
        }else{
            processingList.add(new viewToAdd(line,textBox,1));
        }

    }


    /*
    occurs before adding to the parent view
     */

    private int[] doMeasure(View view, int addingTo, int adding){
        return doMeasure(view,addingTo,adding,0,0);
    }

    /**
     * Passes weight 0, which only the ROW case reads.
     */
    private int[] doMeasure(View view, int addingTo, int adding, int height){
        return doMeasure(view,addingTo,adding,0,height);
    }


    /**
     * Returns {width, height} in pixels; addingTo picks the width to fit into, and adding selects
     * side effects for the kind of view being measured.
     */
    private int[] doMeasure(View view, int addingTo, int adding, int weight, int height){
        int[] measured;
        // A positive height skips measuring: it is charged to the page and returned with width 0.
        if(height > 0){
            newPageCheck(height);
            measured = new int[]{0,height};
        }else {
            int addingToWidth;
            switch (addingTo) {
                case PAGE: //page
                    addingToWidth = measuredPageWidth;
                    break;
                case TABLE:
                    addingToWidth = measuredTableWidth;
                    break;
                case TEXTBOX:
                    addingToWidth = measuredTextBoxWidth;
                    break;
                case ROW:
                    if (table != null) {
                        if (table.columnWeights == null) {
                            // A cell gets an even share without weights, e.g. 3000 / 3 = 1000, or
                            // a per-unit share times its weight; the division happens first, so if
                            // getColumnWeightTotal returns 4, a width of 3001 gives 750 per unit
                            // and weight 2 gives 1500.
                            addingToWidth = measuredTableWidth / table.numberOfColumns;
                        } else {
                            addingToWidth = (measuredTableWidth / table.getColumnWeightTotal()) * weight;
                        }
                    } else {
                        addingToWidth = measuredPageWidth;
                    }
                    break;
                default:
                    addingToWidth = addingTo;
                    break;
            }

            // The width is exact; a height spec of 0 is UNSPECIFIED, so the view reports its
            // natural height for that width.
            view.measure(View.MeasureSpec.makeMeasureSpec(addingToWidth, View.MeasureSpec.EXACTLY), 0);
            switch (adding) {
                // Both branches record the measured width that later children are measured
                // against, and narrow it to the requested width when that is smaller.
                case TABLE:
                    if (table.width > 0) {
                        if (table.width < addingToWidth) {
                            view.measure(View.MeasureSpec.makeMeasureSpec(table.width, View.MeasureSpec.EXACTLY), 0);
                        }
                    }
                    measuredTableWidth = view.getMeasuredWidth();
                    break;
                case TEXTBOX:
                    if (textBoxWidth > 0) {
                        // textBoxWidth is stored unscaled and is scaled here, whereas table.width
                        // was already scaled in tableSetup.
                        if (doScale(textBoxWidth) < addingToWidth) {
                            view.measure(View.MeasureSpec.makeMeasureSpec(doScale(textBoxWidth), View.MeasureSpec.EXACTLY), 0);
                        }
                    }
                    measuredTextBoxWidth = view.getMeasuredWidth();
                    break;
                case TEXT:
                    // Tables and text boxes add no height here, and row cells are charged once per
                    // row by their caller.
                    newPageCheck(view.getMeasuredHeight());
                    break;
            }
            measured = new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
        }
        return measured;
    }


    // addingToType: 0 = RelativeLayout, 1 = LinearLayout, otherwise FrameLayout
    public void processIt(){
        // Must run on the main thread, since it adds a view directly; beginDocument has queued the
        // first page, so the list is not empty. The first item is attached here and the rest are
        // handed to processNext.
        final viewToAdd item = processingList.get(processingCount);
        switch (item.addingToType){
            case 0:
                final RelativeLayout addToR = (RelativeLayout) item.addingTo;
                addToR.addView(item.adding);
                break;
            case 1:
                final LinearLayout addToL = (LinearLayout) item.addingTo;
                addToL.addView(item.adding);
                break;
            default:
                ((FrameLayout)item.addingTo).addView(item.adding);
                break;
        }
        processingCount++;
        processNext(processingCount);
    }

    /**
     * Each remaining item is attached in its own runnable posted to a view, so the main thread
     * runs other work between attachments; once the index reaches the end of the queue, the file
     * is written.
     */
    public void processNext(final int count){
        final View previouslyAdded = processingList.get(count - 1).adding;
        previouslyAdded.post(new Runnable() {
            @Override
            public void run() {
                if(processingCount < processingList.size()) {
                    final viewToAdd item = processingList.get(processingCount);
                    switch (item.addingToType) {
                        case 0:
                            final RelativeLayout addToR = (RelativeLayout) item.addingTo;
                            addToR.addView(item.adding);
                            break;
                        case 1:
                            final LinearLayout addToL = (LinearLayout) item.addingTo;
                            addToL.addView(item.adding);
                            break;
                        default:
                            ((FrameLayout) item.addingTo).addView(item.adding);
                            break;
                    }
                    // The post-increment passes the index before advancing it, so after attaching
                    // item 2 the call is processNext(2), which posts the next runnable on item 1.
                    processNext(processingCount++);
                }else{
                    processComplete();
                }
            }
        });
    }

    private void processComplete(){
            // Runs on the main thread from the last posted runnable.
            progressIndicator.updateText("Creating File");
            createTheFile();
    }

    private void createTheFile(){
        File generatingFile;
        // Writes under the external storage root when it is mounted, else under the data
        // directory, and records that choice for openExternally.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            generatingFile = new File(Environment.getExternalStorageDirectory(), parentFolderName);
        } else
        {
            generatingFile = new File(Environment.getDataDirectory(), parentFolderName);
            externalStorageAvailable = false;
        }

        final File creatingDirectory = new File(generatingFile,saveToDirectory);
        savedDocument = new File(creatingDirectory, String.format("%s.pdf", saveFileName));
        savedDocument.setReadable(true,false);

        try {
            saveFileDirectory = generatingFile.toString();
            // Any failure here cancels the progress indicator and stops without calling the
            // listener.
            if (!creatingDirectory.exists() && !creatingDirectory.mkdirs()) {
                progressIndicator.cancelIt();
                toast.ToastIt("Could not find directory to save the report please try again");
                return;
            }
            // An existing file with the same name is kept here and overwritten later by writeTo.
            if (!savedDocument.exists() && !savedDocument.createNewFile()) {
                progressIndicator.cancelIt();
                toast.ToastIt("Could not create the report please try again");
                return;
            }
        }catch (Exception e){
            // this should tell us what was the file creation error
            progressIndicator.cancelIt();
            toast.ToastIt("Could not generate the report please try again");
            e.printStackTrace();
            return;
        }
        // A4, colour, with no minimum margins; PrintedPdfDocument takes its page size from these
        // attributes.
        PrintAttributes printAttributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setMinMargins(new PrintAttributes.Margins(0, 0, 0, 0)).build();

        PrintedPdfDocument document = new PrintedPdfDocument(con.getApplicationContext(), printAttributes);

        createPageAndWrite(document);
    }

    private int doTextScale(int size){
        // Fractions are truncated, e.g. 12 becomes (int)(12 * 5.845) = 70.
        return (int)(size * textScale);
    }

    private int doScale(int value){
        // Converts caller units to view pixels with truncation, e.g. 1 becomes 8 and 10 becomes
        // 82.
        return (int)(value * scaleX);
    }

    private void createPageAndWrite(PrintedPdfDocument document){
        progressIndicator.updateText("Printing to File");
        int page = 0;
        final int docY = document.getPageHeight();
        final int docX = document.getPageWidth();
        for(int i : Pages){
            // A page id not found in the activity is skipped but still uses up its page number, so
            // the numbering follows Pages.
            final View content = ((Activity)con).findViewById(i);
            if(content == null){
                page++;
                continue;
            }
            final int viewY = (int)height;
            final int viewX = (int) width;
            // Shrinks the whole page view onto the PDF page; e.g. if the PDF page is 595 wide, the
            // factor is 595 / 3969, about 0.15.
            final float scaleX = (float) docX / viewX ;
            final float scaleY = (float) docY / viewY;
            final PdfDocument.Page currentPage = document.startPage(page);
            final Canvas drawOnThis = currentPage.getCanvas();
            drawOnThis.scale(scaleX,scaleY);
            content.draw(drawOnThis);
            document.finishPage(currentPage);
            // Each page is removed from the content frame once it has been drawn.
            Wrapper.removeView(content);
            page++;
        }
        // if we make it here, we can now write the document
        try{
            // Write errors are only printed: the document is still closed and the listener still
            // receives the path.
            document.writeTo(new FileOutputStream(savedDocument));
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException a){
            a.printStackTrace();
        }
        document.close();
        progressIndicator.cancelIt();
        lastSaved = savedDocument.toString();
        listener.hasBeenGenerated(savedDocument.toString());
    }

    public void showFileInformation(int LinearLayoutID){
        // Adds labelled name, location and size of the last written file to an existing
        // LinearLayout, plus a button that opens the file; createTheFile must have run, since
        // savedDocument is read.
        final LinearLayout container = (LinearLayout) ((Activity)con).findViewById(LinearLayoutID);
        int padding = (int)con.getResources().getDimension(R.dimen.padMed);
        Drawable titles = con.getResources().getDrawable(R.drawable.activitysection);
        float textLarge = con.getResources().getDimension(R.dimen.textLarge);
        float textMed = con.getResources().getDimension(R.dimen.textMed);

        container.setPadding(simpleDp(padding),simpleDp(padding),simpleDp(padding),simpleDp(padding));

        TextView fileLocationL = new TextView(con);
        fileLocationL.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLarge);
        fileLocationL.setPadding(simpleDp(10),simpleDp(10),simpleDp(10),simpleDp(10));
        fileLocationL.setTextColor(con.getResources().getColor(R.color.redRose));
        fileLocationL.setText("File Location");

        TextView fileLocation = new TextView(con);
        fileLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMed);
        fileLocation.setTextColor(con.getResources().getColor(R.color.BLACK));
        fileLocation.setPadding(simpleDp(30),simpleDp(10),simpleDp(10),simpleDp(10));
        // saveFileDirectory is the parent folder, so the location shown leaves out
        // saveToDirectory.
        fileLocation.setText(String.format("%s",saveFileDirectory));

        TextView fileNameL = new TextView(con);
        fileNameL.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLarge);
        fileNameL.setTextColor(con.getResources().getColor(R.color.redRose));
        fileNameL.setPadding(simpleDp(10),simpleDp(10),simpleDp(10),simpleDp(10));
        fileNameL.setText("File Name");

        TextView fileName = new TextView(con);
        fileName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMed);
        fileName.setTextColor(con.getResources().getColor(R.color.BLACK));
        fileName.setPadding(simpleDp(30),simpleDp(10),simpleDp(10),simpleDp(10));
        fileName.setText(String.format("%s",saveFileName));

        TextView fileSizeL = new TextView(con);
        fileSizeL.setTextSize(TypedValue.COMPLEX_UNIT_PX, textLarge);
        fileSizeL.setTextColor(con.getResources().getColor(R.color.redRose));
        fileSizeL.setPadding(simpleDp(10),simpleDp(10),simpleDp(10),simpleDp(10));
        fileSizeL.setText("File Size");

        TextView fileSize = new TextView(con);
        fileSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, textMed);
        fileSize.setTextColor(con.getResources().getColor(R.color.BLACK));
        fileSize.setPadding(simpleDp(30),simpleDp(10),simpleDp(10),simpleDp(10));
        // Integer division truncates, e.g. 1500 bytes shows as 1KB, and any file under 1024 bytes
        // shows as 0KB.
        fileSize.setText(String.format("%dKB",savedDocument.length()/1024));

        final ImageButton openButton = new ImageButton(con);
        openButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        openButton.setBackground(null);
        openButton.setImageDrawable(con.getResources().getDrawable(R.drawable.openbt));
        openButton.setScaleType(ImageView.ScaleType.CENTER);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExternally();
            }
        });

        fileLocationL.setBackground(titles);
        fileNameL.setBackground(titles);
        fileSizeL.setBackground(titles);

        // The pairs are added name first, then location, then size, with the open button last.
        container.addView(fileNameL);
        container.addView(fileName);
        container.addView(fileLocationL);
        container.addView(fileLocation);
        container.addView(fileSizeL);
        container.addView(fileSize);
        container.addView(openButton);
    }

    private int simpleDp(int value){
        // Converts density-independent pixels to pixels using the display metrics, truncating;
        // e.g. at density 2.0, 10 becomes 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    public void openExternally(){
        File openingFile;
        if(!externalStorageAvailable){
            // When the document went to the data directory, a temp copy in the app cache is opened
            // instead; any failure while copying shows a message and opens nothing.
            try {
                openingFile = File.createTempFile("grantAccess", null, con.getCacheDir());
                // The saved document is copied into the temp file, which the viewer is let read.
                try(FileChannel source = new FileInputStream(savedDocument).getChannel();
                    FileChannel target = new FileOutputStream(openingFile).getChannel()){
                    source.transferTo(0, source.size(), target);
                }
                openingFile.setReadable(true, false);
            }catch (Exception e){
                toast.ToastIt("Could not open file, it does not exist");
                return;
            }
        }else{
            openingFile = savedDocument;
        }
        final Intent OpenFile = new Intent(Intent.ACTION_VIEW);
        // A file URI with the PDF MIME type lets the system choose a viewer activity.
        final Uri uri = Uri.fromFile(openingFile);
        OpenFile.setDataAndType(uri, "application/pdf");
        con.startActivity(OpenFile);
    }
}
