/*
 * Static helpers that set an ImageView's image tint mode or tint list, taking the view as the last
 * argument.
 */
package app.ui.tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class ImageTinting {
    public static void setTintMode(PorterDuff.Mode mode, ImageView view) {
        view.setImageTintMode(mode);
    }

    public static void setTintList(ColorStateList list, ImageView view) {
        view.setImageTintList(list);
    }
}
