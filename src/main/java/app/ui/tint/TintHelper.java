/*
 * Tints drawables and views with colors. getTintedDrawable resolves a color resource and passes
 * non-zero colors through tintDrawableByRes to tintDrawableWithColor, which wraps the drawable and
 * sets its tint. The toolbar, menu and camera placeholder helpers build on these. Throughout, a
 * color value of 0 means the target is left untinted.
 */
package app.ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mivivio.R;

/**
 * Helper used for wrapping drawables with a tint color.
 */

public class TintHelper {
    /**
     * The drawable is mutated so a later tint stays off other drawables that share its state. A
     * missing color resource or a color of 0 returns the mutated drawable untinted. Otherwise
     * tintRes is resolved a second time inside tintDrawableByRes.
     */
    public static Drawable getTintedDrawable(Context context, int drawableId, int tintRes) {
        Drawable drawable = ResourceAccess.getDrawable(context, drawableId);
        Checks.notNull(drawable, "");
        Drawable mutate = drawable.mutate();
        Number colorForRes = null;
        try {
            colorForRes = ResourceAccess.getColor(context, tintRes);
        } catch (Resources.NotFoundException e) {
            colorForRes = null;
        }
        if (colorForRes == null || colorForRes.intValue() == 0) {
            return mutate;
        }
        return tintDrawableByRes(context, mutate, tintRes);
    }

    /**
     * The parameter holds a color resource id, not a color value, and is resolved before tinting.
     */
    public static Drawable tintDrawableByRes(Context context, Drawable drawable, int color) {
        return tintDrawableWithColor(drawable, ResourceAccess.getColor(context, color));
    }

    /**
     * On a color of 0 the same object comes back unchanged. Otherwise the tint is set on the
     * wrapper, so callers must use the returned drawable rather than the one they passed in.
     */
    public static Drawable tintDrawableWithColor(Drawable drawable, int color) {
        if (color == 0) {
            return drawable;
        }
        Drawable wrap = DrawableTinting.wrap(drawable);
        DrawableTinting.setTint(wrap, color);
        return wrap;
    }

    public static Toolbar createNavigationToolbar(BaseActivity activity, int toolbarId) {
        // The cast throws ClassCastException if the found view is not a Toolbar.
        Toolbar toolbar = (Toolbar) ResourceAccess.findView(activity, toolbarId);
        AppLocale appLocale = activity.appLocale;
        Drawable icon = activity.getResources().getDrawable(R.drawable.search_go_btn);
        Drawable tinted = tintDrawableWithColor(icon, activity.getResources().getColor(com.san.R.color.san_common_dimens__10dp));
        // The tinted icon is wrapped together with the activity's locale before it is set as the
        // navigation icon.
        toolbar.setNavigationIcon(new NavigationIconDrawable(tinted, appLocale));
        return toolbar;
    }

    public static void addContactQrMenuItems(Context context, Menu menu) {
        // Both items go in group 0 at order 0. Only the share item gets a tinted icon and is
        // always shown as an action.
        MenuItem shareItem = menu.add(0, com.whatsappprime.R.id.menuitem_contactqr_share, 0, com.whatsappprime.R.string.contact_qr_share);
        shareItem.setIcon(getTintedDrawable(context, com.whatsappprime.R.drawable.ic_share, com.whatsappprime.R.color.shareIconTint));
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, com.whatsappprime.R.id.menuitem_contactqr_revoke, 0, com.whatsappprime.R.string.contact_qr_revoke);
    }

    public static void setupCameraPlaceholder(View host, ImageView target) {
        target.setBackgroundColor(host.getResources().getColor(com.san.R.color.san_common_dimens_75dp));
        target.setImageDrawable(getTintedDrawable(host.getContext(), com.whatsappprime.R.drawable.camera, com.san.R.color.san_common_dimens_760dp));
    }

    public static void tintImageView(ImageView target, int color) {
        // The mode is set on every call, even when the tint is being cleared.
        ImageTinting.setTintMode(PorterDuff.Mode.SRC_IN, target);
        ColorStateList tintList = null;
        // A color of 0 leaves tintList null, which clears any earlier tint.
        if (color != 0) {
            tintList = ColorStateList.valueOf(color);
        }
        ImageTinting.setTintList(tintList, target);
    }

    public static void tintCompoundDrawables(TextView target, int tintColor) {
        // A color of 0 leaves existing filters in place. Null slots among the four compound
        // drawables are skipped.
        if (tintColor != 0) {
            for (Drawable drawable : target.getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }
}
