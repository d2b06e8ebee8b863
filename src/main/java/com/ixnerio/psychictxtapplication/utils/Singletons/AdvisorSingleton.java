/*
 * Shares one advisor list across the app; getInstance creates the holder lazily, the list is null
 * until set and is stored by reference, so changes to it are seen by every reader.
 */
package com.ixnerio.psychictxtapplication.utils.Singletons;

import com.ixnerio.psychictxtapplication.Object.AdvisorInfo;

import java.util.ArrayList;

public class AdvisorSingleton {

    private static AdvisorSingleton INSTANCE;
    public ArrayList<AdvisorInfo> advisorInfoArrayList;

    private AdvisorSingleton(){
    }

    public static AdvisorSingleton getInstance(){
        if(INSTANCE == null){
            INSTANCE = new AdvisorSingleton();
        }
        return INSTANCE;
    }

    public ArrayList<AdvisorInfo> getAdvisorArrayList(){
        return advisorInfoArrayList;
    }

    public void setAdvisorArrayList(ArrayList<AdvisorInfo> advisorInfoArrayList){
        this.advisorInfoArrayList=advisorInfoArrayList;
    }
}
