// Stands in for the host app's message data, conversation row host, revoked-message row and user id types.
package hostapp

import android.content.Context
import android.os.Parcel
import android.util.AttributeSet
import android.widget.LinearLayout
import app.ui.tint.Recipient
import com.mivivio.utils.StatusUtil
import com.mivivio.whatsappdelegate.RevokeMsgRowDelegate

class MessageData(val key: Key?, val type: String?, val status_apply: List<StatusUtil.StatusApply>?) {
    class Key(val recipient: Recipient?)
}

interface ConversationRowHost

class RevokeMsgRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val delegate = RevokeMsgRowDelegate(this)
}

class UserJid(private val user: String, private val server: String) : Recipient() {
    override fun getType(): Int = 0
    override fun getServer(): String = server
    override fun getObfuscatedString(): String = user.takeLast(2).padStart(user.length, '*') + "@" + server
    override fun toString(): String = "$user@$server"
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(user)
        dest.writeString(server)
    }
}
