/*
 * Mutable holder for one celebrity record, with every field kept as a string exactly as it was
 * set. Each getter returns what its setter last stored, or null before that.
 */
package com.app.horoscopeplus.Objects;

/**
 * A celebrity of the getCelebrities reply, with the sign that the match is computed against.
 */
public class CelebrityObject {
    private String id;
    private String name;
    private String gender;
    private String picture;
    /**
     * The sign id is stored as text, so any comparison with a star sign's id compares strings, not
     * numbers.
     */
    private String sign_id;
    private String zodiac_name;
    private String created_at;
    private String updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSign_id() {
        return sign_id;
    }

    public void setSign_id(String sign_id) {
        this.sign_id = sign_id;
    }

    public String getZodiac_name() {
        return zodiac_name;
    }

    public void setZodiac_name(String zodiac_name) {
        this.zodiac_name = zodiac_name;
    }

    /**
     * The two timestamps can be set but have no getter, so nothing can read them back through this
     * class.
     */
    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
