/*
 * Wraps a drawable and draws it flipped horizontally about its own centre when the locale given at
 * construction is right-to-left; otherwise drawing passes straight to the wrapped drawable.
 */
package app.ui.tint;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

// Navigation icon drawn mirrored for a right-to-left locale.
public class NavigationIconDrawable extends DrawableWrapper {
    /**
     * Read once in the constructor, so a later change of locale does not affect an existing
     * instance.
     */
    private final boolean mirrored;

    public NavigationIconDrawable(Drawable drawable, AppLocale appLocale) {
        super(drawable);
        mirrored = appLocale.isRightToLeft();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!mirrored) {
            super.draw(canvas);
            return;
        }
        Rect bounds = getBounds();
        canvas.save();
        canvas.scale(-1, 1, bounds.exactCenterX(), bounds.exactCenterY());
        super.draw(canvas);
        canvas.restore();
    }
}
