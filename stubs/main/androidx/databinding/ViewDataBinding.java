// Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime is not served by any
// registry). It keeps the members the app's binding classes call, under the runtime's names:
// mapBindings maps the tagged views of a layout into the binding's slots, requestRebind asks for a
// rebind, hasPendingBindings tells whether bindings are pending and executeBindings executes them.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View root;
    private boolean pendingRebind;
    private final Runnable rebindRunnable = () -> {
        synchronized (this) {
            pendingRebind = false;
        }
        if (hasPendingBindings()) executeBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** True while a change is waiting to be bound. */
    public abstract boolean hasPendingBindings();

    /** Binds the pending changes to the views. */
    public abstract void executeBindings();

    /** Schedules the pending bindings (executeBindings) on the root's thread, once however often asked. */
    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) return;
            pendingRebind = true;
        }
        root.post(rebindRunnable);
    }

    /**
     * The views of the tree under root in an array of numBindings slots: a view tagged
     * "layout/<name>_N" (a root) or "binding_N" goes to slot N, any other view whose id viewsWithIds
     * maps goes to the slot mapped.
     */
    protected static Object[] mapBindings(Object bindingComponent, View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, viewsWithIds, true);
        return bindings;
    }

    /** Fills bindings from the tree under view as the other mapBindings does; a slot already filled is kept. */
    protected static void mapBindings(Object bindingComponent, View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String s = (String) tag;
            if ((isRoot && s.startsWith("layout/")) || s.startsWith("binding_")) {
                index = Integer.parseInt(s.substring(s.lastIndexOf('_') + 1));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(bindingComponent, group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
