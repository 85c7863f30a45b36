/*
 * One radio channel from Jamendo's JSON: its id, the name to show and an image address; unknown
 * keys are skipped.
 */
package com.fa.sonatic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Radio {

    private long id;
    private String dispname;
    private String image;

    public long getId() {
        return id;
    }

    public String getDispname() {
        return dispname;
    }

    public String getImage() {
        return image;
    }
}
