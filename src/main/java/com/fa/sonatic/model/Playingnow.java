/*
 * Holds what a radio plays now, as the playingnow object inside RadioStream's JSON: the ids and
 * names of the track, its artist and its album, plus the track's image. Unlike Track it isn't
 * Serializable, so it can't go into an intent extra as it is.
 */
package com.fa.sonatic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Playingnow {

    private long track_id;
    private String track_name;
    private String track_image;
    private long artist_id;
    private String artist_name;
    private long album_id;
    private String album_name;

    public long getTrack_id() {
        return track_id;
    }

    public String getTrack_name() {
        return track_name;
    }

    public String getTrack_image() {
        return track_image;
    }

    public long getArtist_id() {
        return artist_id;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }
}
