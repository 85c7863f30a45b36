/*
 * Inflates a grid and asks the API right away for featured tracks, ranked by total popularity and
 * limited by LIST_LIMIT. When the answer comes, a TracksAdapter fills the grid and a click
 * listener is attached. A tap hands the whole track list and the tapped index to PlayerActivity as
 * a Playlist, so playback can run on through the other tracks.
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

import com.fa.sonatic.activity.PlayerActivity;
import com.fa.sonatic.adapter.TracksAdapter;
import com.fa.sonatic.api.Responses.TracksResponse;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The charts' songs tab: featured tracks in a grid; a tap plays them from the tapped one.
 */
public class FeaturedSongsNew extends BaseJamendoFragment {

    /**
     * Set in onCreateView before the request starts, so the callback always finds it.
     */
    private GridView grid;

    public static FeaturedSongsNew newInstance() {
        return new FeaturedSongsNew();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same GridView layout as the other chart tabs.
        grid = (GridView) inflater.inflate(R.layout.fragment_featured, container, false);
        getApi().getFeaturedTracks(Constants.CLIENT_ID, Constants.API_FORMAT, Constants.ORDER_POPULARITY_TOTAL,
                true, Constants.IMAGE_SIZE_BIG, Constants.LIST_LIMIT, Constants.INCLUDE_STATS,
                new Callback<TracksResponse>() {
                    @Override
                    public void success(TracksResponse tracksResponse, Response response) {
                        // A late answer after the fragment has detached is dropped, since
                        // getActivity would be null for the adapter.
                        if (isAdded()) {
                            showTracks(new TracksAdapter(getActivity(), tracksResponse.getResults(Track.class),
                                    true, true, true));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the grid stays empty.
                        Log.e(FeaturedSongsNew.class.getSimpleName(), getString(R.string.error), error);
                    }
                });
        return grid;
    }

    /**
     * The listener is attached only once tracks exist, so cells have no click handling before the
     * answer.
     */
    private void showTracks(final TracksAdapter adapter) {
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent goToPlayer = new Intent(getActivity(), PlayerActivity.class);
                // Tapping the first cell gives index 0, so play starts at the first track; the
                // grid's position is the Playlist index unchanged.
                goToPlayer.putExtra("playlist", new Playlist(adapter.getAllItems(), position));
                startActivity(goToPlayer);
            }
        });
    }
}
