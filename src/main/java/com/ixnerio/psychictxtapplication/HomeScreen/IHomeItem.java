/*
 * Callback that hands a single AdvisorInfo to whatever implements it.
 */
package com.ixnerio.psychictxtapplication.HomeScreen;

import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;

public interface IHomeItem {
    void getAdvisor(AdvisorInfo advisorInfo);
}
