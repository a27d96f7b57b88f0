/*
 * Keeps an ordered list of Circle views and a cursor index, so an animation can step from one
 * circle to the next. next() moves the cursor on and wraps it to zero after the last entry, while
 * get() and getEnd() read the circle under the cursor.
 */
package com.pelravia.begdatadisplay.Animator;

import com.pelravia.begdatadisplay.Component.Circle;

import java.util.ArrayList;

public class CircleAnimatorHandler {
    ArrayList<Circle> circles;
    int index;

    public CircleAnimatorHandler() {
        circles = new ArrayList<>();
        index = 0;
    }

    public void add(Circle x) {
        circles.add(x);
    }

    /**
     * At the last entry this returns false and puts the cursor back at 0; for example, with three
     * circles index 2 goes back to 0.
     */
    public boolean next() {
        boolean moved = false;

        if (index + 1 < circles.size()) {
            index++;
            moved = true;
        }else {
            index=0;
        }
        return moved;

    }

    public float getEnd() {
        return circles.get(index).getEnd();
    }

    public Circle get() {
        return circles.get(index);
    }

    public Circle get(int pos) {
        return circles.get(pos);
    }

    public ArrayList<Circle> getAll() {
        return this.circles;
    }

    /**
     * True while any circle's animated angle still differs from its finish angle.
     */
    public boolean animateHang() {
        boolean found = false;

        for (Circle x:circles) {
            if (x.animateHang()) {
                found = true;
                break;
            }
        }

        return found;
    }
}
