/*
 * Reads the Album from the "album" extra, puts its name in the action bar and its cover on screen,
 * then asks the API for its tracks. When they arrive they fill the list, and only then can rows be
 * tapped. A tap hands the whole track list and the tapped index to PlayerActivity as a Playlist.
 * Up in the action bar closes the screen.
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

import com.fa.sonatic.adapter.TracksAdapter;
import com.fa.sonatic.api.Responses.TracksResponse;
import com.fa.sonatic.api.RestClient;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Album;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.Constants;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * An album's page: its cover and its numbered tracks; a tap plays the album from that track.
 */
public class AlbumActivity extends AppCompatActivity {

    private ListView tracksList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        // The caller must put a Serializable Album under "album". Without it, album is null and
        // the next line throws.
        Album album = (Album) getIntent().getSerializableExtra("album");
        getSupportActionBar().setTitle(album.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // An empty image string skips Picasso and leaves the layout's default cover; getImage must
        // not return null.
        if (!album.getImage().isEmpty()) {
            Picasso.with(this).load(album.getImage()).into((ImageView) findViewById(R.id.cover));
        }
        tracksList = (ListView) findViewById(R.id.list);

        // Tracks are asked for in album position order, so list rows follow the album's running
        // order.
        RestClient.getApi(this).getTracksByAlbum(Constants.CLIENT_ID, Constants.API_FORMAT, album.getId(),
                Constants.ORDER_POSITION, Constants.IMAGE_SIZE_BIG, Constants.INCLUDE_STATS,
                new Callback<TracksResponse>() {
                    @Override
                    public void success(TracksResponse tracksResponse, Response response) {
                        // getResults maps each raw result onto a Track, keeping the API's order.
                        showTracks(new TracksAdapter(AlbumActivity.this, tracksResponse.getResults(Track.class),
                                false, false, false));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the list stays empty; the error is only logged.
                        Log.e(AlbumActivity.class.getSimpleName(), getString(R.string.error), error);
                    }
                });
    }

    /**
     * The listener is attached only after the tracks arrive, so the list has no click handling
     * before the answer.
     */
    private void showTracks(final TracksAdapter adapter) {
        tracksList.setAdapter(adapter);
        tracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent goToPlayer = new Intent(AlbumActivity.this, PlayerActivity.class);
                // Tapping the third row gives position 2, so the Playlist starts at the third
                // track and can still move through all the others.
                goToPlayer.putExtra("playlist", new Playlist(adapter.getAllItems(), position));
                startActivity(goToPlayer);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate just finishes, returning to whichever screen started
        // this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
