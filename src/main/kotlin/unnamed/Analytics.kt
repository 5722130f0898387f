/*
 * Thin wrappers over AppMetrica: a user profile built from any number of updates, widget enable
 * and disable events reported by name, and named errors. NotificationManagerWrapper fetches the
 * system notification service.
 */
package unnamed

import android.app.NotificationManager
import android.content.Context
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.profile.UserProfile
import io.appmetrica.analytics.profile.UserProfileUpdate

class StatTracker {
    companion object {
        @JvmStatic
        fun updateUserProfile(vararg updates: UserProfileUpdate) {
            val profile = UserProfile.newBuilder()
            // Updates are applied in argument order; with no updates, an empty profile is still
            // reported.
            updates.forEach { profile.apply(it) }
            AppMetrica.reportUserProfile(profile.build())
        }
    }
}

class NotificationManagerWrapper(context: Context) {
    /**
     * The !! turns a missing service into a NullPointerException when the wrapper is constructed.
     */
    @JvmField val manager = context.getSystemService(NotificationManager::class.java)!!
}

sealed class WidgetEvent(@JvmField val name: String)
object EnabledEvent : WidgetEvent("widget_enabled")
object DisabledEvent : WidgetEvent("widget_disabled")

class ProfileUpdater {
    fun reportEvent(event: WidgetEvent) = AppMetrica.reportEvent(event.name)

    fun updateProfile(update: UserProfileUpdate) = StatTracker.updateUserProfile(update)
}

object ErrorReporter {
    fun report(name: String, throwable: Throwable) = AppMetrica.reportError(name, throwable)
}
