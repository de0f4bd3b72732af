/*
 * Paint subclass whose mode constructor turns on anti-aliasing and installs a Porter-Duff transfer
 * mode; every instance ignores text-locale changes.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class PorterDuffPaint extends Paint {
    public PorterDuffPaint() {
    }

    public PorterDuffPaint(PorterDuff.Mode mode) {
        super(ANTI_ALIAS_FLAG);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public final void setTextLocales(LocaleList locales) {
        // Text locale changes are ignored.
    }

    public PorterDuffPaint(int flags) {
        super(flags);
    }

    /**
     * Like the no-argument form, this runs Paint's default constructor with default flags.
     */
    public PorterDuffPaint(int first, int second) {
    }
}
