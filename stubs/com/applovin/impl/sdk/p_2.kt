// Stands in for AppLovin internals that AppLovInAdsSdkManager.init calls; they do nothing here.
package com.applovin.impl.sdk

import android.content.Context

object p_2 {
    @JvmStatic fun a(context: Context) {}
    @JvmStatic fun b(context: Context) {}
}

object n_2 {
    @JvmStatic fun a(context: Context) {}
}
