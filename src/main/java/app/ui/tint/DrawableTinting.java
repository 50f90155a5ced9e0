package app.ui.tint;

import android.graphics.drawable.Drawable;

public class DrawableTinting {
    // Framework drawables tint themselves, so the wrapper is the drawable itself.
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
