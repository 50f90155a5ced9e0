// Stands in for the Bigo ads SDK (only what BiGoAdsSdkManager calls); no ad server: loads after initialize deliver an ad.
package sg.bigo.ads

import android.content.Context
import sg.bigo.ads.api.AdConfig

object BigoAdSdk {

    fun interface InitListener {
        fun onInitialized()
    }

    /** The application context given to [initialize]; null until then. */
    var context: Context? = null
        private set

    @JvmStatic
    fun initialize(context: Context, config: AdConfig, listener: InitListener) {
        this.context = context.applicationContext
        listener.onInitialized()
    }
}
