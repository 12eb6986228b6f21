/*
 * Turns Firebase data messages into system notifications. onMessageReceived reads title, body,
 * image, extraData and sound from the data payload and goes on only when both title and body are
 * non-blank. showNotification builds a tap intent to MainActivity, picks a sound and a matching
 * channel, and hands the builder to DownloadImageTask. That task fetches the optional image off
 * the main thread and posts the notification once the download ends, with or without the picture.
 */
package com.evvodor.spider;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;

public class FCMService extends FirebaseMessagingService {

    /**
     * Fallback channel for any sound value other than the four recognised names, including a
     * missing sound value.
     */
    private static final String CHANNEL_ID = "fcm_channel";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read, so a message carrying just a notification block is logged
        // as empty here.
        if (remoteMessage.getData().size() > 0) {
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("body");
            String imageUrl = remoteMessage.getData().get("image");
            String extraData = remoteMessage.getData().get("extraData");
            String sound = remoteMessage.getData().get("sound");

            // Validate that title and message are not null or empty
            if (isValid(title) && isValid(message)) {
                showNotification(title, message, imageUrl, extraData, sound);
            } else {
                // Handle case where title or message is null or empty
                if (!isValid(title)) {
                    Log.e("FCMService", "Error: Title is missing or empty");
                }
                if (!isValid(message)) {
                    Log.e("FCMService", "Error: Body is missing or empty");
                }
            }
        } else {
            // Handle case where data is empty
            Log.e("FCMService", "Error: Received empty data payload");
        }
    }

    private boolean isValid(String str) {
        // The string is trimmed before the check, so a title made only of spaces is rejected the
        // same way as null.
        return str != null && !str.trim().isEmpty();
    }

    private void showNotification(String title, String message, String imageUrl, String extraData, String sound) {
        // The extras let MainActivity read the notification's contents when it is opened from it.
        // The sound value is not passed along.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("image", imageUrl);
        intent.putExtra("extraData", extraData);
        // A request code of its own per notification, so an older one keeps its own extras
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Map the chosen sound name to a raw resource
        Uri soundUri = null;
        // Matching ignores case, so "sound2" and "SOUND2" both select R.raw.sound2. A null sound
        // fails every test and leaves soundUri null.
        if ("Sound1".equalsIgnoreCase(sound)) {
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound1);
        } else if ("Sound2".equalsIgnoreCase(sound)) {
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound2);
        } else if ("Sound3".equalsIgnoreCase(sound)) {
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound3);
        } else if ("none".equalsIgnoreCase(sound)) {
            // Explicitly no sound:
            soundUri = null;
        }

        // Decide which channel to use based on chosen sound
        String channelId;
        // Each sound gets its own channel id, because once a channel exists its sound cannot be
        // changed by creating it again. For example, "Sound3" maps to fcm_channel_sound3.
        // Unrecognised names share CHANNEL_ID, which is created silent because soundUri stays null
        // for them.
        if ("Sound1".equalsIgnoreCase(sound)) {
            channelId = "fcm_channel_sound1";
        } else if ("Sound2".equalsIgnoreCase(sound)) {
            channelId = "fcm_channel_sound2";
        } else if ("Sound3".equalsIgnoreCase(sound)) {
            channelId = "fcm_channel_sound3";
        } else if ("none".equalsIgnoreCase(sound)) {
            channelId = "fcm_channel_none";
        } else {
            channelId = CHANNEL_ID;
        }

        // For Android O+ create a channel with the appropriate sound
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed and leaves the user's settings
            // for that channel in place.
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "FCM Channel - " + sound,
                    NotificationManager.IMPORTANCE_HIGH
            );
            if (soundUri != null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();
                channel.setSound(soundUri, audioAttributes);
            } else {
                channel.setSound(null, null);
            }
            channel.enableLights(true);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this,
                channelId
        )
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{500, 500})
                .setLights(0xFF6200EE, 1000, 1000)
                .setContentIntent(pendingIntent);

        // Set sound explicitly for pre-Oreo devices
        if (soundUri != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Channels do not exist before Oreo, so the sound is set on the notification itself
            // there. The builder above also sets a vibration pattern of 500 ms wait then 500 ms
            // vibrate, and lights that blink 1000 ms on and 1000 ms off.
            builder.setSound(soundUri);
        }

        // Load image (if any) asynchronously and finish the notification
        new DownloadImageTask(builder).execute(imageUrl);
    }


    /**
     * Inner, non-static class, so onPostExecute can call the service's getSystemService. It owns
     * the finished builder and is the only place a notification is posted.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        private final NotificationCompat.Builder builder;

        public DownloadImageTask(NotificationCompat.Builder builder) {
            this.builder = builder;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String imageUrl = params[0];
            // A null or blank URL skips the network and returns null, which onPostExecute handles
            // the same way as a failed download.
            if (imageUrl != null && !imageUrl.trim().isEmpty()) {
                try {
                    URL url = new URL(imageUrl);
                    try (InputStream in = url.openStream()) {
                        // decodeStream can return null for data that is not an image, and that
                        // also ends in a notification without a picture.
                        return BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    Log.e("DownloadImageTask", "Error downloading image from URL: " + imageUrl, e);
                    return null;
                }
            } else {
                Log.w("DownloadImageTask", "Warning: No image URL provided");
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // onPostExecute runs on the main thread after doInBackground returns.
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (bitmap != null) {
                // Passing a null bitmap to bigLargeIcon hides the large icon while the picture is
                // expanded.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon((Bitmap) null)
                );
            } else {
                // If bitmap is null (e.g., no image or failed download), still show notification
                Log.w("DownloadImageTask", "Image download failed, showing notification without image.");
            }
            // Ensure notificationManager is not null before using it
            if (notificationManager != null) {
                // The time-based id keeps each notification separate instead of replacing the
                // previous one. It is read later than the PendingIntent request code, so the two
                // values can differ.
                notificationManager.notify((int) System.currentTimeMillis(), builder.build());
            } else {
                Log.e("DownloadImageTask", "Error: NotificationManager is null");
            }
        }
    }
}
