/*
 * Represents a placeholder recipient for ad rows: every instance equals every other and shares one
 * constant hash. Parceling writes only a marker int, from which CREATOR builds a fresh instance.
 */
package com.mivivio.conversation.item

import android.os.Parcel
import android.os.Parcelable
import app.ui.tint.Recipient

class AdJid : Recipient() {
    override fun getType(): Int {
        return 0
    }

    override fun getServer(): String {
        return ""
    }

    override fun getObfuscatedString(): String {
        return "AdJid"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The marker is nonzero; createFromParcel returns an instance only for a nonzero value and
        // null for 0.
        parcel.writeInt(1)
    }

    override fun equals(other: Any?): Boolean {
        return other is AdJid
    }

    override fun hashCode(): Int {
        // A constant hash stays consistent with equals, which treats all AdJid instances as equal.
        return -1
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<AdJid> {
            override fun createFromParcel(source: Parcel): AdJid? {
                return if (source.readInt() != 0) {
                    AdJid()
                } else null
            }

            override fun newArray(size: Int): Array<AdJid?> {
                return arrayOfNulls(size)
            }
        }
    }
}
