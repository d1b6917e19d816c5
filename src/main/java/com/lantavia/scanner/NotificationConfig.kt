/*
 * A global mutable slot for a notification and its id, both null until set.
 */
package com.lantavia.scanner

import android.app.Notification

object NotificationConfig {
    var id: Int? = null
    var notif: Notification? = null
}
