// Stands in for the host app's base activity, locale, fragment host, status item, message record and recipient types.
package app.ui.tint

import android.app.Activity
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import java.util.Locale

open class BaseActivity : Activity() {
    @JvmField
    var appLocale = AppLocale()
}

class AppLocale @JvmOverloads constructor(private val locale: Locale = Locale.getDefault()) {
    fun isRightToLeft(): Boolean = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL
}

interface FragmentHost {
    fun activityHost(): Activity?
}

open class StatusItem(val jid: String)

class MessageRecord(val recipient: Recipient, val status: String)

abstract class Recipient : Parcelable {
    abstract fun getType(): Int
    abstract fun getServer(): String
    abstract fun getObfuscatedString(): String
}
