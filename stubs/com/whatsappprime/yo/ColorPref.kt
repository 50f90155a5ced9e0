// Stands in for the host app's colour preference.
package com.whatsappprime.yo

import android.content.Context
import android.preference.Preference

class ColorPref(context: Context) : Preference(context)
