/*
 * Converts dp to px with the system density, rounding to nearest: 50 dp at density 2.75 is 137.5,
 * which gives 138.
 */
package com.mivivio.utils

import android.content.res.Resources

object Util {

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
