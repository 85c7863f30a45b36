package com.fa.sonatic.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A track's listening figures, sent when the request includes stats.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Stats implements Serializable {

    private long rate_listened_total;

    public long getRate_listened_total() {
        return rate_listened_total;
    }
}
