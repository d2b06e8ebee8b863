/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to the horoscope
 * module's view, and the attrs form is the one a layout uses when it inflates it.
 */
package com.ixnerio.psychictxtapplication.helper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's rounded image view; the same circular-clip view as the horoscope module's.
 */
public class MlRoundedImageView extends com.app.horoscopeplus.Util.MlRoundedImageView {

    public MlRoundedImageView(Context context) {
        super(context);
    }

    public MlRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
