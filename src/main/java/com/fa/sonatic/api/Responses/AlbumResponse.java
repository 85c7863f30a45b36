/*
 * Typed JamendoResponse for album requests; callers map its results onto Album.
 */
package com.fa.sonatic.api.Responses;

public class AlbumResponse extends JamendoResponse {
}
