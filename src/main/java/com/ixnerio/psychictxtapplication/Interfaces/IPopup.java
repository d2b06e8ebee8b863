/*
 * Lets a popup receive a date as month, day and year strings.
 */
package com.ixnerio.psychictxtapplication.Interfaces;

public interface IPopup {
    void setViews(String month, String day, String year);
}
