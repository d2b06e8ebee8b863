/*
 * Holds one star sign's fields for display and selection. Everything starts as null, 0 or false
 * until a caller sets it, and nothing here links a name or date to its id.
 */
package com.app.horoscopeplus.Objects;

/**
 * A star sign: its id ("1" Aquarius to "12" Capricorn), name, date range and drawable.
 */
public class StarsObject {
    /**
     * Kept as text, so comparing it with another id compares strings.
     */
    private String sign_id;
    private String name;
    private String date;
    /**
     * An Android resource id, which stays 0 until it is set.
     */
    private int star_image;
    /**
     * Starts false, and this class does not clear it when a different sign is selected.
     */
    private boolean is_selected;

    public String getSign_id() {
        return sign_id;
    }

    public void setSign_id(String sign_id) {
        this.sign_id = sign_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStar_image() {
        return star_image;
    }

    public void setStar_image(int star_image) {
        this.star_image = star_image;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
