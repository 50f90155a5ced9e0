/*
 * A FrameLayout holding a full-width ad container and a close label pinned to the top end; the
 * label is added second, so it draws over the ad. show and hide set both visibility and isShow.
 * isShow decides whether the listener hears about layouts. A close click only reaches the listener
 * and hides nothing by itself. clearAdContainer removes the ad views without changing visibility.
 */
package com.mivivio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivivio.utils.ResMgr

// Top banner slot of the home screen: an ad container and a close control, hidden until show().
class HomeTopBannerContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val adContainer = RelativeLayout(context)
    var listener: HomeTopBannerContainerListener? = null
    /**
     * Tracks show and hide apart from visibility. Changing visibility directly leaves it stale.
     */
    var isShow = false
        private set

    init {
        addView(adContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val close = TextView(context)
        // The label text is looked up by name, and ResMgr throws if the string is missing.
        close.text = ResMgr.getString("cc_banner_close")
        close.setOnClickListener { listener?.onCloseClicked() }
        addView(close, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        visibility = GONE
    }

    fun show() {
        isShow = true
        visibility = VISIBLE
    }

    fun hide() {
        isShow = false
        visibility = GONE
    }

    fun clearAdContainer() {
        adContainer.removeAllViews()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after the children are laid out, so the listener can measure the ad container in
        // that pass.
        if (isShow) listener?.onLayout()
    }
}

interface HomeTopBannerContainerListener {
    fun onLayout()
    fun onCloseClicked()
}
