// Stand-in for a library's text helpers: the framework's text utilities do the work.
package app.text;

import android.text.TextUtils;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
