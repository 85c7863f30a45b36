/*
 * Feeds one list that mixes three kinds of rows, all held in a single Object list: String section
 * headers, Track rows and Album rows. Callers build the list in order by appending a header with
 * addSongHeader or addAlbumHeader, then passing items to addNewData, which appends them and
 * refreshes the list. getView picks the layout by the item's runtime class and tags each inflated
 * view with its kind, so a recycled view is reused only when its tag matches the row being drawn.
 * The counting helpers and getAllTracks read the same list.
 */
package com.fa.sonatic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fa.sonatic.client.R;
import com.fa.sonatic.model.Album;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.TypefaceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ArtistAlbumsAdapter extends BaseAdapter {


    private Activity activity;

    /**
     * Starts empty and only grows: items are appended, never removed.
     */
    private List<Object> items = new ArrayList<Object>();

    public ArtistAlbumsAdapter(Activity activity) {
        this.activity = activity;
    }


    public void addNewData(List<Object> newItems) {


        items.addAll(newItems);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Counts by scanning the whole list, so the cost grows with the number of rows; headers and
     * albums are ignored.
     */
    public int getTracksCount() {

        int tracks = 0;

        for (int aux = 0; aux < items.size(); aux++) {

            if (items.get(aux) instanceof Track) {
                tracks++;
            }
        }

        return tracks;
    }

    public int getAlbumsCount() {

        int albums = 0;

        for (int aux = 0; aux < items.size(); aux++) {

            if (items.get(aux) instanceof Album) {
                albums++;
            }
        }

        return albums;
    }

    /**
     * Copies the items at indexes 1 through the track count, so it relies on the tracks sitting in
     * one run right after a header at index 0. Example: for [header, t1, t2, header, album] the
     * count is 2, and indexes 1 and 2 are returned. The count is recomputed on every loop pass.
     */
    public List<Track> getAllTracks() {

        List<Track> result = new ArrayList<>();
        int aux = 1;
        while (aux <= getTracksCount()) {
            result.add((Track) items.get(aux));
            aux++;
        }

        return result;
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Headers are stored as plain resource strings; getView treats any String item as a header.
     */
    public void addSongHeader() {
        items.add(activity.getResources().getString(R.string.popularsongs));
    }

    public void addAlbumHeader() {
        items.add(activity.getResources().getString(R.string.lastalbums));
    }


    enum Type {
        HEADER,
        TRACK,
        ALBUM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;


        if (items.get(position) instanceof String) {

            // Tags are compared by reference; they match because the same string literals are set
            // below.
            if (convertView == null || convertView.getTag() != "title") {

                LayoutInflater ly = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = ly.inflate(R.layout.item_empty, null);
                v.setTag("title");
            }

            String title = (String) items.get(position);

            TextView titleView = (TextView) v.findViewById(R.id.title);
            titleView.setText(title);


            Typeface tf = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
            titleView.setTypeface(tf);


        }

        if (items.get(position) instanceof Track) {

            if (convertView == null || convertView.getTag() != "track") {

                LayoutInflater ly = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = ly.inflate(R.layout.item_with_number, null);
                v.setTag("track");
            }


            Track track = (Track) items.get(position);

            TextView number = (TextView) v.findViewById(R.id.number);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView stats = (TextView) v.findViewById(R.id.subtitle);


            Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
            TypefaceUtil.getAndCache(activity, "SeraLight.ttf");
            title.setTypeface(tfregular);
            stats.setTypeface(tfregular);
            number.setTypeface(tfregular);

            // Shows the row's index in the whole list, headers included: with one header at index
            // 0, the first track shows 1 and the second 2.
            number.setText(String.valueOf(items.indexOf(items.get(position))));
            title.setText(track.getName());
            // The listen total is turned into a string before it is placed into the timeslistened
            // format.
            stats.setText(String.format(activity.getString(R.string.timeslistened),
                    String.valueOf(track.getStats().getRate_listened_total())));
        }

        if (items.get(position) instanceof Album) {

            if (convertView == null || convertView.getTag() != "album") {

                LayoutInflater ly = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = ly.inflate(R.layout.item_with_image, null);
                v.setTag("album");
            }


            Album album = (Album) items.get(position);
            ImageView cover = (ImageView) v.findViewById(R.id.image);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView artist = (TextView) v.findViewById(R.id.subtitle);

            Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
            TypefaceUtil.getAndCache(activity, "SeraLight.ttf");
            title.setTypeface(tfregular);
            artist.setTypeface(tfregular);

            // Albums with an empty image string show a gray placeholder instead.
            if (!album.getImage().isEmpty()) {
                Picasso.with(activity).load(album.getImage()).into(cover);
            } else {
                Picasso.with(activity).load(R.drawable.icon_album_gray).into(cover);
            }


            title.setText(album.getName());
            artist.setText(album.getArtist_name());


        }

        return v;
    }


    /**
     * Cuts s into pieces of interval characters, with the remainder in the last piece. Example:
     * "abcdefg" with 3 gives ceil(7/3) = 3 pieces: "abc", "def", "g".
     */
    public String[] splitStringEvery(String s, int interval) {
        int arrayLength = (int) Math.ceil(((s.length() / (double) interval)));
        String[] result = new String[arrayLength];

        int j = 0;
        int lastIndex = result.length - 1;
        for (int i = 0; i < lastIndex; i++) {
            result[i] = s.substring(j, j + interval);
            j += interval;
        } //Add the last bit
        result[lastIndex] = s.substring(j);

        return result;
    }

}
