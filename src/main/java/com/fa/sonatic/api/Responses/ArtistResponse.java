/*
 * Typed JamendoResponse for artist requests; callers map its results onto Artist.
 */
package com.fa.sonatic.api.Responses;

public class ArtistResponse extends JamendoResponse {
}
