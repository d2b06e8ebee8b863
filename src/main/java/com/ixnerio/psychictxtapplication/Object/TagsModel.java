/*
 * A plain holder pairing one question with the list of tags offered for it.
 */
package com.ixnerio.psychictxtapplication.Object;

import java.util.ArrayList;

/**
 * One tags question with the tags that answer it.
 */
public class TagsModel {

    private String question;
    private ArrayList<Tags> tagsArrayList;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<Tags> getTagsArrayList() {
        return tagsArrayList;
    }

    /**
     * The setter keeps the caller's list itself, so later changes to that list show through
     * getTagsArrayList.
     */
    public void setTagsArrayList(ArrayList<Tags> tagsArrayList) {
        this.tagsArrayList = tagsArrayList;
    }

}
