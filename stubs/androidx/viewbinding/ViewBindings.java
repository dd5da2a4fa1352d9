package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/**
 * A plain stand-in for androidx.databinding:viewbinding, which is not served: the lookup the
 * cropper's generated layout bindings call to find each bound view.
 */
public final class ViewBindings {
    private ViewBindings() {
    }

    /** The first view with this id below one of rootView's children, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = (T) group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
