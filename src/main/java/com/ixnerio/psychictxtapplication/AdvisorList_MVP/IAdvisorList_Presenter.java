/*
 * On each success, gets the raw JSON through getResponse, then the sorted advisor list through
 * getList.
 */
package com.ixnerio.psychictxtapplication.AdvisorList_MVP;

import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;

import java.util.ArrayList;

public interface IAdvisorList_Presenter {
    void getList(ArrayList<AdvisorInfo> response);
    void getResponse(String response);
}
