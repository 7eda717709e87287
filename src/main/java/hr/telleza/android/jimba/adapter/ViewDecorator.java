/*
 * Hook that takes a row view and returns the view to display, so MenuAdapter can chain several of
 * them.
 */
package hr.telleza.android.jimba.adapter;

import android.view.View;

public interface ViewDecorator {
    public View decorate(View view);
}
