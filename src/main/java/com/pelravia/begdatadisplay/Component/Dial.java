/*
 * Builds a gauge from four stacked Circle views inflated from a layout: a pale background arc,
 * positive and negative arcs, and an optional outer arc, along with two labels and a title. setUp
 * applies margins and stroke widths, and setPercents turns percentages into arc angles. refresh,
 * posted to the view's queue, squares the circles and calls animateIt, which plays the visible
 * arcs one after another through a CircleAnimator.
 */
package com.pelravia.begdatadisplay.Component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelravia.begdatadisplay.Animator.CircleAnimator;
import com.pelravia.begdatadisplay.Animator.CircleAnimatorHandler;
import com.pelravia.begdatadisplay.Listeners.ResizeListener;
import com.pelravia.begdatadisplay.R;

public class Dial extends RelativeLayout {
    View InflateView;
    Circle pos, neg, out, back;
    TextView title;
    ResizingTextView posLab, negLab;
    float start, end;
    CircleAnimator animator;
    CircleAnimatorHandler circle;


    public Dial(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        InflateView = inflater.inflate(R.layout.dial, this);
        back = (Circle) InflateView.findViewById(R.id.backgroundDial);
        pos = (Circle) InflateView.findViewById(R.id.positive);
        neg = (Circle) InflateView.findViewById(R.id.negative);
        out = (Circle) InflateView.findViewById(R.id.outer);
        posLab = (ResizingTextView) InflateView.findViewById(R.id.posLabel);
        // Whatever text size the positive label settles on is copied to the negative label, so
        // both match.
        posLab.setResizeListener(new ResizeListener() {
            @Override
            public void resized(int size) {
                negLab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
        negLab = (ResizingTextView) InflateView.findViewById(R.id.negLabel);
        title = (TextView) InflateView.findViewById(R.id.title);

        circle = new CircleAnimatorHandler();

        // The background arc starts at 120 and ends at 420, a sweep of 300, the sweep of a full
        // 100 percent value.
        start = 120;
        end = 420;
    }


    //make sure it is a square we deal with
    public void squareIt() {
        // Each circle's height is set to its width.
        back.squareIt(false);
        pos.squareIt(false);
        neg.squareIt(false);
        out.squareIt(false);

    }


    public void setUp(int brushWidth, int margin) {
        this.setSettings(0, margin, brushWidth);
        this.setSettings(1, margin, brushWidth);
        this.setSettings(2, margin, brushWidth);
        // The outer arc sits 5 px further out and is drawn 10 px thinner, with floors of 0 and 5;
        // for example, margin 3 and width 12 give margin 0 and width 5.
        this.setSettings(3, (margin - 5 >= 0) ? margin - 5 : 0, (brushWidth - 10 >= 5) ? brushWidth - 10 : 5);

        back.setColor(Color.rgb(245, 245, 239));
        // The background covers the full 120 to 420 range and is drawn whole at once, not
        // animated.
        back.setStartFin(start, end);
        back.animated(false);
    }

    public void setSettings(int choice, int margin, int brushWidth) {
        switch (choice) {
            case 0: {
                back.settings("back", "", brushWidth, margin, Paint.Style.STROKE);
            }
            break;
            case 1:
                pos.settings("positive", "", brushWidth, margin, Paint.Style.STROKE);
                // The padding clears the margin, the stroke and 30 px more. The width comes from
                // getWidth(), which is 0 before the first layout.
                posLab.setPadding(margin + brushWidth + 30, 0, 0, 0);
                posLab.getLayoutParams().width = this.getWidth() - margin - brushWidth - 30;
                break;
            case 2:
                neg.settings("negative", "", brushWidth, margin, Paint.Style.STROKE);
                negLab.setPadding(0, 0, margin + brushWidth + 30, 0);
                negLab.getLayoutParams().width = this.getWidth() - margin - brushWidth - 30;
                break;
            case 3:
                out.settings("outer", "", brushWidth, margin, Paint.Style.STROKE);
                break;
            default:
                break;

        }

    }

    //sets the displayed percents and their corresponding widths
    public void setPercents(float positive, float negative) {
        setPercents(positive, negative, 0);
    }

    public void setPercents(float positive, float negative, float outer) {

        // An outer value of 0 hides the outer arc, and animateIt then leaves it out.
        if (outer == 0) {
            out.setVisibility(GONE);
        } else {
            out.setVisibility(VISIBLE);
            out.setStartFin(120, outer * 3);
        }
        // !(x > 0) turns negative values, zero and NaN into 0.
        if (!(positive > 0)) {
            positive = 0;
        }
        if (!(negative > 0)) {
            negative = 0;
        }

        // Once animated, each arc sweeps its finish value at 3 degrees per percent, so 100 fills
        // the 300-degree background; for example, positive 40 sweeps 120 degrees from 120.
        pos.setStartFin(120, positive * 3);
        // The negative arc starts where the positive one ends; for example, positive 40 and
        // negative 30 give an arc from 240 sweeping 90.
        neg.setStartFin(120 + positive * 3, negative * 3);

    }

    public void setColors(int positive, int negative) {
        setColors(positive, negative, -1);
    }

    public void setColors(int positive, int negative, int outer) {

        // -1 means the outer colour is left as it is, so an int colour equal to -1 (opaque white)
        // is never applied here.
        if (outer != -1) {
            out.setColor(outer);
        }

        pos.setColor(positive);
        posLab.setTextColor(positive);
        neg.setColor(negative);
        negLab.setTextColor(negative);

    }

    public void setText(String pos, String neg) {

        posLab.setText(pos);
        // An empty text hides the label, and non-empty text shows it again.
        posLab.setVisibility(pos.length() == 0 ? GONE : VISIBLE);
        negLab.setText(neg);
        negLab.setVisibility(neg.length() == 0 ? GONE : VISIBLE);
    }

    public void setTitle(String tit) {
        title.setVisibility(View.VISIBLE);
        title.setText(tit);
    }

    /**
     * Starts a new handler every time, so repeated calls animate each circle once.
     */
    public void animateIt() {
        circle = new CircleAnimatorHandler();

        // The order is outer (only when visible), then positive, then negative. The one
        // CircleAnimator is restarted on each circle in turn, so each circle gets its own 500 ms
        // run.
        if (out.getVisibility() == View.VISIBLE) {
            circle.add(out);
        }
        circle.add(pos);
        circle.add(neg);

        animator = new CircleAnimator(circle);
        animator.setDuration(500);
        animator.doAnimation();

    }

    public boolean animateCheck() {
        // True while any arc in the current handler has not reached its finish angle.
        return circle != null && circle.animateHang();
    }

    public void refresh() {
        // Posting defers this work to the view's message queue rather than running it inside the
        // caller.
        this.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
                requestLayout();
                squareIt();
                animateIt();
            }
        });
    }


}
