/*
 * Inflates a grid and asks the API right away for popular artists, limited by LIST_LIMIT. When the
 * answer comes, an ArtistsAdapter fills the grid and a click listener is attached. A tap sends the
 * clicked Artist to ArtistActivity under the "artist" extra.
 */
package com.fa.sonatic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fa.sonatic.activity.ArtistActivity;
import com.fa.sonatic.adapter.ArtistsAdapter;
import com.fa.sonatic.api.Responses.ArtistResponse;
import com.fa.sonatic.client.R;
import com.fa.sonatic.model.Artist;
import com.fa.sonatic.utilities.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The charts' artists tab: popular artists in a grid; a tap opens the artist's page.
 */
public class FeaturedArtists extends BaseJamendoFragment {

    /**
     * Set in onCreateView before the request starts, so the callback always finds it.
     */
    private GridView grid;

    public static FeaturedArtists newInstance() {
        return new FeaturedArtists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the album tab's layout, whose root must be a GridView.
        grid = (GridView) inflater.inflate(R.layout.fragment_featured, container, false);
        // Unlike the album and song requests, no image size is passed here.
        getApi().getPopularArtists(Constants.CLIENT_ID, Constants.API_FORMAT, Constants.ORDER_POPULARITY_TOTAL,
                Constants.LIST_LIMIT, new Callback<ArtistResponse>() {
                    @Override
                    public void success(ArtistResponse artistResponse, Response response) {
                        // A late answer after the fragment has detached is dropped, since
                        // getActivity would be null for the adapter.
                        if (isAdded()) {
                            showArtists(new ArtistsAdapter(getActivity(), artistResponse.getResults(Artist.class)));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the grid stays empty.
                        Log.e(FeaturedArtists.class.getSimpleName(), getString(R.string.error), error);
                    }
                });
        return grid;
    }

    private void showArtists(ArtistsAdapter adapter) {
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent goToArtist = new Intent(getActivity(), ArtistActivity.class);
                // The grid's item must be a Serializable Artist, both for the extra and for
                // ArtistActivity's cast.
                goToArtist.putExtra("artist", (Artist) parent.getItemAtPosition(position));
                startActivity(goToArtist);
            }
        });
    }
}
