/*
 * Builds a pie or ring chart from Circle views, one per slice, plus a colour key and a title
 * inflated from a layout. add() works out each slice's angles from the total and places it right
 * after the previous slice, storing it in a CircleAnimatorHandler that is only used here as a
 * list. refresh() posts createPieChart(0), which attaches the slices one by one, each posting the
 * next and adding its key entry.
 */
package com.pelravia.begdatadisplay.Component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelravia.begdatadisplay.Animator.CircleAnimatorHandler;
import com.pelravia.begdatadisplay.R;

public class PieChart extends RelativeLayout {

    /**
     * The sum of all amounts. setTotal must be called before add, because slice angles divide by
     * it; a total of 0 gives infinite or NaN angles.
     */
    public double hundred;
    int index = 0, keyLines = 1, keyCount = 0;
    View parent, keyInflate;
    RelativeLayout pieHolder;
    LinearLayout keyHolder;
    TextView title;
    CircleAnimatorHandler circle;
    float start, end;
    Paint.Style style;


    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        parent = inflater.inflate(R.layout.piechart, this);
        pieHolder = (RelativeLayout) parent.findViewById(R.id.pieGoesHere);
        keyHolder = (LinearLayout) parent.findViewById(R.id.keysGoHere);
        title = (TextView) parent.findViewById(R.id.pieTitle);
        circle = new CircleAnimatorHandler();

        start = 0;
        end = 360f;
        style = Paint.Style.STROKE;

    }

    //creates the pie chart
    public void createPieChart(final int x) {

        // Stops past the last slice. If a slice already has a parent, nothing is added and the
        // chain ends there, so a second refresh adds no duplicate views or keys.
        if (x < circle.getAll().size()) {
            if (circle.get(x).getParent() == null) {
                pieHolder.addView(circle.get(x));
                circle.get(x).post(new Runnable() {
                    @Override
                    public void run() {
                        Circle c = circle.get(x);
                        // Runs inside the post, after the view has been attached, so its width can
                        // be read for squaring.
                        c.squareIt(false);
                        c.requestLayout();
                        c.invalidate();

                        // The next slice is only attached and posted here, and its key is added in
                        // its own later run, so the key entries end up in slice order.
                        createPieChart(x + 1);

                        addKey(c.getColor(), c.name);

                    }
                });
            }
        }

    }

    //adds the key to the pie chart
    private void addKey(int color, String Name) {

        //get the layout view and set it up
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Passing this with attachToRoot false supplies layout params without attaching; the entry
        // is added to keyHolder below.
        keyInflate = inflater.inflate(R.layout.key, this, false);
        keyCount = 0;

        ((TextView) keyInflate.findViewById(R.id.keyName)).setText(Name);
        ((TextView) keyInflate.findViewById(R.id.keyName)).setLines(keyLines);
        keyInflate.findViewById(R.id.keyColor).setBackgroundColor(color);

        //add the view
        keyHolder.addView(keyInflate);

    }

    //sets the paint style used for pieces added afterwards
    public void setStyle(Paint.Style usethis) {
        this.style = usethis;
    }

    //adds a piece to the pie chart
    public void add(String name, int margin, int brushWidth, float amount) {

        Circle toAdd = new Circle(this.getContext());
        // Full width and wrap height; squareIt(false) later sets the height to the width.
        toAdd.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The value label shows the amount exactly as it was given.
        toAdd.settings(name, String.valueOf(amount), brushWidth, margin, style);

        //set the start and finish variables
        if (index == 0) {
            // A slice spans 360 * amount / hundred degrees; for example, 25 out of a total of 200
            // gives 0 to 45.
            toAdd.setStartFin(0, (float) ((end / 100) * ((amount / hundred) * 100)));
        } else {
            // A slice begins at the previous slice's finish; for example, after 45, a slice of 90
            // degrees ends at 135.
            toAdd.setStartFin(circle.get(index - 1).getEnd(), circle.get(index - 1).getEnd() + (float) ((end / 100) * ((amount / hundred) * 100)));
        }
        // Slices are drawn at their full sweep, with no animation.
        toAdd.animated(false);
        circle.add(toAdd);
        index++;
    }

    public void showValue(boolean show) {
        for (int i = 0; i < circle.getAll().size(); i++) {
            circle.get(i).setShowValue(show);
        }
    }

    //the total of the numbers given
    public void setTotal(double total) {
        this.hundred = total;
    }

    //The title to be displayed
    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setMaxLinesPerKey(int no) {
        // Only key entries created after this call take the new line count.
        keyLines = no;
    }

    public void refresh() {
        this.requestLayout();
        this.invalidate();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (getParent() != null) {
                    getParent().requestLayout();
                }
                createPieChart(0);
            }
        });
    }
}
