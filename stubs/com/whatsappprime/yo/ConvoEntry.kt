// Stands in for the host app's conversation-entry preference screen.
package com.whatsappprime.yo

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.ListPreference
import android.preference.PreferenceActivity
import com.mivivio.whatsappdelegate.ConvoEntryDelegate

class ConvoEntry : PreferenceActivity(), SharedPreferences.OnSharedPreferenceChangeListener {
    private val delegate = ConvoEntryDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screen = preferenceManager.createPreferenceScreen(this)
        screen.addPreference(ColorPref(this).apply { key = ConvoEntryDelegate.KEY_MOD_CHAT_TEXT_COLOR; title = key })
        screen.addPreference(ListPreference(this).apply {
            key = ConvoEntryDelegate.KEY_CONVO_ENTRY
            title = key
            entries = arrayOf("0", "1")
            entryValues = entries
        })
        preferenceScreen = screen
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onDestroy() {
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
        if (key != null) delegate.onSharedPreferenceChanged(prefs, key)
    }
}
