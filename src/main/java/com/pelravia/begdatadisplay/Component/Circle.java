/*
 * Draws one arc inside a rectangle, either at its full sweep or at an angle that an animation sets
 * step by step, with an optional value label placed inside the arc. setStartFin fixes the start
 * angle and finish, settings and the size setters rebuild the drawing rectangle inset by margin
 * and stroke width, and onDraw reads that state on every draw.
 */
package com.pelravia.begdatadisplay.Component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class Circle extends View {
    private int base = 0, sq = 0;
    private float to, movement, start, finish;
    private boolean animate = true;
    boolean showValue = false;
    private Paint paint = new Paint();
    private RectF drect;
    String name, value;
    float arcX, arcY;

    public Circle(Context context) {
        super(context);
        paint.setAntiAlias(true);
        drect = new RectF();
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        drect = new RectF();
    }

    /**
     * The second argument is kept as the finish and the difference as the sweep; for example, (45,
     * 135) gives a sweep of 90.
     */
    public void setStartFin(float starts, float ends) {
        this.start = starts;
        this.movement = ends - starts;
        this.finish = ends;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean useCenter = false;

        // Filled styles draw a wedge back to the centre, while STROKE draws only the outline of
        // the arc.
        switch (this.paint.getStyle()) {
            case FILL:
            case FILL_AND_STROKE:
                useCenter = true;
                break;
        }
        // When animated, the sweep is the angle the animation last set through setAngle; otherwise
        // it is the full stored sweep.
        canvas.drawArc(drect, start, (animate)?to:movement, useCenter, paint);

        if (showValue) {
            getTextRect();

            Paint textP = new Paint();

            textP.setTextSize(25);
            textP.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(value, arcX, arcY, textP);
        }
    }

    public void settings(String name, String value, int width, int margin, Paint.Style style) {

        this.name = name;
        this.setBaseMargin(margin);
        this.setWidth(width);
        this.setStyle(style);

        Random random = new Random();

        // Red is a random multiple of four from 0 to 252, and green and blue are any value from 0
        // to 255.
        this.setColor(Color.rgb((random.nextInt(64) * 4), random.nextInt(256), random.nextInt(256)));
        this.value = value;
    }

    public void setShowValue(boolean show) {
        showValue = show;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setBaseMargin(int margin) {
        base = margin;
        updateRect();
    }

    public void setWidth(int width) {
        paint.setStrokeWidth(width);
        updateRect();
    }

    /**
     * If the view has no laid-out size yet (getWidth or getHeight is 0), the measured size is used
     * instead. The stored side sq then makes updateRect build a square.
     */
    public void squareIt(boolean horizontal) {

        if (horizontal) {

            sq = this.getHeight();
            if (sq == 0) {
                sq = this.getMeasuredHeight();
            }

            this.getLayoutParams().width = sq;

            this.getParent().requestLayout();

        } else {
            sq = this.getWidth();
            if (sq == 0) {
                sq = this.getMeasuredWidth();
            }

            this.getLayoutParams().height = sq;
        }
        updateRect();
    }

    public void setAngle(float angle) {
        to = angle;

    }

    public float getEnd(){
        return finish;
    }

    public int getColor() {
        return paint.getColor();
    }

    public float getMovement() {
        return this.movement;
    }

    public void animated(boolean animated) {
        this.animate = animated;
    }

    public float getPaintWidth() {
        return paint.getStrokeWidth();
    }

    public float getPaintMargin() {
        return base;
    }

    /**
     * Compares the animated angle with the finish angle, so it stays true until an animation has
     * set the angle to exactly the finish.
     */
    public boolean animateHang() {
        return (to != finish);
    }

    private void updateRect() {
        float width = this.getPaintWidth();

        // Insets every side by margin plus stroke width. Once sq is set, the rectangle is a square
        // of side sq; for example, sq 200, margin 10 and width 20 give 30 to 170 on both axes.
        drect = new RectF(base + width, base + width, (sq > 0) ? sq - width - base : this.getWidth() - width - base, (sq > 0) ? sq - width - base : this.getHeight() - width - base);

    }

    //places the value label at 75% of the radius, in the middle of the arc
    private void getTextRect() {

        // Uses 75% of half the rectangle width; for example, a width of 140 gives a radius of
        // 52.5.
        float radius = ((drect.width() / 2) / 100) * 75;

        // The middle of the arc is turned into radians for cos and sin. Canvas angles are in
        // degrees, clockwise from the positive x axis.
        float radianA = (float) ((start + movement / 2) * (Math.PI / 180));

        arcX = (float) ((radius * Math.cos(radianA) + drect.centerX()));
        arcY = (float) ((radius * Math.sin(radianA) + drect.centerY()));


    }
}
