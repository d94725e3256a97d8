/*
 * Posts reminders through the platform. scheduleAlarm registers a broadcast PendingIntent with
 * AlarmManager, carrying the id, title and message as extras. cancelAlarm looks up the same
 * PendingIntent by id and cancels it. showInstantNotification posts directly on a high-importance
 * channel. PendingIntents match on request code and target class, not on extras, so one id names
 * exactly one alarm.
 */
package com.example.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.example.R

object NotificationHelper {
    /**
     * Every notification uses this one channel, which showInstantNotification creates.
     */
    private const val CHANNEL_ID = "resident_reminders"

    /**
     * At atMillis the alarm broadcasts to NotificationReceiver, which shows the notification. The
     * id is the PendingIntent's request code, so scheduling the same id again replaces the alarm.
     */
    fun scheduleAlarm(context: Context, id: Int, title: String, message: String, atMillis: Long) {
        val intent = Intent(context, NotificationReceiver::class.java)
            .putExtra("notification_id", id)
            .putExtra("title", title)
            .putExtra("message", message)
        val pendingIntent = PendingIntent.getBroadcast(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP treats atMillis as wall-clock time and wakes the device. setAndAllowWhileIdle
        // can fire during Doze but is not exact.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atMillis, pendingIntent)
    }

    /** Cancels the alarm scheduled under this id, if any. */
    fun cancelAlarm(context: Context, id: Int) {
        // With FLAG_NO_CREATE the call returns null when no matching PendingIntent exists, so
        // cancelling an id that was never scheduled does nothing.
        val pendingIntent = PendingIntent.getBroadcast(
            context, id, Intent(context, NotificationReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        ) ?: return
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
    }

    fun showInstantNotification(context: Context, id: Int, title: String, message: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists leaves it unchanged, so repeating this on every
        // post has no further effect.
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Shift & Task Reminders", NotificationManager.IMPORTANCE_HIGH)
        )
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .build()
        // Posting again under the same id replaces the notification already shown.
        manager.notify(id, notification)
    }
}
