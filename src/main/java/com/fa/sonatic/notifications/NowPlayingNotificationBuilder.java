/*
 * The shared instance's fields are written only by createPauseNotification, while
 * updatePlayNotification and updatePauseNotification read them back; an update call before any
 * create call therefore builds from null title, artist and image. Every variant gives the same
 * layout: tapping opens PlayerActivity with the boolean extra fromNotification set to true, a stop
 * button and a play/pause toggle are always present, and a next button is added only when radio
 * mode is off. The only difference between variants is the toggle icon, which is the play icon in
 * updatePlayNotification and the pause icon in the other two.
 */
package com.fa.sonatic.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.fa.sonatic.activity.PlayerActivity;
import com.fa.sonatic.client.R;

/**
 * Builds the ongoing now-playing notification in its three states. A single shared instance keeps
 * the last track's title, artist, artwork and radio mode between calls.
 */
public class NowPlayingNotificationBuilder {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares these fields.
     */
    private static NowPlayingNotificationBuilder ourInstance = new NowPlayingNotificationBuilder();
    /**
     * Assigned only in createPauseNotification; both update methods take a context parameter that
     * shadows this field, so the field is never read there.
     */
    private Context context;
    private String trackTitle;
    private String artistName;
    private Bitmap image;
    /**
     * Kept so the update methods can still decide whether to add the next button without the
     * caller passing the mode again.
     */
    private boolean radioMode;

    /**
     * Private so that getInstance is the only way to reach the stored track state.
     */
    private NowPlayingNotificationBuilder() {
    }

    public static NowPlayingNotificationBuilder getInstance() {
        return ourInstance;
    }

    /**
     * All five fields are overwritten before anything is built, so this call sets the state that
     * later update calls repeat.
     */
    public Notification createPauseNotification(Context appContext, String titlePlaying, String artistPlaying, Bitmap albumImage, boolean isRadioMode) {

        context = appContext;
        trackTitle = titlePlaying;
        artistName = artistPlaying;
        image = albumImage;
        radioMode = isRadioMode;
        Resources res = context.getResources();

        Intent goToPlayerActivity = new Intent(context, PlayerActivity.class);
        goToPlayerActivity.putExtra("fromNotification", true);

        // The resource string is a format pattern: the title fills its first argument and the
        // artist its second. Extra arguments are ignored, but a pattern asking for a third
        // argument throws MissingFormatArgumentException.
        String ticker = String.format(res.getString(R.string.now_playing_notification_ticker), titlePlaying, artistPlaying);

        // Every PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, and the broadcasts
        // stay distinct only because their action strings differ. Action titles are empty, so the
        // buttons show icons only, and setOngoing keeps the notification from being swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(titlePlaying)
                .setContentText(artistPlaying)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(albumImage)
                .setTicker(ticker)
                .setContentIntent(PendingIntent.getActivity(context, 0, goToPlayerActivity, PendingIntent.FLAG_UPDATE_CURRENT))
                .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(image)
                                .setBigContentTitle(titlePlaying)
                                .setSummaryText(artistPlaying)
                )
                .addAction(R.drawable.icon_remove_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.STOP"), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.icon_pause_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.PLAYPAUSE"), PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true);
        // In radio mode no next button is added, so the notification shows two buttons instead of
        // three.
        if (!isRadioMode){
            builder.addAction(R.drawable.icon_next_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.NEXT"), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return builder.build();
    }

    /**
     * Reads the stored fields without changing them and draws the toggle with the play icon.
     */
    public Notification updatePlayNotification(Context context){
        Resources res = context.getResources();

        Intent goToPlayerActivity = new Intent(context, PlayerActivity.class);
        goToPlayerActivity.putExtra("fromNotification", true);

        String ticker = String.format(res.getString(R.string.now_playing_notification_ticker), trackTitle, artistName);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(trackTitle)
                .setContentText(artistName)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(image)
                .setTicker(ticker)
                .setContentIntent(PendingIntent.getActivity(context, 0, goToPlayerActivity, PendingIntent.FLAG_UPDATE_CURRENT))
                .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(image)
                                .setBigContentTitle(trackTitle)
                                .setSummaryText(artistName)
                )
                .addAction(R.drawable.icon_remove_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.STOP"), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.icon_play_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.PLAYPAUSE"), PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true);
        // The mode that was stored by the most recent createPauseNotification call.
        if (!radioMode){
            builder.addAction(R.drawable.icon_next_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.NEXT"), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return builder.build();
    }

    /**
     * Gives the same result as createPauseNotification called again with the stored values, but
     * without changing any field.
     */
    public Notification updatePauseNotification(Context context){
        Resources res = context.getResources();

        Intent goToPlayerActivity = new Intent(context, PlayerActivity.class);
        goToPlayerActivity.putExtra("fromNotification", true);

        String ticker = String.format(res.getString(R.string.now_playing_notification_ticker), trackTitle, artistName);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(trackTitle)
                .setContentText(artistName)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(image)
                .setTicker(ticker)
                .setContentIntent(PendingIntent.getActivity(context, 0, goToPlayerActivity, PendingIntent.FLAG_UPDATE_CURRENT))
                .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(image)
                                .setBigContentTitle(trackTitle)
                                .setSummaryText(artistName)
                )
                .addAction(R.drawable.icon_remove_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.STOP"), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(R.drawable.icon_pause_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.PLAYPAUSE"), PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true);
        if (!radioMode){
            builder.addAction(R.drawable.icon_next_white, "", PendingIntent.getBroadcast(context, 0, new Intent("com.fa.sonatic.PlayService.action.NEXT"), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        return builder.build();
    }

}
