package androidx.viewbinding;

import android.view.View;

/**
 * A plain stand-in for androidx.databinding:viewbinding, which is not served: the interface the
 * cropper's generated layout bindings (com.canhub.cropper.databinding) implement.
 */
public interface ViewBinding {
    View getRoot();
}
