/*
 * Searches the music API by free text and shows the matching tracks, albums and artists in one
 * sectioned list. Submitting from the action-bar SearchView increments the submitted counter,
 * clears the adapter, shows the spinner and starts a strict chain: tracks, then albums, then
 * artists, each requested from the success callback of the step before. Each step adds a header
 * and its results, limited by LIMIT_TO_FIVE, to the adapter through the shared resultsResponse
 * buffer. When the chain completes or any step fails, setListenerForList binds the adapter,
 * installs click routing to the player, album or artist screens, and swaps the spinner for the
 * list.
 */
package com.fa.sonatic.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fa.sonatic.activity.AlbumActivity;
import com.fa.sonatic.activity.ArtistActivity;
import com.fa.sonatic.activity.PlayerActivity;
import com.fa.sonatic.adapter.TracksArtistAlbumsAdapter;
import com.fa.sonatic.api.Responses.AlbumResponse;
import com.fa.sonatic.api.Responses.ArtistResponse;
import com.fa.sonatic.api.Responses.TracksResponse;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Album;
import com.fa.sonatic.model.Artist;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.Constants;
import com.fa.sonatic.utilities.TypefaceSpan;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Search extends BaseJamendoFragment implements SearchView.OnQueryTextListener {

    private SearchView mSearchView;
    private CircularProgressBar progressBar;
    private ListView results;
    private MenuItem mSearchMenuItem;
    private String query;
    private String TAG = Search.class.getSimpleName();
    private TracksArtistAlbumsAdapter adapter;
    /**
     * A scratch buffer that each step hands to the adapter; it is emptied after every addNewData,
     * so the next section starts with no leftovers.
     */
    private List<Object> resultsResponse = new ArrayList<>();
    /**
     * Counts submitted queries, so the callbacks of a search that a newer one replaced add nothing.
     */
    private int submitted;


    public Search() {

    }

    public static Search newInstance() {
        return new Search();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        // Needed for onCreateOptionsMenu to be called; invalidateOptionsMenu then makes the
        // activity rebuild its menu so the search item appears at once.
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        results = (ListView) v.findViewById(R.id.results);
        progressBar = (CircularProgressBar) v.findViewById(R.id.progressBar);
        // Created once per view; each new submit clears this adapter instead of replacing it.
        adapter = new TracksArtistAlbumsAdapter(getActivity());


        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            container.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
        }


        return v;
    }

    public void startQuery() {
        // Captures the counter at request time. If a newer submit has incremented submitted before
        // this answer arrives, both callbacks drop it, so an older query's results are not added
        // to the new list.
        final int search = submitted;
        getApi().getTracksByName(Constants.CLIENT_ID, Constants.API_FORMAT, query, Constants.ORDER_RELEVANCE, Constants.LIMIT_TO_FIVE, Constants.IMAGE_SIZE_BIG, Constants.INCLUDE_STATS, new Callback<TracksResponse>() {
            @Override
            public void success(TracksResponse tracksResponse, Response response) {
                if (search != submitted) return;
                // When no tracks match, the songs header is skipped, but the chain still moves on
                // to albums.
                if (tracksResponse.getResults().size() > 0) {
                    ObjectMapper mapper = new ObjectMapper();
                    for (int i = 0; i < tracksResponse.getResults().size(); i++) {
                        resultsResponse.add(mapper.convertValue(tracksResponse.getResults().get(i), Track.class));
                    }
                    // The header goes in before the tracks, and the track click handler relies on
                    // that when it subtracts one from the position.
                    adapter.addSongHeader();
                    adapter.addNewData(resultsResponse);

                    resultsResponse.clear();
                }
                // Called only after the tracks are added, which fixes the section order as songs,
                // then albums, then artists.
                queryForAlbums();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (search != submitted) return;
                Log.e(TAG, getString(R.string.error));
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                // A failed step ends the chain: albums and artists are not requested, and the list
                // is still revealed with whatever was added so far.
                setListenerForList();
            }
        });
    }

    public void queryForAlbums() {
        // Captured again for this request, so a submit made while the album request is in flight
        // discards its answer.
        final int search = submitted;
        getApi().getAlbumsByName(Constants.CLIENT_ID, Constants.API_FORMAT, query, Constants.ORDER_POPULARITY_TOTAL, Constants.LIMIT_TO_FIVE, Constants.IMAGE_SIZE_BIG, new Callback<AlbumResponse>() {
            @Override
            public void success(AlbumResponse albumResponse, Response response) {
                if (search != submitted) return;
                if (albumResponse.getResults().size() > 0) {
                    ObjectMapper mapper = new ObjectMapper();
                    for (int i = 0; i < albumResponse.getResults().size(); i++) {
                        resultsResponse.add(mapper.convertValue(albumResponse.getResults().get(i), Album.class));
                    }
                    adapter.addAlbumHeader();
                    adapter.addNewData(resultsResponse);

                    resultsResponse.clear();
                }
                queryForArtists();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (search != submitted) return;
                Log.e(TAG, getString(R.string.error));
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                // Stops before artists; any tracks already added stay in the adapter and are
                // shown.
                setListenerForList();
            }
        });
    }

    public void queryForArtists() {
        final int search = submitted;
        getApi().getArtistsByName(Constants.CLIENT_ID, Constants.API_FORMAT, query, Constants.ORDER_POPULARITY_TOTAL, Constants.LIMIT_TO_FIVE, new Callback<ArtistResponse>() {
            @Override
            public void success(ArtistResponse artistResponse, Response response) {
                if (search != submitted) return;
                if (artistResponse.getResults().size() > 0) {
                    ObjectMapper mapper = new ObjectMapper();
                    for (int i = 0; i < artistResponse.getResults().size(); i++) {
                        resultsResponse.add(mapper.convertValue(artistResponse.getResults().get(i), Artist.class));
                    }
                    adapter.addArtistHeader();
                    adapter.addNewData(resultsResponse);
                    resultsResponse.clear();
                }
                // This is the last step, so the list is revealed here whether or not any artists
                // matched.
                setListenerForList();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (search != submitted) return;
                Log.e(TAG, getString(R.string.error));
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                setListenerForList();
            }
        });
    }


    public void setListenerForList() {
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item type picks the destination: tracks open the player, albums open the
                // album screen and artists open the artist screen.
                if (parent.getAdapter().getItem(position) instanceof Track) {
                    // Example: with the songs header at position 0 and tracks at positions 1–3,
                    // tapping position 2 starts a playlist of all tracks at index 1, the second
                    // track.
                    Intent goToPlayActivity = new Intent(getActivity(), PlayerActivity.class);
                    // position - 1 skips the songs header row
                    Playlist playlist = new Playlist(((TracksArtistAlbumsAdapter) parent.getAdapter()).getAllTracks(), position - 1);
                    Bundle data = new Bundle();
                    data.putSerializable("playlist", playlist);
                    goToPlayActivity.putExtras(data);

                    startActivity(goToPlayActivity);
                }

                if (parent.getAdapter().getItem(position) instanceof Album) {
                    Intent goToAlbumActivity = new Intent(getActivity(), AlbumActivity.class);
                    goToAlbumActivity.putExtra("album", (Album) parent.getItemAtPosition(position));
                    startActivity(goToAlbumActivity);
                }


                if (parent.getAdapter().getItem(position) instanceof Artist) {
                    Intent goToArtistActivity = new Intent(getActivity(), ArtistActivity.class);
                    goToArtistActivity.putExtra("artist", (Artist) parent.getItemAtPosition(position));
                    startActivity(goToArtistActivity);
                }


            }
        });

        // The spinner is hidden and the list shown once the whole chain has finished or a step failed.
        progressBar.setVisibility(View.GONE);
        results.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.getActivity().getMenuInflater().inflate(R.menu.search, menu);
        mSearchMenuItem = menu.findItem(R.id.search);
        // Registers this fragment as the query listener and expands the item at once, so the
        // search box is open when the screen appears.
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        mSearchView.setQueryHint(getActivity().getString(R.string.search_hint));
        mSearchView.setOnQueryTextListener(this);
        mSearchMenuItem.expandActionView();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        // All three steps read query, so it must be set before startQuery. submitted is
        // incremented before the request, so callbacks of any earlier search are discarded.
        query = s;
        submitted++;
        startQuery();
        SpannableString searching = new SpannableString(query);
        searching.setSpan(new TypefaceSpan(this.getActivity(), "SeraSemiBold.ttf"), 0, searching.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(searching);
        // After collapsing, the submitted text stays visible only as the action bar title.
        mSearchMenuItem.collapseActionView();
        // Clearing after startQuery still happens before the new results arrive, because Retrofit
        // delivers the callbacks later on the main thread.
        adapter.clear();
        if (results.getVisibility() == View.VISIBLE) {
            results.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.VISIBLE);

        // Returning false lets the SearchView also carry out its default submit behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing alone starts no search; only a submitted query does.
        return false;
    }
}
