/*
 * Backs a mixed search-results list in which plain strings serve as section headers and Track,
 * Album and Artist objects serve as rows, all held in one list in insertion order. Callers build
 * sections by adding a header and then its items through addNewData. getView picks a layout for
 * each element by its runtime type and fills it, reusing a recycled row when its tag marks the
 * same kind. The per-type counters and getAllTracks read that same list, so their results depend
 * on the order in which sections were appended.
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
import com.fa.sonatic.model.Artist;
import com.fa.sonatic.model.Track;
import com.fa.sonatic.utilities.TypefaceUtil;
import com.fa.sonatic.yourmusic.widgets.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TracksArtistAlbumsAdapter extends BaseAdapter {
	
	/**
	 * Holds headers (String) and Track, Album and Artist rows side by side; the runtime type of
	 * each element decides how it is drawn and counted.
	 */
	private List<Object> items = new ArrayList<Object>();
	/**
	 * Used for resources, the inflater service, typefaces and as the Picasso context.
	 */
	private Activity activity;
	
	enum Type{
		HEADER,
		TRACK,
		ALBUM,
		ARTIST
	}
	
	public TracksArtistAlbumsAdapter(Activity activity){
		this.activity = activity;
	}
	
	/**
	 * Appends rather than replaces and then refreshes the list; call clear first to start a new
	 * result set.
	 */
	public void addNewData(List<Object> newItems){
		this.items.addAll(newItems);
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		this.items.clear();
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.items.size();
	}
	
	/**
	 * Scans the whole list on every call, so the cost grows with the list length; the album and
	 * artist counters below work the same way.
	 */
	public int getTrackCount(){
		int contTracks = 0;
		for(int aux = 0; aux < this.items.size(); aux++){
			if(this.items.get(aux) instanceof Track)
				contTracks = contTracks + 1;
		}
		return contTracks;
	}
	
	public int getAlbumCount(){
		int contAlbums = 0;
		for(int aux = 0; aux < this.items.size(); aux++){
			if(this.items.get(aux) instanceof Album)
				contAlbums = contAlbums + 1;
		}
		return contAlbums;
	}
	
	public int getArtistCount(){
		int contArtists = 0;
		for(int aux = 0; aux < this.items.size(); aux++){
			if(this.items.get(aux) instanceof Artist)
				contArtists = contArtists + 1;
		}
		return contArtists;
	}
	
	/**
	 * Assumes the tracks form one run starting at position 1, right after a single leading header:
	 * with [songs header, t1, t2, albums header, a1] the count is 2 and indices 1 and 2 are
	 * copied. If anything other than a Track lies in that range, the cast throws
	 * ClassCastException.
	 */
	public List<Track> getAllTracks(){
		List<Track> tracks = new ArrayList<Track>();
		int aux = 1;
		while (aux <= getTrackCount()) {
		    tracks.add((Track)this.items.get(aux));
		    aux++;
		}
		return tracks;
	}
	
	/**
	 * Unlike addNewData, this does not call notifyDataSetChanged, so the header appears only once
	 * a later call refreshes the list; the album and artist header methods behave the same.
	 */
	public void addSongHeader(){
		this.items.add(activity.getResources().getString(R.string.songs));
	}
	
	public void addAlbumHeader(){
		this.items.add(activity.getResources().getString(R.string.albums));
	}
	
	public void addArtistHeader(){
		this.items.add(activity.getResources().getString(R.string.artists));
	}

	public Object getItem(int position) {
		return this.items.get(position);
		
	}

	/**
	 * The position doubles as the id, so an id does not follow its item across clear or appends
	 * that shift positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View converterview, ViewGroup parent) {
		View v = converterview;
		
		// Each type check below may replace v; the tag set after inflation is what lets a later
		// call recognise a recycled row of the same kind.
		if(this.items.get(position) instanceof String) {
			// Inflates a fresh header row when there is nothing to recycle or the recycled row was
			// built for another kind of item.
			if (converterview == null || converterview.getTag() != "title"){
				LayoutInflater ly = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = ly.inflate(R.layout.header_listview, null);
				v.setTag("title");
			}
			String title = (String) this.items.get(position);
			TextView titleView = (TextView) v.findViewById(R.id.title);
			titleView.setText(title);
			
			Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
			TypefaceUtil.getAndCache(activity, "SeraLight.ttf");
			titleView.setTypeface(tfregular);
		}
		
		if(this.items.get(position) instanceof Track) {
			if (converterview == null || converterview.getTag() != "track"){
				LayoutInflater ly = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = ly.inflate(R.layout.item_with_image, null);
				v.setTag("track");
			}
			
			final Track track = (Track) this.items.get(position);
			
			final ImageView cover = (ImageView) v.findViewById(R.id.image);
			final TextView title = (TextView) v.findViewById(R.id.title);
			final TextView stats = (TextView) v.findViewById(R.id.subtitle);
			
			Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
			TypefaceUtil.getAndCache(activity, "SeraLight.ttf");
			
			title.setTypeface(tfregular);
			stats.setTypeface(tfregular);
			
			// An empty image URL falls back to a local gray play icon; a null URL would throw here
			// instead.
			if(!track.getAlbum_image().isEmpty())
				Picasso.with(activity).load(track.getAlbum_image()).into(cover);
			else
				Picasso.with(activity).load(R.drawable.icon_play_gray).into(cover);
			
			title.setText(track.getName());
			// Fills the localized times-listened template with the track's total listen count.
			stats.setText(String.format(activity.getString(R.string.timeslistened),String.valueOf(track.getStats().getRate_listened_total())));
		}
		
		if(this.items.get(position) instanceof Album) {
			// Albums and tracks share the item_with_image layout but carry different tags, so a
			// recycled track row is inflated anew rather than reused for an album.
			if (converterview == null || converterview.getTag() != "album"){
				LayoutInflater ly = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = ly.inflate(R.layout.item_with_image, null);
				v.setTag("album");
			}
			
			final Album album = (Album) this.items.get(position);
			
			final ImageView cover = (ImageView) v.findViewById(R.id.image);
			final TextView title = (TextView) v.findViewById(R.id.title);
			final TextView artist = (TextView) v.findViewById(R.id.subtitle);
			
			Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
			TypefaceUtil.getAndCache(activity, "SeraLight.ttf");
			
			title.setTypeface(tfregular);
			artist.setTypeface(tfregular);
			
			if(!album.getImage().isEmpty())
				Picasso.with(activity).load(album.getImage()).into(cover);
			else
				Picasso.with(activity).load(R.drawable.icon_album_gray).into(cover);
			
			title.setText(album.getName());
			artist.setText(album.getArtist_name());
		}
		
		if(this.items.get(position) instanceof Artist) {
			// Artists use their own layout, which holds a circular image view.
			if (converterview == null || converterview.getTag() != "artist"){
				LayoutInflater ly = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = ly.inflate(R.layout.item_with_image_artist, null);
				v.setTag("artist");
			}
			
			final Artist artist = (Artist) this.items.get(position);
			
			CircleImageView image = (CircleImageView) v.findViewById(R.id.imageartist);
			final TextView artistName = (TextView) v.findViewById(R.id.title);
			final TextView since = (TextView) v.findViewById(R.id.subtitle);
			
			Typeface tfregular = TypefaceUtil.getAndCache(activity, "SeraRegular.ttf");
			TypefaceUtil.getAndCache(activity, "SeraLight.ttf");
			
			since.setTypeface(tfregular);
			artistName.setTypeface(tfregular);
			
			// For a remote image, the gray artist icon is shown while loading and stays if the
			// download fails.
			if(!artist.getImage().isEmpty())
				Picasso.with(activity).load(artist.getImage()).placeholder(R.drawable.icon_artist_gray).error(R.drawable.icon_artist_gray).into(image);	
			else
				Picasso.with(activity).load(R.drawable.icon_artist_gray).into(image);	

			artistName.setText(artist.getName());
			since.setText(artist.getJoindate());
		}
		
		// If the item matches none of the four types, the recycled view is returned unchanged, and
		// that view may be null.
		return v;
	}

}
