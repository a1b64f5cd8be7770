package android.viewbinding;

import android.view.View;

/**
 * What the data-binding build generates: the binding classes' common view accessor.
 */
public interface ViewBinding {
    View getRoot();
}
