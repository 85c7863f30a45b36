/*
 * Builds an artist's page from the Artist in the "artist" extra: name, cover and one list fed by
 * two chained API calls. Popular songs come first under a songs header. Only after that request
 * succeeds are the latest albums asked for and appended under an albums header. Because the list
 * mixes row kinds, a tap checks the item's type: tracks start PlayerActivity, albums open
 * AlbumActivity.
 */
package com.fa.sonatic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fa.sonatic.adapter.ArtistAlbumsAdapter;
import com.fa.sonatic.api.Responses.AlbumResponse;
import com.fa.sonatic.api.Responses.TracksResponse;
import com.fa.sonatic.api.RestClient;
import com.fa.sonatic.api.RestMethods;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Album;
import com.fa.sonatic.model.Artist;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * An artist's page: popular songs, then last albums, each batch under its header.
 */
public class ArtistActivity extends AppCompatActivity {

    /**
     * Kept so queryForAlbums reuses the client built in onCreate.
     */
    private RestMethods api;
    /**
     * queryForAlbums needs the artist id again after onCreate returns.
     */
    private Artist artist;
    /**
     * Shared by both callbacks and the click listener; each batch is appended in the order it
     * arrives.
     */
    private ArtistAlbumsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        // Same precondition as the album page: a missing extra leaves artist null and the next
        // line throws.
        artist = (Artist) getIntent().getSerializableExtra("artist");
        getSupportActionBar().setTitle(artist.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (!artist.getImage().isEmpty()) {
            Picasso.with(this).load(artist.getImage()).into((ImageView) findViewById(R.id.cover));
        }

        adapter = new ArtistAlbumsAdapter(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An item that is neither a Track nor an Album matches no branch, so tapping it
                // does nothing.
                Object item = adapter.getItem(position);
                if (item instanceof Track) {
                    // Say the header is row 0 and the songs are rows 1 to 5. Tapping row 3 gives
                    // Playlist index 2, the third song. This holds only while the songs sit right
                    // after a single header at the top.
                    Intent goToPlayer = new Intent(ArtistActivity.this, PlayerActivity.class);
                    // position - 1 skips the songs header row
                    goToPlayer.putExtra("playlist", new Playlist(adapter.getAllTracks(), position - 1));
                    startActivity(goToPlayer);
                } else if (item instanceof Album) {
                    Intent goToAlbum = new Intent(ArtistActivity.this, AlbumActivity.class);
                    goToAlbum.putExtra("album", (Album) item);
                    startActivity(goToAlbum);
                }
            }
        });

        api = RestClient.getApi(this);
        // Songs are ranked by total popularity and capped by LIMIT_TO_FIVE.
        api.getPopularSongsByArtistId(Constants.CLIENT_ID, Constants.API_FORMAT, artist.getId(),
                Constants.ORDER_POPULARITY_TOTAL, Constants.IMAGE_SIZE_SMALL, Constants.LIMIT_TO_FIVE,
                new Callback<TracksResponse>() {
                    @Override
                    public void success(TracksResponse tracksResponse, Response response) {
                        List<Track> tracks = tracksResponse.getResults(Track.class);
                        // With no songs, neither the header nor any rows are added, so album rows
                        // start at position 0.
                        if (!tracks.isEmpty()) {
                            adapter.addSongHeader();
                            adapter.addNewData(new ArrayList<Object>(tracks));
                        }
                        // The albums come after the songs, as getAllTracks expects.
                        queryForAlbums();
                    }

                    // A failed song request ends the chain: the albums are never asked for and the
                    // list stays empty.
                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(ArtistActivity.class.getSimpleName(), getString(R.string.error), error);
                    }
                });
    }

    /**
     * Called only from the songs callback, so album rows always follow the song rows.
     */
    private void queryForAlbums() {
        // Unlike the songs call, the order constant comes before the artist id here.
        api.getLastAlbumsByArtistId(Constants.CLIENT_ID, Constants.API_FORMAT, Constants.ORDER_RELEASE_DATE,
                artist.getId(), Constants.IMAGE_SIZE_SMALL, new Callback<AlbumResponse>() {
                    @Override
                    public void success(AlbumResponse albumResponse, Response response) {
                        List<Album> albums = albumResponse.getResults(Album.class);
                        // An empty album list adds nothing, not even its header.
                        if (!albums.isEmpty()) {
                            adapter.addAlbumHeader();
                            adapter.addNewData(new ArrayList<Object>(albums));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Songs already in the list stay; only the albums are missing.
                        Log.e(ArtistActivity.class.getSimpleName(), getString(R.string.error), error);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up just finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
