/*
 * Holds one track as Jackson reads it from JSON, each field filled from the key of the same name
 * and unknown keys skipped; a Playlist carries a list of them through an intent, hence
 * Serializable.
 */
package com.fa.sonatic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A Jamendo track as the API's track results name its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Track implements Serializable {

    private long id;
    private String name;
    private int duration;
    private long artist_id;
    private String artist_name;
    private long album_id;
    private String album_name;
    private String album_image;
    private String audio;
    private String audiodownload;
    /**
     * Null when the reply carried no stats object.
     */
    private Stats stats;

    /**
     * Jackson needs this no-argument constructor to build a track, since otherwise the
     * nine-argument one would be the only constructor.
     */
    public Track() {
    }

    /**
     * A radio's playing-now track: its duration holds the milliseconds until the radio's next
     * track, and its audio is the radio's stream.
     */
    public Track(long album_id, String album_name, long artist_id, String artist_name, long id,
                 String album_image, String name, int duration, String audio) {
        // Arguments come in a different order from the fields, album_id first and id fifth; with
        // three longs and several strings side by side, a swapped argument still compiles.
        this.album_id = album_id;
        this.album_name = album_name;
        this.artist_id = artist_id;
        this.artist_name = artist_name;
        this.id = id;
        this.album_image = album_image;
        this.name = name;
        this.duration = duration;
        this.audio = audio;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public String getAlbum_image() {
        return album_image;
    }

    public String getAudio() {
        return audio;
    }

    public String getAudiodownload() {
        return audiodownload;
    }

    public Stats getStats() {
        return stats;
    }
}
