/*
 * Holds one album as Jackson reads it from JSON, each field filled from the key of the same name
 * and other keys skipped; Serializable, as the album screen's intent extra needs.
 */
package com.fa.sonatic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Album implements Serializable {

    private long id;
    private String name;
    private String image;
    private String artist_name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getArtist_name() {
        return artist_name;
    }
}
