/*
 * Handles the filter form's submit. In the count-based modes it first checks the number field. It
 * then starts the dispatcher activity with an argument array made of the launching intent's task
 * arguments, then the filter values, then the advanced filter values when that section is enabled.
 * The launching intent's data is copied into the new intent.
 */
package hr.telleza.android.jimba.commons;

import android.content.Intent;
import android.view.View;

import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.widget.NumberRangeEdit;

final class SearchFilterSubmitListener implements View.OnClickListener {
    private SearchFilterActivity activity;

    SearchFilterSubmitListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // In the num-transactions and num-days modes, a value of zero or less blocks submission
        // and moves focus to the matching field.
        if (activity.filterModeGroup.getCheckedRadioButtonId() == R.id.radio_num_transactions
                || activity.filterModeGroup.getCheckedRadioButtonId() == R.id.radio_num_days) {
            int id = activity.filterModeGroup.getCheckedRadioButtonId() == R.id.radio_num_transactions
            		? R.id.enter_num_transactions : R.id.enter_num_days;
            NumberRangeEdit edit = (NumberRangeEdit) activity.findViewById(id);
            if (edit.getValue() <= 0) {
                edit.requestFocus();
                return;
            }
        }

        Intent intent = new Intent(activity, activity.dispatcherClass);
        intent.fillIn(activity.getIntent(), Intent.FILL_IN_DATA);

        Object[] previousArgs = (Object[]) activity.getIntent()
        		.getSerializableExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS");
        // A missing argument extra is treated as an empty array, so the concatenation below still
        // works.
        if (previousArgs == null) {
            previousArgs = new Object[0];
        }
        Object[] filterArgs = activity.buildFilterArguments();
        Object[] allArgs = ArgumentMerger.concat(previousArgs, filterArgs);
        if (activity.hasAdvancedFilter) {
        	allArgs = ArgumentMerger.concat(allArgs, SearchFilterActivity.collectAdvancedFilterValues(activity));
        }

        intent.putExtra("hr.telleza.android.jimba.unionbank.alTASK_ARGUMENTS", allArgs);
        activity.startActivity(intent);

        // The filter screen closes after launching only when the launching intent asks for it.
        if (activity.getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.CLOSE_ACTIVITY_ON_END", false)) {
            activity.finish();
        }
    }
}
