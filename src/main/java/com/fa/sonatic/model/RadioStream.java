package com.fa.sonatic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A radio's stream: the track playing now and, as callmeback, the milliseconds until the next.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RadioStream {

    private int id;
    private int callmeback;
    private String stream;
    private Playingnow playingnow;

    public int getId() {
        return id;
    }

    public int getCallmeback() {
        return callmeback;
    }

    public String getStream() {
        return stream;
    }

    public Playingnow getPlayingnow() {
        return playingnow;
    }
}
