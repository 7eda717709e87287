/*
 * Fills one list row view from a RowData, choosing the formatting by the row's kind. Group titles
 * set only their title text, and kind 12 fills six cells from three value pairs. Every other kind
 * binds a header, a value and a footer, where the value is a reordered date (7), a formatted
 * amount (8), or an amount with a suffix (9). Amounts are reformatted by formatAmount, and text
 * views are hidden whenever they have nothing to show.
 */
package hr.telleza.android.jimba.adapter;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import hr.telleza.android.jimba.commons.RowData;
import hr.telleza.android.jimba.commons.TypedValue;
import hr.telleza.android.jimba.commons.ValuePair;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.util.StringUtil;

public final class RowHolder {
    private View rootView;
    private RowData row;

    public RowHolder(View view) {
        this.rootView = view;
    }

    // groups thousands with '.' and turns the decimal '.' into ','
    private static String formatAmount(String number) {
        // A null input gives null. For "-1234567.5", dotIndex is 7 after the sign is removed, so a
        // "." goes before the digits at i = 1 and i = 4, and the decimal point becomes ",", giving
        // "-1.234.567,5". Only the first '.' counts as the decimal point.
        String rc;
        if (number == null) {
            rc = null;
        } else {
            String signum = "";
            if (number.startsWith("-")) {
                signum = "-";
                number = number.substring(1);
            }
            int dotIndex = number.indexOf('.');
            if (dotIndex < 0) {
                dotIndex = number.length();
            }
            // The capacity is only a size hint, and the buffer grows if the estimate is short.
            StringBuffer buffer = new StringBuffer(
              signum.length() + number.length()
              + 3 * StringUtil.length(".")
              + StringUtil.length(","));
            if (signum.length() > 0) {
                buffer.append(signum);
            }
            for (int i = 0; i < number.length(); i++) {
                if (((dotIndex - i) % 3 == 0) && (i < dotIndex) && i > 0) {
                    buffer.append(".");
                } else {
                    if (i == dotIndex) {
                        buffer.append(",");
                        continue;
                    }
                }
                buffer.append(number.charAt(i));
            }
            rc = buffer.toString();
        }

        return rc;
    }

    /**
     * The flag first picks the pair's first value and false picks its second. The view is hidden
     * when the pair, the chosen value or its text is missing or empty.
     */
    private void bindAmount(int tvid, ValuePair vp, boolean first) {
        TextView tv = (TextView)
            this.rootView.findViewById(tvid);
        if (tv != null) {
            if ((vp == null) ||
              ((first ? vp.first : vp.second) == null)) {
                tv.setVisibility(View.GONE);
            } else {
                TypedValue tv_value = first ? vp.first : vp.second;

                if (tv_value.text == null || tv_value.text.length() == 0) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setText(tv_value.text);

                    // A number of -1 gives the traffic_dugovni color and 1 gives traffic_potrazni.
                    // Any other value gives the view its own color, kept in its tag at the first
                    // bind, since a recycled view may carry another row's color.
                    if (tv.getTag() == null) {
                        tv.setTag(tv.getTextColors());
                    }
                    if (tv_value.number == -1) {
                        tv.setTextColor(this.rootView.getResources()
                         .getColor(R.color.traffic_dugovni));
                    } else {
                        if (tv_value.number == 1) {
                            tv.setTextColor(this.rootView.getResources()
                             .getColor(R.color.traffic_potrazni));
                        } else {
                            tv.setTextColor((ColorStateList) tv.getTag());
                        }
                    }
                    // Bold follows the flag, so a recycled view loses another row's bold.
                    if (tv_value.flag) {
                        tv.setTypeface(Typeface.create((String) null,
                          Typeface.BOLD));
                    } else {
                        tv.setTypeface(Typeface.DEFAULT);
                    }
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindText(int tvid, String text, int color) {
        TextView tv = (TextView)
            this.rootView.findViewById(tvid);
        // A null text hides the view instead of leaving a recycled row's old text.
        if (tv == null
          || text == null) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
            tv.setTextColor(this.rootView.getResources().getColor(color));
            tv.setVisibility(View.VISIBLE);
        }
    }

    public final RowData getRow() {
        return this.row;
    }

    public final void bind(RowData row) {
        this.row = row;

        String text = null;
        int color = R.color.row_value;
        // The color stays row_value unless kind 9 gives a negative amount.
        switch (row.kind) {
            // Group titles return early, so the header, value and footer views are never looked up
            // for them.
            case 0:
                text = row.title;
                TextView tv = (TextView)
                    this.rootView.findViewById(R.id.row_group_text);
                if (tv != null) {
                    tv.setText(StringUtil
                      .trimOrEmpty(text, false));
                }
                return;
            case 7:
                // The value must be a string of at least six characters. The part from index 6
                // onward comes first, then characters 4 to 5, then characters 0 to 3, each
                // followed by '.'.
                String datum = (String) row.value;
                text = new StringBuffer(11).append(datum.substring(6)).
                  append(".").
                  append(datum.substring(4, 6)).
                  append(".").
                  append(datum.substring(0, 4)).
                  append(".").
                  toString();
                break;
            case 8:
                text = formatAmount((String) row.value);
                break;
            case 9:
                // The value is an array holding the amount string at index 0 and an optional
                // suffix at index 1, which is appended after a space. For "-50.25" with suffix "X"
                // the text is "-50,25 X" in traffic_dugovni.
                Object[] oa_value = (Object[]) row.value;
                text = formatAmount((String) oa_value[0]);
                if (text != null
                  && oa_value[1] != null) {
                    text += " " + (String) oa_value[1];
                }
                if (text != null && text.startsWith("-")) {
                    color = R.color.traffic_dugovni;
                }
                break;
            case 12:
                // Each pair fills one line of the grid, with its first value on the left and its
                // second on the right.
                bindAmount(R.id.row12_header_left, row.primaryCell, true);
                bindAmount(R.id.row12_header_right, row.primaryCell, false);
                bindAmount(R.id.row12_value_left, row.secondaryCell, true);
                bindAmount(R.id.row12_value_right, row.secondaryCell, false);
                bindAmount(R.id.row12_footer_left, row.tertiaryCell, true);
                bindAmount(R.id.row12_footer_right, row.tertiaryCell, false);
                return;
            default:
                text = row.subtitle;
                break;
        }

        // Every kind not handled above shows the title as header and the code as footer.
        bindText(R.id.row_header, row.title, R.color.row_header);
        bindText(R.id.row_value, text, color);
        bindText(R.id.row_footer, row.code, R.color.row_footer);
    }
}
