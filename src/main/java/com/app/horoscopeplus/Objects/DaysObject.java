/*
 * Holds one period label and its selection flag, which starts false; nothing here makes sure only
 * one button is selected.
 */
package com.app.horoscopeplus.Objects;

/**
 * One period button of the horoscope (Yesterday, Today, Tomorrow, Monthly, the year) and whether
 * it is the selected one.
 */
public class DaysObject {
    private String name;
    private boolean is_selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
