/*
 * Queues a track's audio download with the system DownloadManager and saves it under the public
 * Music directory as an artist/album/track mp3 file. The context and current track are kept as
 * fields, so setTrack lets one instance download several tracks in turn. Every name goes through
 * pathSegment before it becomes part of a path. If setting the destination fails, the artist/album
 * folders are created and a plain literal path is tried once more. A bad track or a second failure
 * only prints the stack trace and shows an error toast.
 */
package com.fa.sonatic.utilities;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.fa.sonatic.client.R;
import com.fa.sonatic.model.Track;

import java.io.File;

public class TrackDownloader {

    private Track track;
    private Context cx;
    private long downloadId;
    private static final String TAG="TrackDownloader";

    public TrackDownloader(Context cx, Track track) {
        this.cx = cx;
        this.track = track;
    }

    public void setTrack(Track track){
        this.track = track;
    }

    /**
     * Limits the download to Wi-Fi, titles it with the formatted downloading string, and keeps the
     * notification shown after completion.
     */
    public void startDownload(){
        DownloadManager.Request request = null;

        try{
            request = new DownloadManager.Request(Uri.parse(track.getAudiodownload()));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setTitle(String.format(cx.getString(R.string.downloading), track.getName()));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        }catch (NullPointerException e){
            e.printStackTrace();
            Toast.makeText(cx, cx.getString(R.string.error), Toast.LENGTH_SHORT).show();
        }

        if(request != null){
            DownloadManager dm = (DownloadManager) cx.getSystemService(Context.DOWNLOAD_SERVICE);

            try{
                // setDestinationInExternalPublicDir throws IllegalStateException when the public
                // directory cannot be created, so Music is created first. Its directory type must be
                // a standard one, so artist and album go into the sub path.
                checkPath();
                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_MUSIC, String.format(cx.getString(R.string.download_dir),
                                pathSegment(track.getArtist_name()), pathSegment(track.getAlbum_name()))
                        + pathSegment(track.getName())+cx.getString(R.string.mp3format));
                downloadId = dm.enqueue(request);
            }catch(IllegalStateException e){
                // Retry with a plain path after creating the artist/album directories
                try{
                    e.printStackTrace();
                    // The retry builds its path with literal slashes and ".mp3" instead of the
                    // string resources, after making the artist/album folders exist.
                    createMusicPath();
                    request.setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_MUSIC, pathSegment(track.getArtist_name())
                            + "/" + pathSegment(track.getAlbum_name()) + "/"
                            + pathSegment(track.getName())+".mp3");
                    downloadId = dm.enqueue(request);
                }catch(IllegalStateException i){
                    i.printStackTrace();
                    Toast.makeText(cx, cx.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * mkdirs creates every missing parent of Music/artist/album; its false result on failure is
     * ignored.
     */
    private void createMusicPath(){
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath()+"/"+ pathSegment(track.getArtist_name())+"/"+ pathSegment(track.getAlbum_name());
        File dirs = new File(path);
        try{
            dirs.mkdirs();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes a name usable as one path part: slashes and backslashes become underscores, so "AC/DC"
     * gives "AC_DC". A null name becomes the text "null", and "." or ".." becomes "_" or "__", so
     * it cannot point at the current or parent directory.
     */
    private static String pathSegment(String name){
        String segment = String.valueOf(name).replace('/', '_').replace('\\', '_');
        if (segment.equals(".") || segment.equals("..")) {
            segment = segment.replace('.', '_');
        }
        return segment;
    }

    /**
     * Only makes the top-level Music directory; any exception from mkdirs is printed and skipped.
     */
    private void checkPath(){
        File musicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        try{
            musicDirectory.mkdirs();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
