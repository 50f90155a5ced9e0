package com.mivivio.whatsappdelegate.base

import android.os.Bundle
import android.view.View
import app.ui.tint.FragmentHost

// Base for the delegates that host fragments call from their own lifecycle.
open class FragmentDelegate(protected val host: FragmentHost) {
    open fun getTag(): String = javaClass.simpleName

    open fun onCreate(savedInstanceState: Bundle?) {}

    open fun onCreateView(view: View, savedInstanceState: Bundle?) {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onDestroy() {}
}
