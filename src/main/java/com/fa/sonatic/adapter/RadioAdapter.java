/*
 * Fills a grid of radio station cells, using the same grid layout as the artist and album grids.
 * Each getView call reuses or inflates a cell, loads the station image into the square picture and
 * sets the display name as the title. It also loads a blurred copy of the image into the footer.
 * There is no empty-image branch and no font change, so every cell always starts both image loads.
 */
package com.fa.sonatic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fa.sonatic.client.R;
import com.fa.sonatic.model.Radio;
import com.fa.sonatic.utilities.BlurTransform;
import com.fa.sonatic.utilities.Constants;
import com.fa.sonatic.views.LinearLayoutWebBackground;
import com.fa.sonatic.yourmusic.widgets.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RadioAdapter extends BaseAdapter {

    private List<Radio> radios;
    private Context context;

    public RadioAdapter(List<Radio> radios, Context context) {
        this.radios = radios;
        this.context = context;
    }


    @Override
    public int getCount() {
        return radios.size();
    }

    @Override
    public Object getItem(int position) {
        return radios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return radios.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.item_artist_grid, null);

        }

        SquareImageView radioImage = (SquareImageView) v.findViewById(R.id.artistImage);
        TextView radioTitle = (TextView) v.findViewById(R.id.artist_name);
        FrameLayout frameLayout = (FrameLayout) v.findViewById(R.id.content);
        // Padding is in pixels, 10 on each side.
        frameLayout.setPadding(10, 10, 10, 10);

        Picasso.with(context).load(radios.get(position).getImage()).into(radioImage);
        radioTitle.setText(radios.get(position).getDispname());


        LinearLayoutWebBackground footer = (LinearLayoutWebBackground) v.findViewById(R.id.footer);

        // The image is resized to a RESIZE_TO_BLUR square and centre-cropped, then BlurTransform
        // runs with 20f before the result reaches the footer view.
        Picasso.with(context)
                .load(radios.get(position).getImage())
                .resize(Constants.RESIZE_TO_BLUR, Constants.RESIZE_TO_BLUR)
                .centerCrop()
                .transform(new BlurTransform(context, 20f, true))
                .into(footer);


        return v;
    }
}
