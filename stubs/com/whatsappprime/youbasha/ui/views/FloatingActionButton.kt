// Stands in for the host app's floating action button.
package com.whatsappprime.youbasha.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

class FloatingActionButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs)
