// Stand-in for the data-binding runtime's resource class androidx.databinding.library.R (the runtime
// is not served by any registry): its id dataBinding, the key under which a root view keeps its
// binding, is the app's id of that name.
package androidx.databinding.library;

public final class R {
    public static final class id {
        public static final int dataBinding = dream.tube.phone.R.id.dataBinding;
    }
}
