/*
 * Callback receiving a list of Clickable items when an item is selected.
 */
package com.ixnerio.psychictxtapplication.Ratings;

import com.ixnerio.psychictxtapplication.Object.ReviewMetadata.Clickable;

import java.util.List;

public interface ClickableRecyclerListener {
    void onClickableItemSelected(List<Clickable> outputlist);


}
