/*
 * Robolectric tests of the tinting seen on host screens and of the TintHelper calls. flips builds
 * the settings activity, optionally in Arabic, checks the navigation icon's tint, then draws the
 * icon and reports whether the canvas was mirrored. hostScreens checks both directions, then the
 * settings menu's share and revoke items and the home screen's camera placeholder colours. helpers
 * calls the TintHelper methods directly, including cases where no tint should result.
 */
package app.ui.tint

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color.RED
import android.graphics.PorterDuff.Mode.SRC_IN
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.android.internal.view.menu.MenuBuilder
import com.android.internal.view.menu.MenuItemImpl
import com.whatsappprime.HomeActivity
import com.whatsappprime.R
import com.whatsappprime.youbasha.ui.YoSettings.AllSettings
import java.util.Locale
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import testing.serveSample

@RunWith(RobolectricTestRunner::class)
class TintHelperTest {
    /**
     * Reads a private field by reflection with an unchecked cast. It throws if the field does not
     * exist.
     */
    private fun <T> get(o: Any, f: String) = o.javaClass.getDeclaredField(f).also { it.isAccessible = true }.get(o) as T
    /**
     * The tint colour lives in the constant state's mTint. It is null when no tint list is set,
     * and a null drawable or constant state throws.
     */
    private fun tint(d: Drawable?) = get<ColorStateList?>(d!!.constantState!!, "mTint")?.defaultColor

    private fun flips(rtl: Boolean): Boolean {
        // The locale is set before setup runs the lifecycle, so the right-to-left case is in place
        // before onCreate.
        val a = buildActivity(AllSettings::class.java).also { if (rtl) it.get().appLocale = AppLocale(Locale("ar")) }.setup().get()
        val icon = a.findViewById<android.widget.Toolbar>(R.id.cc_settings_toolbar).navigationIcon as NavigationIconDrawable
        // Checked in both directions, so mirroring must not lose the tint.
        assertEquals(0xFF212121.toInt(), tint(icon.drawable))
        val c = Canvas()
        icon.draw(c)
        // A mirrored icon draws with a negative horizontal scale, which the shadow canvas records
        // in scaleX.
        return get<Float>(Shadow.extract(c), "scaleX") < 0
    }

    @Test fun hostScreens() {
        assertFalse(flips(false))
        assertTrue(flips(true))
        val a = buildActivity(AllSettings::class.java).setup().get()
        val menu = MenuBuilder(a)
        // onCreateOptionsMenu must return true for the menu to be shown.
        assertTrue(a.onCreateOptionsMenu(menu))
        val share = menu.findItem(R.id.menuitem_contactqr_share) as MenuItemImpl
        assertEquals(a.getString(R.string.contact_qr_share), share.title)
        assertEquals(0xFF1E88E5.toInt(), tint(share.icon))
        // The share item must always appear as an action button, never only in the overflow.
        assertTrue(share.requiresActionButton())
        assertEquals(a.getString(R.string.contact_qr_revoke), menu.findItem(R.id.menuitem_contactqr_revoke).title)
        serveSample()
        val h = buildActivity(HomeActivity::class.java).setup().get()
        val cam = h.findViewById<ImageView>(R.id.cc_status_camera_placeholder)
        // The placeholder has a light solid background and a darker tint on its image.
        assertEquals(0xFFE0F2F1.toInt(), (cam.background as ColorDrawable).color)
        assertEquals(0xFF00897B.toInt(), tint(cam.drawable))
    }

    @Test fun helpers() {
        val a = buildActivity(Activity::class.java).get()
        assertEquals(0xFF1E88E5.toInt(), tint(TintHelper.getTintedDrawable(a, R.drawable.ic_share, R.color.shareIconTint)))
        // A freshly loaded copy stays untinted, so the tint applied above did not reach the shared
        // resource state.
        assertNull(tint(a.getDrawable(R.drawable.ic_share)))
        // A transparent colour yields no tint at all, not a transparent tint.
        assertNull(tint(TintHelper.getTintedDrawable(a, R.drawable.ic_share, android.R.color.transparent)))
        // An id that does not resolve to a colour also leaves the drawable untinted instead of
        // throwing.
        assertNull(tint(TintHelper.getTintedDrawable(a, R.drawable.ic_share, 0x7f7f0000)))
        val iv = ImageView(a)
        TintHelper.tintImageView(iv, RED)
        assertEquals(RED, iv.imageTintList!!.defaultColor)
        // Tinting uses SRC_IN, so the colour replaces the image's own colours wherever it is
        // opaque.
        assertEquals(SRC_IN, iv.imageTintMode)
        // Colour 0 clears the tint list instead of tinting with transparent.
        TintHelper.tintImageView(iv, 0)
        assertNull(iv.imageTintList)
        val tv = TextView(a)
        // Left and right are set and top and bottom are null, so indices 0 and 2 hold drawables.
        tv.setCompoundDrawables(ColorDrawable(), null, ColorDrawable(), null)
        TintHelper.tintCompoundDrawables(tv, 0)
        // Colour 0 adds no colour filter.
        assertNull(tv.compoundDrawables[0].colorFilter)
        TintHelper.tintCompoundDrawables(tv, RED)
        // Even indices must carry a SRC_IN filter of RED. Odd indices are null, so d?.colorFilter
        // is null there too.
        tv.compoundDrawables.forEachIndexed { i, d ->
            assertEquals(if (i % 2 == 0) PorterDuffColorFilter(RED, SRC_IN) else null, d?.colorFilter)
        }
    }
}
