/*
 * A checkbox whose text is drawn with a font loaded from the app's assets and centred, so font
 * glyphs can stand in for the box's label. Both constructors call createView, so instances built
 * in code and inflated from XML look the same. The static helper loads one of three asset fonts
 * chosen by FaceType.
 */
package com.ixnerio.psychictxtapplication.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

public class IconCheckBox extends AppCompatCheckBox {
    private Context context;

    public IconCheckBox(Context context) {
        super(context);
        this.context = context;
        createView();
    }

    public IconCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        createView();
    }


    private void createView() {
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-regular-400.ttf"));
    }

    /**
     * Loads a new Typeface on every call, with no caching. A null faceType throws
     * NullPointerException at the switch, and the default is reached by no current constant.
     */
    public static Typeface getTypeFace(Context context,FaceType faceType){
        switch (faceType){
            case BRANDS:
                return Typeface.createFromAsset(context.getAssets(), "fa-brands-400.ttf");
            case REGULAR:
                return Typeface.createFromAsset(context.getAssets(), "fa-regular-400.ttf");
            case SOLID:
                return Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf");
            default:
                throw new IllegalStateException("Unexpected value: " + faceType);
        }
    }

    public enum FaceType {
        BRANDS,
        REGULAR,
        SOLID
    }
}
