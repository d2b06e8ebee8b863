/*
 * Mutable holder of one home-list section, filled through setters. Two sections with the same slug
 * are equal even when their names or advisor lists differ.
 */
package com.ixnerio.psychictxtapplication.Object;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One section of the home list: its name, slug and advisors.
 */
public class HomeClassAdvisors {

    /**
     * Stored and returned without copying, and null until setAdvisors is called.
     */
    private ArrayList<AdvisorGroupValues> advisors;
    private String section_name;
    private String slug;

    public ArrayList<AdvisorGroupValues> getAdvisors() {
        return advisors;
    }

    public void setAdvisors(ArrayList<AdvisorGroupValues> advisors) {
        this.advisors = advisors;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Sections are the same when their slugs are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof HomeClassAdvisors && Objects.equals(slug, ((HomeClassAdvisors) o).slug);
    }

    @Override
    public int hashCode() {
        // Hashes slug only, matching equals. Changing slug while the object is in a hash set, or
        // is a map key, leaves it filed under the old hash.
        return Objects.hashCode(slug);
    }

}
