/*
 * Static pass-throughs that get a drawable or a colour from a context by resource id, and find a
 * view in an activity by id.
 */
package app.ui.tint;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ResourceAccess {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
