/*
 * Holds one artist as Jackson reads it from JSON keys of the same names, skipping other keys;
 * Serializable so it can travel as the artist intent extra.
 */
package com.fa.sonatic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Artist implements Serializable {

    private long id;
    private String name;
    private String image;
    private String joindate;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getJoindate() {
        return joindate;
    }
}
