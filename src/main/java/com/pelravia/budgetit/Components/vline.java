/*
 * A vertical divider: a plain View whose LinearLayoutCompat parameters give it width 1 pixel and
 * height 0.
 */
package com.pelravia.budgetit.Components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

public class vline extends View {
    public vline(Context context) {
        super(context);
        setLayoutParams(new LinearLayoutCompat.LayoutParams(1, 0));
    }
}
