/*
 * Handles preference changes on a settings screen. When the host activity is a PreferenceActivity,
 * the changed key's preference is looked up and split by type. For a ListPreference it takes the
 * index of the selected value, and for a ColorPref it reads the integer stored under the key. The
 * key is then matched against the constants in the companion object.
 */
package com.mivivio.whatsappdelegate

import android.app.Activity
import android.content.SharedPreferences
import android.preference.ListPreference
import android.preference.PreferenceActivity
import com.mivivio.whatsappdelegate.base.ActivityDelegate
import com.whatsappprime.yo.ColorPref

class ConvoEntryDelegate(targetActivity: Activity) : ActivityDelegate(targetActivity) {

    fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Returns without action when the host is null or not a PreferenceActivity, because
        // findPreference is only reachable through that activity.
        val prefs = mHostActivity as? PreferenceActivity ?: return
        val pref = prefs.findPreference(key)
        if (pref is ListPreference) {
            // findIndexOfValue gives the position of the current value among the entry values, or
            // -1 when the value is not one of them.
            val index = pref.findIndexOfValue(pref.value)
            if (KEY_CONVO_ENTRY == key) {
            }
        } else if (pref is ColorPref) {
            // Colors are read as ints with 0 as the default, so a key that has no stored value
            // reads as 0.
            val value = sharedPreferences.getInt(key, 0)
            when (key) {
                KEY_MOD_CHA_SEND_COLOR -> {
                }
                KEY_MOD_CHAT_TEXT_COLOR -> {
                }
                KEY_MOD_CHAT_BTN_COLOR -> {
                }
                KEY_MOD_CHAT_EMOJI_COLOR -> {
                }
                KEY_MOD_CHA_SEND_BK_COLOR -> {
                }
                KEY_BG_COLOR -> {
                }
                KEY_MOD_CHAT_ENTRY -> {
                }
            }
        }
    }

    /**
     * These constants are compared against the changed key. A key outside this set is still looked
     * up but matches no branch.
     */
    companion object {
        const val KEY_CONVO_ENTRY = "ConvoEntry"
        const val KEY_BG_COLOR = "BGColor"
        const val KEY_MOD_CHAT_ENTRY = "ModChatEntry"
        const val KEY_MOD_CHA_SEND_COLOR = "ModChaSendColor"
        const val KEY_MOD_CHA_SEND_BK_COLOR = "ModChaSendBKColor"
        const val KEY_MOD_CHAT_TEXT_COLOR = "ModChatTextColor"
        const val KEY_MOD_CHAT_BTN_COLOR = "ModChatBtnColor"
        const val KEY_MOD_CHAT_EMOJI_COLOR = "ModChatEmojiColor"
    }
}
