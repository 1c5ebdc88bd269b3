/*
 * Shows a FileDownloader task's progress as an ongoing, minimum-priority notification. The
 * constructor fills one NotificationCompat.Builder, and each show call updates that same builder
 * and reposts it under the item's id, so repeated calls replace one notification.
 */
package com.alveren.vu;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class NotificationItem extends BaseNotificationItem {

    PendingIntent pendingIntent;

    NotificationCompat.Builder builder;

    public NotificationItem(Context context, int id, String title, String desc, int iconResId) {
        super(id, title, desc);
        Intent intent = new Intent();
        // Wraps an empty Intent with request code 0; FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent rather than adding another.
        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext());
        builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOngoing(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconResId))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentTitle(getTitle())
                .setContentText(desc).setContentIntent(pendingIntent);
    }


    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        String desc = getDesc();
        switch (status) {
            case FileDownloadStatus.error:
                desc = "下载失败，请重试";
                break;
        }

        builder.setContentTitle(getTitle()).setContentText(desc);

        if (statusChanged) {
            builder.setTicker(desc);
        }
        // The third argument is the indeterminate flag, so getSofar out of getTotal is drawn only
        // when isShowProgress is true; for example 50 of 200 fills a quarter of the bar.
        builder.setProgress(getTotal(), getSofar(), !isShowProgress);
        getManager().notify(getId(), builder.build());
    }
}
