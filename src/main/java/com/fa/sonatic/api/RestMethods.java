/*
 * Declares the music web API as a Retrofit interface: each method maps to one GET request whose
 * path comes from its annotation and whose query string is built from the @Query-annotated
 * arguments. The parsed body is delivered asynchronously to the trailing Callback. Every call
 * sends client_id and format first, followed by filters such as namesearch, order, limit,
 * imagesize or include. Several methods share one endpoint and differ only in which filters they
 * pass, and the Callback's response type decides how the body is parsed.
 */
package com.fa.sonatic.api;

import com.fa.sonatic.api.Responses.AlbumResponse;
import com.fa.sonatic.api.Responses.ArtistResponse;
import com.fa.sonatic.api.Responses.RadioResponse;
import com.fa.sonatic.api.Responses.TracksResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RestMethods {
	
	/* -------- ALBUMS METHODS ---------- */
	@GET("/albums/")
	public void getAlbumsByName(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("namesearch") String searchQuery,
					@Query("order") String order,
					@Query("limit") int limit,
					@Query("imagesize") int imagesize,
					Callback<AlbumResponse> cb);
	
	/**
	 * Same endpoint as the album name search but with no namesearch filter, so the order and limit
	 * values alone shape which albums come back.
	 */
	@GET("/albums/")
	public void getPopularAlbums(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("order") String order,
					@Query("imagesize") int imagesize,
					@Query("limit") int limit,
					Callback<AlbumResponse> cb);
	
	/**
	 * Filters albums by artist_id and, unlike the other album calls, sends no limit parameter.
	 */
	@GET("/albums/")
	public void getLastAlbumsByArtistId(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("order") String order,
					@Query("artist_id") long artist_id,
					@Query("imagesize") int imagesize,
					Callback<AlbumResponse> cb);
	
	/* -------- ARTISTS METHODS ---------- */
	
	@GET("/artists/")
	public void getArtistsByName(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("namesearch") String searchQuery,
					@Query("order") String order,
					@Query("limit") int limit,
					Callback<ArtistResponse> cb);
	
	/**
	 * Looks up a single artist through the list endpoint by filtering on id, so the answer still
	 * arrives as an ArtistResponse that the caller must read the artist from.
	 */
	@GET("/artists/")
	public void getArtistById(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("id") long id,
					Callback<ArtistResponse> cb);
	
	/**
	 * Same artists endpoint with no name filter, so order and limit decide which artists are
	 * returned.
	 */
	@GET("/artists/")
	public void getPopularArtists(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("order") String order,
					@Query("limit") int limit,
					Callback<ArtistResponse> cb);
	
	/* -------- TRACKS METHODS ---------- */
	
	@GET("/tracks/")
	public void getTracksByName(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("namesearch") String searchQuery,
					@Query("order") String order,
					@Query("limit") int limit,
					@Query("imagesize") int imagesize,
					@Query("include") String include,
					Callback<TracksResponse> cb);
	
	/**
	 * Uses the playlist sub-path, where id names the playlist whose tracks are listed.
	 */
	@GET("/playlists/tracks/")
	public void getTracksByPlaylist(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("id") long id,
					@Query("order") String order,
					@Query("imagesize") int imagesize,
					Callback<TracksResponse> cb);

	/**
	 * Filters the tracks endpoint by album_id, and include is passed through as given.
	 */
	@GET("/tracks/")
	public void getTracksByAlbum(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("album_id") long album_id,
					@Query("order") String order,
					@Query("imagesize") int imagesize,
					@Query("include") String include,
					Callback<TracksResponse> cb);
	
	/**
	 * Queries the artist sub-path with artist_id rather than the plain tracks endpoint.
	 */
	@GET("/artists/tracks/")
	public void getPopularSongsByArtistId(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("artist_id") long artist_id,
					@Query("order") String order,
					@Query("imagesize") int imagesize,
					@Query("limit") int limit,
					Callback<TracksResponse> cb);
	
	/**
	 * Sends featured as a boolean query value alongside order, imagesize and limit.
	 */
	@GET("/tracks/")
	public void getFeaturedTracks(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("order") String order,
					@Query("featured") boolean featured,
					@Query("imagesize") int imagesize,
					@Query("limit") int limit,
					@Query("include") String include,
					Callback<TracksResponse> cb);
	
	/**
	 * Same tracks endpoint and artist filter as above, plus a type value that narrows the result.
	 */
	@GET("/tracks/")
	public void getSinglesByArtistId(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("artist_id") long artist_id,
					@Query("order") String order,
					@Query("imagesize") int imagesize,
					@Query("include") String include,
					@Query("type") String type,
					Callback<TracksResponse> cb);
	
	/* -------- RADIOS METHODS ---------- */
	
	@GET("/radios/")
	public void getRadios(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("imagesize") int imagesize,
					@Query("order") String order,
					Callback<RadioResponse> cb);
	
	/**
	 * Sends the radio id under the query name id on the stream sub-path.
	 */
	@GET("/radios/stream/")
	public void getRadioById(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("id") long radio_id,
					Callback<RadioResponse> cb);
	
	/**
	 * Sends the artist id as the id query parameter, and the body is parsed as a RadioResponse.
	 */
	@GET("/concerts/")
	public void getConcerts(
					@Query("client_id") String client_id,
					@Query("format") String format,
					@Query("id") long artist_id,
					Callback<RadioResponse> cb);
}
