package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import popupwindow.CustomPopupWindow;

/**
 * A popup built on a {@link CustomPopupWindow}. A subclass sets its layout and attributes in
 * {@link #initAttributes()} and finds its views in {@link #initViews}; the window is built on the
 * first show, on the anchor's context (the activity). The setters return the popup itself.
 */
public abstract class BasePopup<T extends BasePopup<T>> implements PopupWindow.OnDismissListener {
    /** Where {@link #showAtAnchorView} puts the popup, vertically, against its anchor. */
    public static final int VERTICAL_CENTER = 0, ABOVE = 1, BELOW = 2, ALIGN_TOP = 3, ALIGN_BOTTOM = 4;
    /** Where {@link #showAtAnchorView} puts the popup, horizontally, against its anchor. */
    public static final int HORIZONTAL_CENTER = 0, LEFT = 1, RIGHT = 2, ALIGN_LEFT = 3, ALIGN_RIGHT = 4;

    /**
     * Built once, on the first show. It is null before that, which dismiss, isShowing and
     * findViewById allow for.
     */
    private CustomPopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * True by default, so the popup closes on an outside touch or back.
     */
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    /**
     * E.g. 0.7 gives an alpha of 178 out of 255.
     */
    private float dimValue = 0.7f;
    private int dimColor = Color.BLACK;
    /**
     * Set only while a dim is on screen, so onDismiss knows which overlay to clear.
     */
    private ViewGroup dimmedView;
    private ColorDrawable dim;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T popup);

    /** After the window is built, before {@link #initViews}. */
    protected void onPopupWindowCreated() {
    }

    /** After {@link #initViews}. */
    protected void onPopupWindowViewCreated(View contentView) {
    }

    /** When the window has closed, before {@link #onDismiss()} goes on. */
    protected void onPopupWindowDismiss() {
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // Sound only when a subclass names itself as T, e.g. class X extends BasePopup<X>.
        return (T) this;
    }

    /** The layout and its size (ViewGroup.LayoutParams values: -1 fills the screen). */
    public T setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        return self();
    }

    /** Whether the window takes focus and closes on a touch outside it (and on back). */
    public T setFocusAndOutsideEnable(boolean enable) {
        focusAndOutsideEnable = enable;
        return self();
    }

    /** Whether the screen behind the popup is dimmed while it shows. */
    public T setBackgroundDimEnable(boolean enable) {
        backgroundDimEnable = enable;
        return self();
    }

    /** How dark the dim is, from 0 (none) to 1 (opaque). */
    public T setDimValue(float value) {
        dimValue = value;
        return self();
    }

    public T setDimColor(int color) {
        dimColor = color;
        return self();
    }

    private void create(Context context) {
        // The window is built once. Layout, size and focus set after the first show are never
        // applied; the dim settings are read on every show.
        if (popupWindow != null) return;
        // Runs before inflation, so the setContentView it calls decides the layout.
        initAttributes();
        // Inflated with no parent, so the layout root's own params are dropped and width and
        // height rule.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new CustomPopupWindow(contentView, width, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        // The popup listens itself, so the dim is removed however the window closes.
        popupWindow.setOnDismissListener(this);
        onPopupWindowCreated();
        initViews(contentView, self());
        onPopupWindowViewCreated(contentView);
    }

    private void show(View anchor, Runnable show) {
        // The anchor's context is the activity's, and the inflated views take their theme from it.
        create(anchor.getContext());
        // The dim goes on the root's overlay, covering the window behind the popup but not the
        // popup, which is a separate window.
        if (backgroundDimEnable && anchor.getRootView() instanceof ViewGroup) {
            dimmedView = (ViewGroup) anchor.getRootView();
            dim = new ColorDrawable(dimColor);
            dim.setBounds(0, 0, dimmedView.getWidth(), dimmedView.getHeight());
            dim.setAlpha((int) (255 * dimValue));
            dimmedView.getOverlay().add(dim);
        }
        // Runs after the dim is added, so the dim is already there when the popup appears.
        show.run();
    }

    public void showAsDropDown(View anchor, int x, int y) {
        show(anchor, () -> popupWindow.showAsDropDown(anchor, x, y));
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        show(parent, () -> popupWindow.showAtLocation(parent, gravity, x, y));
    }

    /**
     * Shows the popup against the anchor: verticalGravity is one of VERTICAL_CENTER, ABOVE,
     * BELOW, ALIGN_TOP, ALIGN_BOTTOM, horizontalGravity one of HORIZONTAL_CENTER, LEFT, RIGHT,
     * ALIGN_LEFT, ALIGN_RIGHT; x and y move it further.
     */
    public void showAtAnchorView(View anchor, int verticalGravity, int horizontalGravity, int x, int y) {
        show(anchor, () -> {
            View root = anchor.getRootView();
            // Measured first because placement needs the popup's size.
            contentView.measure(measureSpec(width, root.getWidth()), measureSpec(height, root.getHeight()));
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            int[] at = new int[2];
            // In window coordinates, matching showAtLocation with START|TOP in the same window.
            anchor.getLocationInWindow(at);
            int left = at[0] + x;
            int top = at[1] + y;
            switch (horizontalGravity) {
                // E.g. an anchor 100 px wide with a popup 60 px wide moves left by 20, centring
                // it.
                case HORIZONTAL_CENTER: left += (anchor.getWidth() - w) / 2; break;
                case LEFT: left -= w; break;
                case RIGHT: left += anchor.getWidth(); break;
                case ALIGN_RIGHT: left += anchor.getWidth() - w; break;
                // ALIGN_LEFT and unknown values keep the anchor's left edge.
                default: break;
            }
            switch (verticalGravity) {
                case VERTICAL_CENTER: top += (anchor.getHeight() - h) / 2; break;
                case ABOVE: top -= h; break;
                case BELOW: top += anchor.getHeight(); break;
                case ALIGN_BOTTOM: top += anchor.getHeight() - h; break;
                // ALIGN_TOP and unknown values keep the anchor's top edge.
                default: break;
            }
            // START|TOP makes left and top absolute positions in the window.
            popupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, left, top);
        });
    }

    private static int measureSpec(int size, int parentSize) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(parentSize, View.MeasureSpec.EXACTLY);
        }
        // A fixed px size is exact. WRAP_CONTENT (-2) and 0 fall to UNSPECIFIED, so the content
        // picks its own size.
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    public void dismiss() {
        // Does nothing before the first show.
        if (popupWindow != null) popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /** The window closed: the dim goes, then {@link #onPopupWindowDismiss()} runs. */
    @Override
    public void onDismiss() {
        // Removed from the view it was added to, even if the anchor's root has changed since.
        if (dimmedView != null) dimmedView.getOverlay().remove(dim);
        // Cleared so a later dismissal does not remove the dim again.
        dimmedView = null;
        onPopupWindowDismiss();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        // Null before the first show. The cast is unchecked, so a wrong V fails where the result
        // is used.
        return contentView == null ? null : (V) contentView.findViewById(id);
    }
}
