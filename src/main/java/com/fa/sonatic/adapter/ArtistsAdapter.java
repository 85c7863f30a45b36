/*
 * Fills a grid of artist cells: a square picture, the artist name in a semi-bold asset font, and a
 * footer showing a blurred copy of the picture. getView reuses the recycled cell when given one
 * and inflates the grid layout otherwise. It records the artist being bound in a field that each
 * call overwrites. When the artist has an image string, both the picture and the blurred footer
 * are loaded from it. When the string is empty, pending loads for the cell are cancelled and local
 * placeholders are shown.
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
import android.widget.TextView;

import com.fa.sonatic.client.R;
import com.fa.sonatic.model.Artist;
import com.fa.sonatic.utilities.BlurTransform;
import com.fa.sonatic.utilities.Constants;
import com.fa.sonatic.utilities.TypefaceUtil;
import com.fa.sonatic.views.LinearLayoutWebBackground;
import com.fa.sonatic.yourmusic.widgets.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ArtistsAdapter extends BaseAdapter {

    private Activity activity;
    private List<Artist> items;
    private Artist artist;

    public ArtistsAdapter(Activity activity, List<Artist> items) {
        this.activity = activity;
        this.items = items;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_artist_grid, null);

        }

        artist = items.get(position);

        SquareImageView image = (SquareImageView) v.findViewById(R.id.artistImage);
        TextView title = (TextView) v.findViewById(R.id.artist_name);
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.content);
        // Padding is in pixels, 10 on each side.
        frameLayout.setPadding(10, 10, 10, 10);

        Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraSemiBold.ttf");
        title.setTypeface(tfregular);

        if (!artist.getImage().isEmpty()) {
            // The gray artist icon shows while the download runs and stays if the download fails.
            Picasso.with(activity).load(artist.getImage()).
                    placeholder(R.drawable.icon_artist_gray).
                    error(R.drawable.icon_artist_gray).
                    into(image);

            LinearLayoutWebBackground footer = (LinearLayoutWebBackground) v.findViewById(R.id.footer);

            // The footer load uses the same image, resized to a RESIZE_TO_BLUR square,
            // centre-cropped and passed through BlurTransform with 20f before it reaches the
            // footer view.
            Picasso.with(activity)
                    .load(artist.getImage())
                    .resize(Constants.RESIZE_TO_BLUR, Constants.RESIZE_TO_BLUR)
                    .centerCrop()
                    .transform(new BlurTransform(activity, 20f, true))
                    .into(footer);

        } else {
            // A recycled cell may still be loading the previous artist's image and blur.
            Picasso.with(activity).cancelRequest(image);
            LinearLayoutWebBackground footer = (LinearLayoutWebBackground) v.findViewById(R.id.footer);
            Picasso.with(activity).cancelRequest(footer);
            // A plain colour replaces any blur left from the artist this cell showed before.
            footer.setBackgroundResource(R.color.footer_background);
            image.setImageResource(R.drawable.icon_artist_gray);
        }

        title.setText(artist.getName());

        return v;
    }

}
