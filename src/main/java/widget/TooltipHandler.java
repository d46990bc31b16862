/*
 * All handlers share the two static slots, so at most one tooltip waits and one shows at a time.
 * Hover queues showRunnable on the anchor. show is reached from that post or from a long-press. It
 * empties the pending slot, hides the previous tooltip and drops a popup below the anchor.
 */
package widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.TextView;

// Shows a view's tooltip below API 26: on long-press, or after hovering for the long-press timeout.
public class TooltipHandler implements View.OnLongClickListener, View.OnHoverListener {
    // The one waiting for its hover delay, and the one showing.
    public static TooltipHandler pendingHandler;
    public static TooltipHandler activeHandler;

    public final View anchor;
    private final CharSequence message;
    /**
     * One fixed Runnable per handler, so removeCallbacks can find exactly the callback that
     * postDelayed queued.
     */
    private final Runnable showRunnable = this::show;
    private PopupWindow popup;

    public TooltipHandler(CharSequence message, View anchor) {
        this.message = message;
        this.anchor = anchor;
        anchor.setOnLongClickListener(this);
        anchor.setOnHoverListener(this);
    }

    /**
     * Cancels the earlier handler's queued show before replacing it; passing null only cancels.
     */
    public static void setPendingHandler(TooltipHandler handler) {
        if (pendingHandler != null) {
            pendingHandler.anchor.removeCallbacks(pendingHandler.showRunnable);
        }
        pendingHandler = handler;
        if (handler != null) {
            handler.anchor.postDelayed(handler.showRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        show();
        return true;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            hide();
        } else if (activeHandler != this && pendingHandler != this) {
            // Further hover moves over an anchor that is already pending or showing don't restart
            // the delay.
            setPendingHandler(this);
        }
        return false;
    }

    private void show() {
        if (pendingHandler == this) {
            setPendingHandler(null);
        }
        if (activeHandler != null) {
            activeHandler.hide();
        }
        activeHandler = this;
        TextView text = new TextView(anchor.getContext());
        text.setText(message);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup sizes itself to the text.
        popup = new PopupWindow(text, -2, -2);
        popup.showAsDropDown(anchor);
    }

    public void hide() {
        // Only the showing handler owns a popup; on any other handler popup is null and this step
        // is skipped.
        if (activeHandler == this) {
            activeHandler = null;
            popup.dismiss();
            popup = null;
        }
        if (pendingHandler == this) {
            setPendingHandler(null);
        }
    }
}
