/*
 * Keeps only the application context of whatever context it is given. It has no other state, and
 * no behaviour beyond the constructor.
 */
package com.ixnerio.psychictxtapplication.helper;

import android.content.Context;

/**
 * Image loader held by the chat list adapter. It keeps the application context, so loads it
 * starts are not tied to the screen that created the list. The adapter only constructs it; its
 * rows load their images with Glide directly.
 */
public class ImageLoadinginList {
    private final Context context;

    public ImageLoadinginList(Context context) {
        this.context = context.getApplicationContext();
    }
}
