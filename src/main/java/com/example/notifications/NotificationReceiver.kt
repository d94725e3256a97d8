/*
 * Turns a received broadcast into a notification shown at once. It reads the id, title and message
 * extras, falls back to defaults for any that are missing, and passes them to
 * NotificationHelper.showInstantNotification.
 */
package com.example.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Without an id extra, the current time in milliseconds truncated to Int is used as the
        // id.
        val notificationId = intent.getIntExtra("notification_id", System.currentTimeMillis().toInt())
        val title = intent.getStringExtra("title") ?: "Surgical Shift & Task Reminder"
        val message = intent.getStringExtra("message") ?: "You have an upcoming hospital duty or task deadline."

        NotificationHelper.showInstantNotification(
            context,
            notificationId,
            title,
            message
        )
    }
}
