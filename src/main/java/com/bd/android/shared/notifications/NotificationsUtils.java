/*
 * Builds and posts notifications through NotificationCompat and checks whether they may be shown.
 * The show methods all follow one path: each first asks isNotificationChannelEnabled, then fills a
 * builder from getBuilder, adds its own extras (full-screen intent, progress bar or action
 * buttons) and posts under the given id; when the check fails they only log. The
 * foreground-service builder is separate and hands back an unposted builder. The remaining methods
 * read the app-wide notification switch, channel importance and the POST_NOTIFICATIONS permission.
 */
package com.bd.android.shared.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bd.android.shared.BDUtils;
import com.bd.android.shared.R;

import java.util.List;

/**
 * Holds only static helpers and no state, so every method takes the Context it needs as a
 * parameter.
 */
@SuppressWarnings("squid:S1118")
public final class NotificationsUtils {

    /**
     * Log tag; resolves to the simple class name, "NotificationsUtils".
     */
    public static final String TAG = NotificationsUtils.class.getSimpleName();

    /**
     * Group key given to the foreground-service notification; no summary notification for this
     * group is posted in this class.
     */
    private static final String GROUP_FOREGROUND_TRICK = "GroupWithoutSummaryTrick";

    /**
     * Channel id of the foreground-service notification; the channel is not created here, and on
     * Android O and later a notification on a channel that does not exist is not shown.
     */
    public static final String FOREGROUND_SERVICES_ID = "FGND_SERVICES";

    /**
     * Shared base for every show method: sets the text, the title, an expandable big-text style
     * holding the same text, the small icon, auto-cancel and ongoing, then applies the optional
     * extras below and returns the builder without posting it.
     */
    private static NotificationCompat.Builder getBuilder(Context context, String channelId, @Nullable String title, @Nullable String text,
                                                         int iconId, @ColorRes int colorId, boolean autoCancel, boolean isOngoing,
                                                         boolean isSecureContent, PendingIntent intent,
                                                         PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentText(text)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSmallIcon(iconId)
                .setAutoCancel(autoCancel)
                .setOngoing(isOngoing);
        // A zero colorId means no accent colour; a non-zero one is applied only if the
        // IS_NOTIF_COLORIZED resource flag is true, so one build setting can turn colouring off
        // everywhere.
        if (colorId != 0 && context.getResources().getBoolean(R.bool.IS_NOTIF_COLORIZED)) {
            builder.setColor(ContextCompat.getColor(context, colorId));
        }
        if (intent != null) {
            builder.setContentIntent(intent);
        } else {
            // Without a caller intent a content intent is still set, an activity pending intent
            // around an empty Intent with request code 0; FLAG_IMMUTABLE exists only from API 23,
            // so it is added just there.
            int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(), pendingIntentFlags));
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        // When true, visibility becomes public so the full text shows on the lock screen;
        // otherwise the builder's default visibility stays.
        if (isSecureContent) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return builder;
    }

    /**
     * Get notification for foreground services in background.
     *
     * @param context   context
     * @param colorId   the color resource id, see {@link R}
     * @return NotificationCompat.Builder
     */
    public static NotificationCompat.Builder getForegroundServicesNotification(Context context, @ColorRes int colorId) {
        // Unlike the show methods, this skips the channel check and posts nothing; the caller
        // builds and uses the result. The notification is ongoing, hidden from the lock screen by
        // secret visibility, shows no timestamp and uses the app logo as its icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, FOREGROUND_SERVICES_ID);
        final String contentText = context.getString(R.string.notification_fg_service_content);

        //Pending intent, open product main activity when the user click on this foreground task notification
        PackageManager pm = context.getPackageManager();
        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        // This is null when the package has no launcher activity, so the null checks below are
        // required.
        Intent actionIntent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (actionIntent != null) {
            actionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // With no launcher activity the content intent is null and tapping does nothing; otherwise
        // the launch intent, marked CLEAR_TOP and SINGLE_TOP, brings an existing main activity to
        // the front instead of stacking a new copy on top.
        PendingIntent contentIntent = actionIntent != null ? PendingIntent.getActivity(context, 0, actionIntent, pendingIntentFlags) : null;
        String contentTitle = context.getString(R.string.notification_fg_service_title);
        // Placeholders are replaced literally, each occurrence by its string resource, e.g.
        // "{app_name} is running" becomes the app name followed by " is running"; any other braces
        // stay as they are.
        contentTitle = contentTitle.replace("{company_name}", context.getString(R.string.company_name));
        contentTitle = contentTitle.replace("{app_name}", context.getString(R.string.app_name));

        //Builder for notification used as a workaround
        builder.setOngoing(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                .setSmallIcon(R.drawable.notification_app_logo)
                .setShowWhen(false)
                .setContentIntent(contentIntent);

        // The next two lines are needed to hide the notification group
        builder.setGroup(GROUP_FOREGROUND_TRICK);
        // With GROUP_ALERT_SUMMARY only a group's summary alerts and its children stay silent, so
        // this notification, a child of a group with no summary, posts and updates without sound
        // or vibration.
        builder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);

        // Same colour rule as getBuilder: a zero id or the resource flag off leaves the default
        // colour.
        if (colorId != 0 && context.getResources().getBoolean(R.bool.IS_NOTIF_COLORIZED)) {
            builder.setColor(ContextCompat.getColor(context, colorId));
        }

        return builder;
    }

    /**
     * @param deleteIntent called when the notification is cleared
     * @see #getBuilder(Context, String, String, String, int, int, boolean, boolean,
     * boolean, PendingIntent, PendingIntent)
     */
    public static void showNotification(Context context,
                                        String channelId,
                                        int notificationId,
                                        @Nullable String title,
                                        @Nullable String message,
                                        int iconId,
                                        @ColorRes int colorId,
                                        boolean autoCancel,
                                        boolean isOngoing,
                                        boolean isSecureContent,
                                        PendingIntent intent,
                                        PendingIntent deleteIntent) {
        // The channel check runs before anything is built; when it fails nothing is posted and
        // only a debug line is logged, so the caller gets no signal that the notification was
        // dropped.
        if (isNotificationChannelEnabled(channelId, context)) {
            NotificationCompat.Builder builder = getBuilder(context, channelId, title, message, iconId,
                    colorId, autoCancel, isOngoing, isSecureContent, intent, deleteIntent);
            // Posting with an id already on screen updates that notification in place rather than
            // adding a second one.
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        } else {
            BDUtils.logDebugInfo(TAG, "Not showing showNotification. Notifications or Channel are not enabled");
        }
    }

    /**
     * Same as the overload above, plus an optional full-screen mode chosen by isFullScreen.
     */
    public static void showNotification(Context context,
                                        String channelId,
                                        int notificationId,
                                        @Nullable String title,
                                        @Nullable String message,
                                        int iconId,
                                        @ColorRes int colorId,
                                        boolean autoCancel,
                                        boolean isOngoing,
                                        boolean isSecureContent,
                                        PendingIntent intent,
                                        PendingIntent deleteIntent,
                                        boolean isFullScreen) {
        if (isNotificationChannelEnabled(channelId, context)) {
            NotificationCompat.Builder builder = getBuilder(context, channelId, title, message, iconId,
                    colorId, autoCancel, isOngoing, isSecureContent, intent, deleteIntent);
            if (isFullScreen) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                // The intent passed for taps doubles as the full-screen intent, and the priority
                // was just raised to maximum; the true argument marks it as high priority.
                builder.setFullScreenIntent(intent, true);
            }
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        } else {
            BDUtils.logDebugInfo(TAG, "Not showing showNotification. Notifications or Channel are not enabled");
        }
    }

    /**
     * Posts a notification with a progress bar and a short info text from contentInfo; it never
     * has a delete intent and never uses public lock-screen visibility.
     */
    public static void showProgressNotification(Context context, String channelId, int notificationId,
                                                @Nullable String title, @Nullable String message, String contentInfo,
                                                int iconId, @ColorRes int colorId, boolean autoCancel,
                                                PendingIntent intent, int max, int progress, boolean showAsIndeterminate) {

        if (isNotificationChannelEnabled(channelId, context)) {
            // Below Android O the notification is ongoing, so it cannot be swiped away while
            // progress runs; from O on it stays dismissible.
            boolean isOngoing = Build.VERSION.SDK_INT < Build.VERSION_CODES.O; //ongoing only below Android O
            NotificationCompat.Builder builder = getBuilder(context, channelId, title, message, iconId, colorId, autoCancel, isOngoing, false, intent, null);
            // With showAsIndeterminate false, e.g. max 100 and progress 40 draws a bar 40% full;
            // when true, an indeterminate bar is shown and the two numbers do not set its fill.
            builder.setProgress(max, progress, showAsIndeterminate);
            builder.setContentInfo(contentInfo);
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        } else {
            BDUtils.logDebugInfo(TAG, "Not showing showProgressNotification. Notifications or Channel are not enabled");
        }
    }

    /**
     * Posts a notification with extra action buttons; secure content is always off here.
     */
    public static void showNotificationWithActionButtons(Context context, String channelId,
                                                         int notificationId, @Nullable String title, @Nullable String message, int iconId,
                                                         @ColorRes int colorId, boolean autoCancel, boolean isOngoing, PendingIntent intent,
                                                         @Nullable NotificationCompat.Action[] buttons, PendingIntent deleteIntent) {
        if (isNotificationChannelEnabled(channelId, context)) {
            NotificationCompat.Builder builder = getBuilder(context, channelId, title, message, iconId, colorId,
                    autoCancel, isOngoing, false, intent, deleteIntent);
            // A null array posts the notification without buttons; otherwise the actions are added
            // in array order.
            if (buttons != null) {
                for (NotificationCompat.Action button : buttons) {
                    builder.addAction(button);
                }
            }
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
        } else {
            BDUtils.logDebugInfo(TAG, "Not showing showNotificationWithActionButtons. Notifications or Channel are not enabled");
        }

    }

    /**
     * Reads only the app-wide switch; individual channels are not considered here.
     */
    public static boolean hasNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Check if notifications are enabled and, on Android O and above, whether the given channel
     * is not blocked. Channels that are not found count as enabled.
     *
     * @return true if notifications on the channel can be shown
     */
    public static boolean isNotificationChannelEnabled(String channelId, Context context) {
        // The app-wide switch decides first: when it is off every channel counts as disabled.
        if (!hasNotificationsEnabled(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            // Stops at the first channel whose id matches; only IMPORTANCE_NONE, a channel the
            // user blocked, counts as disabled, and any other importance counts as enabled.
            for (NotificationChannel notificationChannel : channels) {
                if (notificationChannel != null && notificationChannel.getId().equals(channelId)) {
                    return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
                }
            }
        }
        // Below Android O there are no channels, so the app-wide switch alone decides there.
        return true;
    }

    /**
     * Counts this app's channels that cannot show notifications; below Android O it is always 0.
     * Each check goes through isNotificationChannelEnabled, so with the app-wide switch off every
     * listed channel counts, e.g. three channels give 3 even if none is blocked; each check also
     * re-reads the channel list.
     */
    public static int numberOfChannelsDisabled(Context context) {
        int count = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel notificationChannel : channels) {
                if (notificationChannel != null) {
                    if (!isNotificationChannelEnabled(notificationChannel.getId(), context)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }


    /**
     * Returns the channel's importance as the system reports it, or IMPORTANCE_UNSPECIFIED both
     * below Android O and when no channel has that id, so those two cases give the same value.
     */
    public static int getNotificationChannelImportance(String channelId, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel notificationChannel : channels) {
                if (notificationChannel != null && notificationChannel.getId().equals(channelId)) {
                    return notificationChannel.getImportance();
                }
            }
        }
        return NotificationManagerCompat.IMPORTANCE_UNSPECIFIED;
    }

    /**
     * Checks only the POST_NOTIFICATIONS permission, not the app-wide switch or channel state.
     */
    public static boolean isNotificationPermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when a request was started and false when the permission is already granted;
     * the user's answer arrives later in the activity's permission-result callback under
     * requestCode, not in this return value.
     */
    public static boolean requestNotificationPermission(Activity activity, int requestCode) {
        if (!isNotificationPermissionGranted(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
            return true;
        }
        return false;
    }
}
