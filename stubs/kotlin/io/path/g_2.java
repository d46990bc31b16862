// Stand-in for the helper that the app's build merged into this class: a view's tooltip from API 26.
package kotlin.io.path;

import android.view.View;

public final class g_2 {
    public static void m(CharSequence message, View view) {
        view.setTooltipText(message);
    }
}
