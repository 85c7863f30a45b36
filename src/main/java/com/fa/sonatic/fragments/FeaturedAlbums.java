/*
 * Inflates a grid and asks the API right away for popular albums with big covers, limited by
 * LIST_LIMIT. When the answer comes, an AlbumsAdapter fills the grid and a click listener is
 * attached. A tap sends the clicked Album to AlbumActivity under the "album" extra.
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

import com.fa.sonatic.activity.AlbumActivity;
import com.fa.sonatic.adapter.AlbumsAdapter;
import com.fa.sonatic.api.Responses.AlbumResponse;
import com.fa.sonatic.client.R;
import com.fa.sonatic.model.Album;
import com.fa.sonatic.utilities.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The charts' albums tab: popular albums in a grid; a tap opens the album's page.
 */
public class FeaturedAlbums extends BaseJamendoFragment {

    /**
     * Set in onCreateView before the request starts, so the callback always finds it.
     */
    private GridView grid;

    public static FeaturedAlbums newInstance() {
        return new FeaturedAlbums();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a GridView, or this cast throws.
        grid = (GridView) inflater.inflate(R.layout.fragment_featured, container, false);
        // A new request goes out every time the view is created, so returning to the tab reloads
        // from the network.
        getApi().getPopularAlbums(Constants.CLIENT_ID, Constants.API_FORMAT, Constants.ORDER_POPULARITY_TOTAL,
                Constants.IMAGE_SIZE_BIG, Constants.LIST_LIMIT, new Callback<AlbumResponse>() {
                    @Override
                    public void success(AlbumResponse albumResponse, Response response) {
                        // The answer can arrive after the fragment has left its activity. Then
                        // getActivity would be null, so the adapter is built only while the
                        // fragment is added.
                        if (isAdded()) {
                            showAlbums(new AlbumsAdapter(getActivity(), albumResponse.getResults(Album.class)));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the grid stays empty.
                        Log.e(FeaturedAlbums.class.getSimpleName(), getString(R.string.error), error);
                    }
                });
        return grid;
    }

    private void showAlbums(AlbumsAdapter adapter) {
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent goToAlbum = new Intent(getActivity(), AlbumActivity.class);
                // The grid's item must be a Serializable Album, both for the extra and for
                // AlbumActivity's cast.
                goToAlbum.putExtra("album", (Album) parent.getItemAtPosition(position));
                startActivity(goToAlbum);
            }
        });
    }
}
