package com.pelravia.begdatadisplay.Animator;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One Animation instance is reused for every circle in turn; the handler's current index decides
 * which circle it drives.
 */
public class CircleAnimator extends Animation {
    private CircleAnimatorHandler circles;

    public CircleAnimator(CircleAnimatorHandler circle) {
        circles = circle;
    }

    public void doAnimation() {
        //set the listener for this animation

        setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //when an animation completes check to see if any more to do
                check();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


        });
        //starts the first
        doIt();
    }

    //check to see if anymore to do and do it
    private void check() {
        if (circles.next()) {
            // A circle with a zero end has nothing to sweep, so it is skipped by checking the next
            // one.
            if (circles.get().getEnd() != 0) {
                // Restarts only while the current circle's drawn angle is short of its finish.
                if (circles.get().animateHang()) {
                    doIt();
                }
            } else {
                check();
            }

        }
        else{
            // next() returns false once it has wrapped to the first circle, so the listener is
            // dropped to stop the chain.
            setAnimationListener(null);
        }

    }

    private void doIt() {
        //stop this animation
        circles.get().clearAnimation();
        //start again.
        circles.get().startAnimation(this);

    }

    @Override
    protected void applyTransformation(float interpolator_value, Transformation transf) {
        //get how far we should have got
        float end = circles.getEnd();

        // Example: an end of 150 at interpolated time 0.4 draws an angle of 60.
        end *= interpolator_value;

        //change the view

        circles.get().setAngle(end);

        circles.get().requestLayout();

    }

}
