/*
 * Resolves resource names to ids with getIdentifier, then reads through those ids. An unknown name
 * resolves to 0, so getId and getDrawableId return 0, while getString and getDimension throw
 * Resources.NotFoundException.
 */
package com.mivivio.utils

import android.app.Activity
import android.view.View
import com.mivivio.MiviVio

// Looks resources up by name in the app's own package.
object ResMgr {
    private fun res() = MiviVio.getContext().resources

    /**
     * Every lookup resolves the name again; nothing is cached.
     */
    private fun find(name: String, type: String) = res().getIdentifier(name, type, MiviVio.getContext().packageName)

    @JvmStatic
    fun getId(name: String): Int = find(name, "id")

    /**
     * With no args, plain getString is used, so a string containing % comes back as it is instead
     * of being formatted.
     */
    @JvmStatic
    fun getString(name: String, vararg args: Any?): String =
        if (args.isEmpty()) res().getString(find(name, "string")) else res().getString(find(name, "string"), *args)

    /**
     * Returns whole pixels, rounded the way getDimensionPixelSize rounds.
     */
    @JvmStatic
    fun getDimension(name: String): Int = res().getDimensionPixelSize(find(name, "dimen"))

    @JvmStatic
    fun getDrawableId(name: String): Int = find(name, "drawable")

    @JvmStatic
    fun findViewById(name: String, view: View): View? = view.findViewById(getId(name))

    @JvmStatic
    fun findViewById(name: String, activity: Activity): View? = activity.findViewById(getId(name))
}
