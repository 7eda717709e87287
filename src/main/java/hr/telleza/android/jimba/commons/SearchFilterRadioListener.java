package hr.telleza.android.jimba.commons;

import android.view.View;
import android.widget.RadioGroup;

import hr.telleza.android.jimba.unionbank.al.R;

/**
 * Switches the filter input layouts to match the checked filter mode. Each layout id must exist in
 * the activity's content view.
 */
final class SearchFilterRadioListener implements RadioGroup.OnCheckedChangeListener {
    private SearchFilterActivity activity;

    SearchFilterRadioListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Case order matters. The num-transactions case relies on running into the all-unpaid case
        // to hide the period and num-days layouts, so a break or another case between them changes
        // what stays visible. Only the all-unpaid mode itself also hides the num-transactions layout.
        switch (checkedId) {
            case R.id.radio_num_transactions: {
                activity.findViewById(R.id.layout_num_transactions).setVisibility(View.VISIBLE);
                // falls through to hide the other layouts
            }

            case R.id.radio_all_unpaid: {
                if (checkedId == R.id.radio_all_unpaid) {
                    activity.findViewById(R.id.layout_num_transactions).setVisibility(View.GONE);
                }
                activity.findViewById(R.id.layout_period).setVisibility(View.GONE);
                activity.findViewById(R.id.layout_num_days).setVisibility(View.GONE);
                break;
            }

            case R.id.radio_period: {
                activity.findViewById(R.id.layout_num_transactions).setVisibility(View.GONE);
                activity.findViewById(R.id.layout_period).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layout_num_days).setVisibility(View.GONE);
                break;
            }

            case R.id.radio_num_days: {
                activity.findViewById(R.id.layout_num_transactions).setVisibility(View.GONE);
                activity.findViewById(R.id.layout_period).setVisibility(View.GONE);
                activity.findViewById(R.id.layout_num_days).setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
