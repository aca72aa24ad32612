/*
 * Fades a network image in as it is set: each non-null bitmap starts fully transparent and
 * animates to opaque over 300 ms.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that fades its image in when it arrives.
 */
public class AnimatedNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_MILLIS = 300;

    public AnimatedNetworkImageView(Context context) {
        super(context);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // A null bitmap, which empties the view, skips the fade and leaves the alpha as it is.
        if (bitmap != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MILLIS);
        }
    }
}
