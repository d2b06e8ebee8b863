/*
 * Receiver of a Clickable list; the default no-op makes overriding optional.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Clickable;

import java.util.ArrayList;

public interface IClickable {
    default void getClickableList(ArrayList<Clickable> clickableList) {

    }

}
