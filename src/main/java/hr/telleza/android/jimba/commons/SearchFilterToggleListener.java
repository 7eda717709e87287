/*
 * Click handler that flips the activity's advancedExpanded flag and then calls updateExpander, so
 * the flag changes before the refresh reads it.
 */
package hr.telleza.android.jimba.commons;

import android.view.View;

final class SearchFilterToggleListener implements View.OnClickListener {
    private SearchFilterActivity activity;

    SearchFilterToggleListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    	activity.advancedExpanded = !activity.advancedExpanded;
    	activity.updateExpander();
    }
}
