/*
 * List adapter for RowData entries that uses a separate layout for each of three row kinds: group
 * title (kind 0), "row12" (kind 12) and every other kind. getItemViewType and getViewTypeCount
 * both rescan the whole list, so the number of view types is the number of kinds present. Type
 * indexes always run from 0 to count minus 1. getView inflates the layout for the row's kind,
 * zebra-stripes only the rows that are not group titles, and binds through a RowHolder kept in the
 * view's tag. Group title rows are reported as disabled.
 */
package hr.telleza.android.jimba.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hr.telleza.android.jimba.commons.RowData;
import hr.telleza.android.jimba.unionbank.al.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public final class RowAdapter extends ArrayAdapter {
    private List rows;
    private Activity activity;

    private RowAdapter(Activity activity, List rows) {
        super(activity, -1, rows);
        this.rows = rows;
        this.activity = activity;
    }

    /**
     * The adapter starts with an empty LinkedList that is also handed to ArrayAdapter, so rows
     * added through the adapter are the ones this class reads.
     */
    public static RowAdapter create(Activity activity) {
        return new RowAdapter(activity, new LinkedList());
    }

    // the type index depends on which row kinds (group title, "row12",
    // other) are present in the list
    public final int getItemViewType(int position) {
        RowData val = ((RowData) this.rows.get(position));
        int rc = 0;

        // Kinds are collected as 12, 0, or -1 for every other kind, without duplicates; unknown
        // records whether any other kind is present.
        Vector rowtypes = new Vector();
        boolean unknown = false;
        for (int i = 0; i < this.rows.size(); i++) {
            RowData data = (RowData) this.rows.get(i);
            if (data.kind == 12) {
                if (!rowtypes.contains(data.kind)) {
                    rowtypes.add(data.kind);
                }
            } else {
                if (data.kind == 0) {
                    if (!rowtypes.contains(data.kind)) {
                        rowtypes.add(data.kind);
                    }
                } else {
                    if (!rowtypes.contains(-1)) {
                        rowtypes.add(-1);
                        unknown = true;
                    }
                }
            }
        }

        int count = rowtypes.size();

        // Other kinds always map to type 0, and a group title takes the last index. For kinds [0,
        // 12, 5] the count is 3, giving types 2, 1 and 0. For [12, 5] the count is 2 and unknown
        // is true, so row12 gets 1 and kind 5 gets 0. For [0, 12] row12 gets 0 and the group title
        // gets 1.
        switch (val.kind) {
            case 0:
                rc = count - 1;
                break;
            case 12:
                switch (count) {
                    case 1:
                        // all "row12" units
                        rc = 0;
                        break;
                    case 2:
                        // "row12" units mixed with either group title
                        // units or other units
                        rc = (unknown ? 1 : 0);
                        break;
                    case 3:
                        rc = 1;
                        break;
                    default:
                        rc = -1;
                }
                break;
            default:
                break;
        }

        return rc;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        RowHolder holder;

        RowData data = (RowData) this.rows.get(position);
        // The layout depends on the row's kind, which works because getItemViewType makes the list
        // hand back only views of the same kind.
        if (convertView == null) {
            int layout = R.layout.row_standard;
            switch (data.kind) {
                case 0:
                    layout = R.layout.row_group_title;
                    break;
                case 12:
                    layout = R.layout.row_type12;
                    break;
                default:
                    break;
            }
            row = this.activity.getLayoutInflater().inflate(layout, parent, false);
            holder = new RowHolder(row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (RowHolder) row.getTag();
        }
        // Group title rows get no zebra background, and they are left out of the striping count so
        // the stripes restart cleanly after each title.
        if (data.kind != 0) {
            int zebra_unit = position;
            // For kinds [0, 5, 5, 0, 5] at position 4, two group titles come before it, so
            // zebra_unit is 2 and the row is even.
            if (this.getViewTypeCount() > 1) {
                for (int i = 0; i < position; i++) {
                    if (((RowData) this.rows.get(i)).kind == 0) {
                        zebra_unit--;
                    }
                }
            }
            if (zebra_unit % 2 == 0) {
                row.setBackgroundColor(this.activity.getResources()
                  .getColor(R.color.zebra_look_even));
            } else {
                row.setBackgroundColor(this.activity.getResources()
                  .getColor(R.color.zebra_look_odd));
            }
        }
        holder.bind(data);
        return row;
    }

    /**
     * Counts the same distinct kinds as getItemViewType; an empty list still reports 1, because a
     * list adapter needs at least one view type.
     */
    public final int getViewTypeCount() {
        int rc = 0;

        Vector rowtypes = new Vector();
        for (int i = 0; i < this.rows.size(); i++) {
            RowData data = (RowData) this.rows.get(i);
            if (data.kind == 12) {
                if (!rowtypes.contains(data.kind)) {
                    rowtypes.add(data.kind);
                }
            } else {
                if (data.kind == 0) {
                    if (!rowtypes.contains(data.kind)) {
                        rowtypes.add(data.kind);
                    }
                } else {
                    if (!rowtypes.contains(-1)) {
                        rowtypes.add(-1);
                    }
                }
            }
        }

        rc = rowtypes.size();
        if (rc < 1) {
            rc = 1;
        }
        return rc;
    }

    public final boolean isEnabled(int position) {
        // Group title rows cannot be clicked or selected.
        return (((RowData) this.rows.get(position)).kind != 0);
    }
}
