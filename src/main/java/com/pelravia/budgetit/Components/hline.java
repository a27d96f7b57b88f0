/*
 * A horizontal divider: a plain View whose LinearLayoutCompat parameters give it width 0 and
 * height 1 pixel.
 */
package com.pelravia.budgetit.Components;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

public class hline extends View {
    public hline(Context context) {
        super(context);
        setLayoutParams(new LinearLayoutCompat.LayoutParams(0, 1));
    }
}
