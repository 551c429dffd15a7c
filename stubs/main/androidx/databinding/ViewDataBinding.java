// Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime is not served by any
// registry). It keeps the members the app's binding classes call, under the names they call them:
// G and F map the tagged views of a layout into the binding's slots, H asks for a rebind, D tells
// whether bindings are pending and y executes them.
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
        if (D()) y();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** True while a change is waiting to be bound. */
    public abstract boolean D();

    /** Binds the pending changes to the views. */
    public abstract void y();

    /** Schedules the pending bindings (y) on the root's thread, once however often asked. */
    protected void H() {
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
    protected static Object[] G(Object bindingComponent, View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        F(bindingComponent, root, bindings, viewsWithIds, true);
        return bindings;
    }

    /** Fills bindings from the tree under view as G does; a slot already filled is kept. */
    protected static void F(Object bindingComponent, View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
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
                F(bindingComponent, group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }
}
