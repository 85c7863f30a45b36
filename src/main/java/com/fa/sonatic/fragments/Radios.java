/*
 * Lists the available radio stations in a grid and starts playback of one when it is tapped.
 * onCreateView inflates the grid and sets the styled action bar title. onActivityCreated, which
 * runs after it, requests the station list ordered by name and fills radioList, and showRadioList
 * then binds the adapter and the click handler. A tap makes a second request for that station's
 * stream and launches PlayerActivity in radio mode with a one-track playlist built from what is
 * playing now. Both requests report failure with a short toast.
 */
package com.fa.sonatic.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.fa.sonatic.activity.PlayerActivity;
import com.fa.sonatic.adapter.RadioAdapter;
import com.fa.sonatic.api.Responses.RadioResponse;
import com.fa.sonatic.client.R;
import com.fa.sonatic.media.Playlist;
import com.fa.sonatic.model.Playingnow;
import com.fa.sonatic.model.Radio;
import com.fa.sonatic.model.RadioStream;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.Constants;
import com.fa.sonatic.utilities.TypefaceSpan;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Radios extends BaseJamendoFragment implements View.OnClickListener {

    private GridView gridLists;
    /**
     * Shared by the list request and the adapter; a successful response clears it before refilling
     * it, so loading again does not duplicate stations.
     */
    private List<Radio> radioList = new ArrayList<Radio>();
    private RadioAdapter radioAdapter;

    public Radios() {
    }


    public static Radios newInstance() {
        return new Radios();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Issued here rather than in onCreateView, so gridLists has already been assigned when the
        // response is handled.
        getApi().getRadios(Constants.CLIENT_ID, Constants.API_FORMAT, Constants.IMAGE_SIZE_SMALL, Constants.ORDER_NAME, new Callback<RadioResponse>() {
            @Override
            public void success(RadioResponse radioResponse, Response response) {
                // An empty result leaves radioList and the grid untouched, so no stations appear
                // and no click handler is installed.
                if (radioResponse.getResults().size() > 0) {
                    ObjectMapper mapper = new ObjectMapper();
                    radioList.clear();
                    for (int i=0; i<radioResponse.getResults().size(); i++){
                        // Jackson's convertValue maps each result entry onto a Radio object.
                        radioList.add(mapper.convertValue(radioResponse.getResults().get(i), Radio.class));
                    }
                    showRadioList();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showRadioList() {
        // A new adapter is built on each successful load, and it wraps the same radioList
        // instance.
        radioAdapter = new RadioAdapter(radioList, getActivity());
        gridLists.setAdapter(radioAdapter);

        gridLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The station id is read from the adapter item at the tapped position, so it
                // matches the cell the user sees.
                getApi().getRadioById(Constants.CLIENT_ID, Constants.API_FORMAT, ((Radio) parent.getAdapter().getItem(position)).getId(), new Callback<RadioResponse>() {
                    @Override
                    public void success(RadioResponse apiResponse, Response response) {
                        if (apiResponse.getResults().size() > 0) {
                            Intent goToPlayer = new Intent(getActivity(), PlayerActivity.class);
                            ObjectMapper mapper = new ObjectMapper();
                            // Only the first result is used; if the response holds more than one,
                            // the rest are ignored.
                            RadioStream radioStream = mapper.convertValue(apiResponse.getResults().get(0), RadioStream.class);
                            Playingnow now = radioStream.getPlayingnow();
                            Bundle data = new Bundle();
                            List<Track> track = new ArrayList<Track>();
                            // Builds one Track from the now-playing metadata, plus the stream
                            // address and callmeback value taken from the station itself, so the
                            // player has a single item to play.
                            track.add(new Track(now.getAlbum_id(), now.getAlbum_name(), now.getArtist_id(), now.getArtist_name(), now.getTrack_id(), now.getTrack_image(), now.getTrack_name(), radioStream.getCallmeback(), radioStream.getStream()));
                            // Index 0 makes that single track the starting one.
                            data.putSerializable("playlist", new Playlist(track, 0));
                            data.putBoolean("radiomode", true);
                            data.putInt("radioid", radioStream.getId());
                            // The station id and the callmeback value travel beside the playlist
                            // as separate extras; callagain repeats the callmeback value already
                            // passed into the Track.
                            data.putInt("callagain", radioStream.getCallmeback());

                            goToPlayer.putExtras(data);
                            startActivity(goToPlayer);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radios, container, false);
        gridLists = (GridView) v.findViewById(R.id.radios_grid);

        // The same API-19-only padding of the host container for the status, action and navigation
        // bars as in the other fragments.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            container.setPadding(0, config.getPixelInsetTop(true), config.getPixelInsetRight(), config.getPixelInsetBottom());
        }
        SpannableString s = new SpannableString(this.getString(R.string.radio_capital));
        s.setSpan(new TypefaceSpan(this.getActivity(), "SeraSemiBold.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
