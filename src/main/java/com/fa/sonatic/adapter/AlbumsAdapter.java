/*
 * Fills a grid of album cells, each showing a cover image, the album name and a footer that
 * receives a blurred copy of the same cover. getView reuses a recycled cell when the list offers
 * one and inflates the grid layout only otherwise. It stores the album for the current position in
 * a field, so the field holds whichever album was bound last. Albums with an empty image string
 * get a gray placeholder cover and a plain footer colour instead of downloads.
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
import com.fa.sonatic.model.Album;
import com.fa.sonatic.utilities.BlurTransform;
import com.fa.sonatic.utilities.Constants;
import com.fa.sonatic.utilities.TypefaceUtil;
import com.fa.sonatic.views.LinearLayoutWebBackground;
import com.fa.sonatic.yourmusic.widgets.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AlbumsAdapter extends BaseAdapter {

    private Activity activity;
    private List<Album> items;
    private Album album;

    public AlbumsAdapter(Activity activity, List<Album> items) {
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

        album = items.get(position);

        SquareImageView cover = (SquareImageView) v.findViewById(R.id.artistImage);
        TextView title = (TextView) v.findViewById(R.id.artist_name);
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.content);
        // Padding is in pixels, 10 on each side.
        frameLayout.setPadding(10, 10, 10, 10);

        Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraSemiBold.ttf");
        title.setTypeface(tfregular);

        if (!album.getImage().isEmpty()) {
            Picasso.with(activity).load(album.getImage()).into(cover);


            LinearLayoutWebBackground footer = (LinearLayoutWebBackground) v.findViewById(R.id.footer);

            // A second load of the same image goes to the footer. It is resized to a
            // RESIZE_TO_BLUR square, centre-cropped, and passed through BlurTransform with 20f
            // before it reaches the footer view.
            Picasso.with(activity)
                    .load(album.getImage())
                    .resize(Constants.RESIZE_TO_BLUR, Constants.RESIZE_TO_BLUR)
                    .centerCrop()
                    .transform(new BlurTransform(activity, 20f, true))
                    .into(footer);

        } else {
            // A recycled cell may still be loading the previous album's blur.
            LinearLayoutWebBackground footer = (LinearLayoutWebBackground) v.findViewById(R.id.footer);
            Picasso.with(activity).cancelRequest(footer);
            // Resets the footer to the plain colour so no blur from an earlier album stays
            // visible.
            footer.setBackgroundResource(R.color.footer_background);
            Picasso.with(activity).load(R.drawable.icon_album_gray).into(cover);
        }


        title.setText(album.getName());

        return v;
    }

}
