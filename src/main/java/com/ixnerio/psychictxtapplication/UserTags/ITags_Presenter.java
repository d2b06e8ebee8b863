/*
 * Callback through which the tag presenter hands parsed quiz pages to its view.
 */
package com.ixnerio.psychictxtapplication.UserTags;

import com.ixnerio.psychictxtapplication.Object.TagsModel;

import java.util.ArrayList;

public interface ITags_Presenter {
    void getList(ArrayList<TagsModel> tagsModelArrayList);

}
