/*
 * Renders tracks in one of three cell styles, chosen by constructor flags. When featured is set,
 * each track gets a grid cell with a cover, name and blurred footer. Otherwise it gets a list row
 * led by the album cover when image is set, or by a running number when it is not. In list rows
 * the subtitle shows the artist name when showname is set, or the listen total otherwise. The
 * flags are fixed at construction, so a recycled view handed to getView already has the layout
 * this adapter inflates.
 */
package com.fa.sonatic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fa.sonatic.client.R;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.BlurTransform;
import com.fa.sonatic.utilities.Constants;
import com.fa.sonatic.utilities.TypefaceUtil;
import com.fa.sonatic.views.LinearLayoutWebBackground;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TracksAdapter extends BaseAdapter {


    private Activity activity;
    private List<Track> items;
    private Track track;
    private boolean image;
    private boolean showname;
    private boolean featured;


    public TracksAdapter(Activity activity, List<Track> items, boolean image, boolean showname, boolean featured) {
        this.activity = activity;
        this.items = items;
        this.image = image;
        this.showname = showname;
        this.featured = featured;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }


    /**
     * Returns the adapter's own list, not a copy, so changes made through it change what the
     * adapter shows.
     */
    public List<Track> getAllItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Stored in a field that each getView call overwrites with the track at this position.
        track = items.get(position);


        if (!featured) {

            if (convertView == null) {

                LayoutInflater ly = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (image) {
                    v = ly.inflate(R.layout.item_with_image, null);
                } else {
                    v = ly.inflate(R.layout.item_with_number, null);
                }
            }


            if (image) {
                ImageView cover = (ImageView) v.findViewById(R.id.image);
                Picasso.with(activity).load(track.getAlbum_image()).into(cover);
            } else {

                TextView number = (TextView) v.findViewById(R.id.number);
                // Numbers start at 1: position 0 shows "1", position 4 shows "5".
                number.setText(String.valueOf((position + 1)));
                Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
                number.setTypeface(tfregular);

            }


            TextView title = (TextView) v.findViewById(R.id.title);
            TextView subtitle = (TextView) v.findViewById(R.id.subtitle);

            Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
            title.setTypeface(tfregular);
            subtitle.setTypeface(tfregular);
            title.setText(track.getName());


            // With showname off, the raw listen total is passed straight into the timeslistened
            // format.
            if (showname) {
                subtitle.setText(track.getArtist_name());
            } else {
                subtitle.setText(String.format(activity.getString(R.string.timeslistened),
                        track.getStats().getRate_listened_total()));
            }

        } else {


            if (convertView == null) {
                v = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_artist_grid, null);
            }


            // This local ImageView hides the boolean image field for the rest of the featured
            // branch.
            ImageView image = (ImageView) v.findViewById(R.id.artistImage);
            FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.content);
            frameLayout.setPadding(10, 10, 10, 10);

            // Featured cells use the semi-bold font; list rows use the regular one.
            Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraSemiBold.ttf");


            TextView title = (TextView) v.findViewById(R.id.artist_name);

            Picasso.with(activity).load(track.getAlbum_image()).into(image);
            title.setText(track.getName());
            title.setTypeface(tfregular);


            LinearLayoutWebBackground footer = (LinearLayoutWebBackground) v.findViewById(R.id.footer);


            // The footer gets the album image resized to a RESIZE_TO_BLUR square, centre-cropped
            // and blurred by BlurTransform with 20f.
            Picasso.with(activity)
                    .load(track.getAlbum_image())
                    .resize(Constants.RESIZE_TO_BLUR, Constants.RESIZE_TO_BLUR)
                    .centerCrop()
                    .transform(new BlurTransform(activity, 20f, true))
                    .into(footer);

        }

        return v;
    }

}
