package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets a TextView's typeface to a weight of the system's Roboto family.
 */
public class Fonts {

    public static void setFontRobotoRegular(Context context, TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }

    public static void setFontRobotoThin(Context context, TextView textView) {
        textView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
    }
}
