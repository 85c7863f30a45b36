/*
 * Typed JamendoResponse for track requests; callers map its results onto Track.
 */
package com.fa.sonatic.api.Responses;

public class TracksResponse extends JamendoResponse {
}
