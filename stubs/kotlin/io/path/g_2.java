// Stand-in for the helper that the app's build merged into this class: a view's tooltip from API 26.
// Robolectric loads kotlin.* classes outside its sandbox, where android.view.View is another class,
// so the view is taken as an Object and its setter is found on the view's own class.
package kotlin.io.path;

import java.lang.reflect.InvocationTargetException;

public final class g_2 {
    public static void m(CharSequence message, Object view) {
        try {
            view.getClass().getMethod("setTooltipText", CharSequence.class).invoke(view, message);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
