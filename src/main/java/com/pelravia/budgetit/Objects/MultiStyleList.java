/*
 * List item carrying an id, text and optional icon; both constructors copy the id into type, so
 * the two start equal.
 */
package com.pelravia.budgetit.Objects;

import android.graphics.drawable.Drawable;

public class MultiStyleList {

    public int id;
    public String text;
    public int type;
    public Drawable icon;

    public MultiStyleList(int i, String msg){
        id = i;
        text = msg;
        type = id;
    }

    public MultiStyleList(int i, String msg, Drawable ico){
        id = i;
        text = msg;
        icon = ico;
        type = id;
    }
}
