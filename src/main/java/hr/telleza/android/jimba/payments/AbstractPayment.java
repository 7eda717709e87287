/*
 * Builds a payment entry form at run time from the login configuration and turns its inputs into a
 * PaymentOrder. buildForm reads a field count and numbered pipe-separated entries under a settings
 * path. It inflates one widget for each recognised type and records each field's name, options,
 * mandatory flag, label and view in tables keyed by field name. buildOrder reads those widgets
 * back into key/value pairs, and loadOrder pushes an order's values into them, so buildForm has to
 * run before either. validateOrder lays the widget values over the current paymentOrder, which
 * must already be set, checks mandatory fields and amount limits, and swaps in the merged order on
 * success.
 */
package hr.telleza.android.jimba.payments;

import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.payments.PaymentOrder;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ServerTime;
import hr.telleza.android.util.ArgumentMerger;
import hr.telleza.android.util.DateUtil;
import hr.telleza.android.util.Settings;
import hr.telleza.android.util.StringUtil;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPicker;
import hr.telleza.android.widget.EditPicker;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Common abstract class implementing creation and validation of a PaymentOrder
 *
 */
public abstract class AbstractPayment extends JiMBaActivity implements View.OnLongClickListener {

    /**
     * Interim representation of a PaymentOrder object.
     */
    public PaymentOrder paymentOrder = null;

    /**
     * Slice of configuration retrieved upon successful login.
     */
    protected Settings settings = LoginTask.getLoginInfo().lookup;

    /**
     * TRUE if the form components are loaded, FALSE otherwise.
     */
    protected boolean initialized = false;

    /**
     * TRUE if the form and its controls are enabled, FALSE otherwise.
     */
    protected boolean enabled = true;

    /**
     * Keeps the list of all configuration entries for the generated form.
     */
    protected Vector fieldNames = new Vector();

    /**
     * Keeps the list of all form option values parsed from the configuration.
     */
    private Hashtable fieldConfigs = new Hashtable();

    /**
     * Keeps the list of all mandatory option flags for the corresponding field.
     */
    private Hashtable mandatoryFlags = new Hashtable();

    /**
     * Keeps the list of the labels for each of the existing fields.
     */
    private Hashtable fieldLabels = new Hashtable();

    /**
     * Keeps the list of all existing form widgets (recognized types).
     */
    protected Hashtable fieldViews = new Hashtable();

    /**
     * Adds a label inflated from control_label followed by the value widget, so each field takes
     * two consecutive children of the form container.
     */
    private static void addRow(LayoutInflater inflater, LinearLayout parent, String label, TextView value) {
        TextView _label = (TextView) inflater.inflate(R.layout.control_label, null);
        _label.setText(label);
        // The SDK level string is parsed, and setContentDescription is looked up by reflection
        // only above level 3; if the lookup or call throws, the label is still added, just without
        // a description.
        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            Method _setDescription = null;
            try {
                _setDescription = TextView.class.getMethod("setContentDescription", CharSequence.class);
                if (_setDescription != null) {
                    _setDescription.invoke(_label, label);
                }
            } catch (Exception e) {
                // the content description is optional
            }
        }
        parent.addView(_label);
        parent.addView(value);
    }

    /**
     * Builds the interim PaymentOrder object form the current state of the form viewers.
     *
     * @return a new instance of PaymentOrder, with all key/value pairs loaded
     */
    protected final PaymentOrder buildOrder() {
        PaymentOrder _result = new PaymentOrder();
        String _fieldName;
        View _context;
        // Walks fieldNames rather than fieldViews, so keys follow the order in which buildForm
        // added fields; a view of none of the four handled types adds no key.
        Enumeration _fieldsEnum = fieldNames.elements();
        while (_fieldsEnum.hasMoreElements()) {
            _fieldName = (String) _fieldsEnum.nextElement();
            _context = (View) fieldViews.get(_fieldName);
            // Type tests run in this order and the first match wins; amounts are written with '.'
            // as the decimal separator and dates as yyyyMMdd, the same pattern loadOrder parses.
            if (_context instanceof AmountEdit) {
                _result.putValue(_fieldName, ((AmountEdit) _context).getAmountText("."));
            } else if (_context instanceof DateEditPicker) {
                _result.putValue(_fieldName, ((DateEditPicker) _context).formatDate("yyyyMMdd"));
            } else if (_context instanceof EditPicker) {
                _result.putValue(_fieldName, (String) ((EditPicker) _context).getSelectedValue());
            } else if (_context instanceof EditText) {
                _result.putValue(_fieldName, ((EditText) _context).getText().toString());
            }
        }
        return _result;
    }

    /**
     * @see hr.telleza.android.LockActivity#initLock(android.os.Bundle, boolean)
     */
    @Override
    protected final void initLock(Bundle state, boolean rotated) {
        // A non-null state restores paymentOrder from the key onSaveInstanceState writes; with a
        // null state the field keeps whatever value it already has.
        super.initLock(state, rotated);
        if (state != null) {
            paymentOrder = (PaymentOrder) state.getParcelable("hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER");
        }
    }

    /**
     * Shows a standard validation error message while setting focus to invalid form field.
     *
     * @param invalidControl the view containing the invalidated value
     * @param message        the message to show
     */
    public final void showError(View invalidControl, String message) {
        // Focus moves before the toast so the user lands on the invalid input; a null control only
        // shows the toast, and a null message falls back to the generic validation error text.
        if (invalidControl != null) {
            invalidControl.requestFocus();
        }
        Toast.makeText(this,
                ((message == null) ? getString(R.string.I_ValidationError) : message),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Populates the current form with the specified PaymentOrder object.
     *
     * @param order          the input template payment order
     * @param invariantKeys  inherited key values from the previous inputs, if any or NULL
     * @param updateNonNulls TRUE if only updating the non-null values or FALSE if updating all
     */
    protected final void loadOrder(PaymentOrder order, String[] invariantKeys, boolean updateNonNulls) {
        //keep backup data
        PaymentOrder _previousOrder = this.paymentOrder;

        //load
        this.paymentOrder = order;
        // The incoming order object itself is changed here, because paymentOrder now refers to it.
        // With updateNonNulls false every invariant key is copied from the previous order, even
        // when its old value is null; with true only keys whose old value is non-null are copied.
        // For example, an invariant key srcAccount with old value 123 overwrites whatever the new
        // order held for it.
        if (_previousOrder != null && invariantKeys != null) {
            String _currValue;
            for (int _i = 0; _i < invariantKeys.length; _i++) {
                _currValue = _previousOrder.lookupValue(invariantKeys[_i]);
                // Because && binds tighter than ||, this reads (updateNonNulls && value != null)
                // || !updateNonNulls.
                if (updateNonNulls && _currValue != null || !updateNonNulls) {
                    this.paymentOrder.putValue(invariantKeys[_i], _currValue);
                }
            }
        }

        //populate the fields
        String _fieldKey, _newValue;
        View _fieldView;
        // The keys now include the copied invariant keys; only keys that match a field built by
        // buildForm reach a widget, and the rest stay in the order without being shown.
        Enumeration _fieldsEnum = order.keys();
        // The pattern matches the one buildOrder writes for date fields, so an order built from
        // this form reloads into the same dates.
        SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyyMMdd");
        while (_fieldsEnum.hasMoreElements()) {
            _fieldKey = (String) _fieldsEnum.nextElement();
            if (fieldNames.indexOf(_fieldKey) >= 0) {
                _newValue = StringUtil.trimOrEmpty(order.getValue(_fieldKey), true);
                _fieldView = (View) fieldViews.get(_fieldKey);
                if (_fieldView instanceof AmountEdit) {
                    ((AmountEdit) _fieldView).setAmountText(_newValue);
                } else if (_fieldView instanceof DateEditPicker) {
                    // SimpleDateFormat is lenient by default, so a day past the month's end, such
                    // as day 31 of month 02, rolls into the next month instead of failing.
                    try {
                        ((DateEditPicker) _fieldView).setDate(_dateFormat.parse(_newValue));
                    } catch (ParseException pex) {
                        // an unparsable date leaves the field unchanged
                    }
                } else if (_fieldView instanceof EditPicker) {
                    ((EditPicker) _fieldView).setSelectedValue(_newValue);
                } else if (_fieldView instanceof EditText) {
                    ((EditText) _fieldView).setText(_newValue);
                }
            }
        }

    }

    /**
     * Shows error message for the specified key, if the key is mapped to a
     * visible field in the interface.
     *
     * @param key   the KEY as field's name to lookup for
     * @param error error message to show
     */
    protected final void showErrorFor(String key, String error) {
        // A null key, or a key that has no built field, leaves the view null, so showError shows
        // the message without moving focus.
        View _context = null;
        if (key != null) {
            _context = (View) fieldViews.get(key);
        }
        showError(_context, error);
    }

    /**
     * Creates and builds the forms based on the configuration retrieved from remote web resource.
     *
     * @param path the subpath to lookup as configuration directory
     */
    protected final void buildForm(String... path) {
        // setContentView must already have installed a layout containing payment_form_context
        // before this method runs.
        LinearLayout _formContext = (LinearLayout) findViewById(R.id.payment_form_context);
        // The value stored at the path itself is the field count, and entry i (counted from 1)
        // sits at the path plus the text of i. For path (a, b) and a count of 2, the entries are
        // read from (a, b, 1) and (a, b, 2).
        int _fieldsCount = settings.getIntAt(path);
        // One extra slot is kept for the entry index, which is overwritten on each pass of the
        // loop.
        String[] _path = new String[path.length + 1];
        for (int _i = 0; _i < path.length; _i++) {
            _path[_i] = path[_i];
        }
        Boolean _mandatory;
        String _type, _fieldName, _fieldLabel;
        String _defaultValue;
        View _currContext, _lastContext = null;

        // In preview mode every widget built below is disabled, so the form only displays values.
        boolean _previewOnly = getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.PAYMENT_PREVIEW_MODE", false);

        LayoutInflater _inflater = getLayoutInflater();
        // Field names listed in this extra are compared ignoring case and left out of the form
        // entirely, so they never reach fieldNames or any built order.
        String[] ignoreControls = getIntent().getStringArrayExtra("hr.telleza.android.jimba.unionbank.al.PAYMENT_IGNORE_CONTROLS");
        // container index (start from R.id.details_item_icon and increment per added field)
        int contId = R.id.details_item_icon;

        // Each entry is handled inside its own try block, so too few parts (elementAt out of
        // range) or a non-numeric length or date part drops only that entry and the loop goes on.
        for (int i = 0; i < _fieldsCount; i++) {
            try {
                _path[_path.length - 1] = Integer.toString(i + 1);
                // An entry such as amount|xAmount|1|Amount|100,500000 gives the name amount, the
                // type xAmount, the mandatory flag set, the label Amount and the options [100,
                // 500000].
                Vector _fieldEntry = StringUtil.split(settings.getStringAt(_path), "|"); //NAME|TYPE|MANDATORY{1,0}|LABEL|VALUES
                _fieldName = (String) _fieldEntry.elementAt(0);

                // check if field is ignored
                boolean ignore = false;
                for (int j = 0; j < ArgumentMerger.length(ignoreControls); j++) {
                    if (_fieldName.equalsIgnoreCase(ignoreControls[j])) {
                        ignore = true;
                        break;
                    }
                }
                if (ignore) {
                    continue;
                }

                _type = (String) _fieldEntry.elementAt(1);
                // Only the exact text 1 marks a field mandatory; any other text makes it optional.
                _mandatory = new Boolean("1".equals(_fieldEntry.elementAt(2)));
                _fieldLabel = (String) _fieldEntry.elementAt(3);

                Vector _fieldValues = StringUtil.split((String) _fieldEntry.elementAt(4), ",");
                // Entries without a label, or with an empty option list, are skipped unless the
                // type is xTextSpin, which may have no options and then gets an empty picker.
                if (_fieldLabel == null || (_fieldValues == null && !"xTextSpin".equals(_type)) || (_fieldValues.size() == 0 && !"xTextSpin".equals(_type))) {
                    continue;
                }
                // Options are the leading-dash flag, the maximum length and the default value, so
                // 1,8,0 picks the dashed layout, limits input to 8 characters and prefills 0.
                if ("xNumberBox".equals(_type)) {
                    boolean _hasLeadingDash = "1".equals(_fieldValues.elementAt(0));
                    int _maxLength = Integer.parseInt((String) _fieldValues.elementAt(1));
                    _defaultValue = (String) _fieldValues.elementAt(2);

                    if (_hasLeadingDash) {
                        _currContext = _inflater.inflate(R.layout.control_number_box_with_dash, null);
                    } else {
                        _currContext = _inflater.inflate(R.layout.control_number_box, null);
                    }

                    // setFilters replaces every filter the layout defined, so a positive length
                    // leaves exactly one length filter, while zero or less keeps the layout's own
                    // filters.
                    if (_maxLength > 0) {
                        InputFilter[] _filters = new InputFilter[1];
                        _filters[0] = new InputFilter.LengthFilter(_maxLength);
                        ((EditText) _currContext).setFilters(_filters);
                    }
                    // srcAccount is shown but cannot be typed into or enabled, its long clicks go
                    // to onLongClick, and in this branch it never receives the configured default
                    // value.
                    if (_fieldName.equals("srcAccount")) {
                        ((EditText) _currContext).setCursorVisible(false);
                        ((EditText) _currContext).setInputType(InputType.TYPE_NULL);
                        ((EditText) _currContext).setOnLongClickListener(this);
                        ((EditText) _currContext).setEnabled(false);
                    } else if (_defaultValue != null) {
                        ((EditText) _currContext).setText(_defaultValue);
                    }
                    addRow(_inflater, _formContext, _fieldLabel, (EditText) _currContext);
                } else if ("xTextBox".equals(_type)) {
                    // Options are the maximum length, then the default text; the default is set
                    // after the filter, so TextView's filtering cuts a too-long default down to
                    // the limit.
                    int _maxLength = Integer.parseInt((String) _fieldValues.elementAt(0));
                    _defaultValue = (String) _fieldValues.elementAt(1);
                    _currContext = _inflater.inflate(R.layout.control_text_box, null);
                    if (_maxLength > 0) {
                        InputFilter[] _filters = new InputFilter[1];
                        _filters[0] = new InputFilter.LengthFilter(_maxLength);
                        ((EditText) _currContext).setFilters(_filters);
                    }
                    ((EditText) _currContext).setText(_defaultValue);
                    if (_fieldName.equals("srcAccount")) {
                        ((EditText) _currContext).setCursorVisible(false);
                        ((EditText) _currContext).setInputType(InputType.TYPE_NULL);
                        ((EditText) _currContext).setOnLongClickListener(this);
                        ((EditText) _currContext).setEnabled(false);
                    }
                    addRow(_inflater, _formContext, _fieldLabel, (EditText) _currContext);
                } else if ("xCalendar".equals(_type)) {
                    // Each of the first three options is a dot-separated triple of integers passed
                    // to DateUtil.addPeriod against server time; the results become the minimum,
                    // initial and maximum date in that order.
                    Date _serverTime = ServerTime.getInstance().getDate();
                    Vector _dates = new Vector(6);
                    Vector _currDate = null;
                    for (int _j = 0; _j < 3; _j++) {
                        _currDate = StringUtil.split((String) _fieldValues.elementAt(_j), ".");
                        _dates.addElement(DateUtil.addPeriod(_serverTime,
                                Integer.parseInt((String) _currDate.elementAt(0)),
                                Integer.parseInt((String) _currDate.elementAt(1)),
                                Integer.parseInt((String) _currDate.elementAt(2))));
                    }
                    _currContext = _inflater.inflate(R.layout.control_calendar, null);
                    ((DateEditPicker) _currContext).setDate((Date) _dates.elementAt(1));
                    ((DateEditPicker) _currContext).setMinDate((Date) _dates.elementAt(0));
                    ((DateEditPicker) _currContext).setMaxDate((Date) _dates.elementAt(2));
                    addRow(_inflater, _formContext, _fieldLabel, (DateEditPicker) _currContext);
                } else if ("xAmount".equals(_type)) {
                    // The currency symbol comes from the login settings rather than from this
                    // field's options; without one, the layout's filters and currency stay as
                    // inflated.
                    _currContext = _inflater.inflate(R.layout.control_amount, null);
                    String _currencySymbol = settings.getValueAt(new String[]{"m", "h", "curr"});
                    if (_currencySymbol != null) {
                        // The new length filter allows 14 characters plus the symbol length, so a
                        // 3-character symbol gives 17 in total.
                        int _additionalBytesForCurrency = _currencySymbol.length();
                        InputFilter[] _filters = ((AmountEdit) _currContext).getFilters();
                        InputFilter[] _newFilters = new InputFilter[_filters.length + 1];
                        // The existing filters are shifted to start at index 1, so they are kept
                        // and the new length filter runs first.
                        System.arraycopy(_filters, 0, _newFilters, 1, _filters.length);
                        _newFilters[0] = new InputFilter.LengthFilter(
                                _additionalBytesForCurrency + 14
                        );
                        ((AmountEdit) _currContext).setFilters(_newFilters);

                        ((AmountEdit) _currContext).setCurrency(_currencySymbol);
                    }
                    addRow(_inflater, _formContext, _fieldLabel, (AmountEdit) _currContext);
                } else if ("xTextSpin".equals(_type)) {
                    _currContext = _inflater.inflate(R.layout.control_text_spin, null);
                    // Options are split on commas, so the text of one option can never contain a
                    // comma.
                    String[] _content = (String[]) _fieldValues.toArray(new String[_fieldValues.size()]);
                    ((EditPicker) _currContext).setItems(_content, _content);
                    addRow(_inflater, _formContext, _fieldLabel, (EditPicker) _currContext);
                } else {
                    // An unknown type inflates nothing and registers no field.
                    continue;
                }

                // Widgets based on TextView also lose their input type and cursor; any other
                // widget is only disabled.
                if (_previewOnly) {
                    if (_currContext instanceof TextView) {
                        ((TextView) _currContext).setInputType(InputType.TYPE_NULL);
                        ((TextView) _currContext).setCursorVisible(false);
                        ((TextView) _currContext).setEnabled(false);
                    } else {
                        _currContext.setEnabled(false);
                    }
                }

                // set ids for focus transfer
                _currContext.setId(contId++);
                // Widget ids count up from the value of details_item_icon, one per added field,
                // and neighbouring fields are linked for up and down focus moves.
                if (_lastContext != null) {
                    _currContext.setNextFocusUpId(_lastContext.getId());
                    _lastContext.setNextFocusDownId(_currContext.getId());
                }

                // Registration runs last, so an entry that threw earlier never appears in
                // fieldNames or any of the four tables, and buildOrder, loadOrder and
                // validateOrder ignore it.
                fieldNames.addElement(_fieldName);
                fieldConfigs.put(_fieldName, _fieldValues);
                mandatoryFlags.put(_fieldName, _mandatory);
                fieldLabels.put(_fieldName, _fieldLabel);
                fieldViews.put(_fieldName, _currContext);
                _lastContext = _currContext;
            } catch (Exception ex) {
                // ignore entries with a malformed structure
            }
        }

        // The last built field passes focus down to the go button, but only when the layout has
        // one and it is a Button.
        View _goControl = findViewById(R.id.go_button);
        if (_goControl instanceof Button && _lastContext != null) {
            _lastContext.setNextFocusDownId(R.id.go_button);
            _goControl.setNextFocusUpId(_lastContext.getId());
        }
    }

    /**
     * Validates the form and builds an internal PaymentOrder object.
     *
     * @param ignoreNulls TRUE if skipping all validation rules, FALSE otherwise.
     * @return an array containing an error (with specified field focus), or NULL if no error at all
     */
    protected final Object[] validateOrder(boolean ignoreNulls) {
        // orderId is removed from the current paymentOrder itself, not only from the copy, so it
        // is gone even when validation fails.
        if (paymentOrder.containsKey("orderId")) {
            paymentOrder.remove("orderId");
        }
        // Widget values are written over a copy of the current order, so keys without a form field
        // survive and the widget value wins wherever both hold the same key.
        PaymentOrder _validOrder = new PaymentOrder(paymentOrder);
        Object[] _inputOrder = buildOrder().toArray();
        _validOrder.putPairs(_inputOrder);
        // With ignoreNulls true, every check is skipped, and the method replaces paymentOrder and
        // returns null.
        if (!ignoreNulls) {
            String _fieldName;
            View _context;
            Boolean _mandatory;
            String _fieldValue;
            Vector _fieldConfig;
            Enumeration _fieldsEnum = fieldNames.elements();
            while (_fieldsEnum.hasMoreElements()) {
                _fieldName = (String) _fieldsEnum.nextElement();
                _context = (View) fieldViews.get(_fieldName);
                _mandatory = (Boolean) mandatoryFlags.get(_fieldName);
                _fieldConfig = (Vector) fieldConfigs.get(_fieldName);
                _fieldValue = _validOrder.getValue(_fieldName);
                // The first field that fails stops the scan; a mandatory field with a missing or
                // blank value returns its view and a message naming its label.
                if (Boolean.TRUE.equals(_mandatory) && StringUtil.nullIfBlank(_fieldValue, true) == null) {
                    return new Object[]{_context, getString(R.string.I_FieldMandatory,
                            (String) fieldLabels.get(_fieldName))};
                } else if (_context instanceof AmountEdit) {
                    // For amount fields, option 0 is the minimum and option 1 the maximum, both
                    // compared directly with getAmount. The message divides the limit by 100, so
                    // 500000 becomes the text 5000.0 before formatAmount adds separators.
                    if (_fieldConfig.size() > 0 && StringUtil.nullIfBlank((String) _fieldConfig.elementAt(0), true) != null) {
                        try {
                            if (((AmountEdit) _context).getAmount() < Long.parseLong((String) _fieldConfig.elementAt(0))) {
                                return new Object[]{_context,
                                        getString(
                                                R.string.I_FieldMinimum,
                                                (String) fieldLabels.get(_fieldName),
                                                StringUtil.formatAmount(
                                                        Double.toString((double) Long.parseLong((String) _fieldConfig.elementAt(0)) / 100),
                                                        ".",
                                                        ","),
                                                ((AmountEdit) _context).getCurrency()
                                        )
                                };
                            }
                        } catch (Exception ex) {
                            // an unparsable limit is not enforced
                        }
                    }
                    // The maximum is checked only when a second non-blank option exists, so an
                    // entry with a single option enforces only a minimum.
                    if (_fieldConfig.size() > 1 && StringUtil.nullIfBlank((String) _fieldConfig.elementAt(1), true) != null) {
                        try {
                            if (((AmountEdit) _context).getAmount() > Long.parseLong((String) _fieldConfig.elementAt(1))) {
                                return new Object[]{_context,
                                        getString(
                                                R.string.I_FieldMaximum,
                                                (String) fieldLabels.get(_fieldName),
                                                StringUtil.formatAmount(
                                                        Double.toString((double) Long.parseLong((String) _fieldConfig.elementAt(1)) / 100),
                                                        ".",
                                                        ","),
                                                ((AmountEdit) _context).getCurrency())
                                };
                            }
                        } catch (Exception ex) {
                            // an unparsable limit is not enforced
                        }

                    }
                }
            }
        }

        // The copy constructor carries only key/value pairs, so templateInfo is moved over by
        // hand; paymentOrder is replaced only when no check failed.
        _validOrder.templateInfo = paymentOrder.templateInfo;
        paymentOrder = _validOrder;

        return null;
    }

    /**
     * Validates the staus of the payment form.
     *
     * @return an array containing an error (with specified field focus), or NULL if the data is valid.
     */
    public final Object[] validate() {
        // Runs every mandatory and amount rule; on success paymentOrder holds the merged order
        // built from the form.
        return validateOrder(false);
    }

    /**
     * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning true marks each long click on a view using this listener, such as srcAccount,
        // as handled.
        return true;
    }

    /**
     * @see Activity#onRestoreInstanceState(Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A null bundle leaves paymentOrder unchanged.
        if (savedInstanceState != null) {
            // Reads the key onSaveInstanceState writes; initLock reads the same key.
            paymentOrder = (PaymentOrder) savedInstanceState.get("hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        View _value;
        // Only the first picker or list found open is reopened before the loop stops; when several
        // report open, the Hashtable's enumeration order decides which one.
        Enumeration _enum = fieldViews.elements();
        while (_enum.hasMoreElements()) {
            _value = (View) _enum.nextElement();
            if (_value instanceof DateEditPicker) {
                if (((DateEditPicker) _value).isPickerOpen()) {
                    ((DateEditPicker) _value).reopenPicker();
                    break;
                }
            } else if (_value instanceof EditPicker && ((EditPicker) _value).isListOpen()) {
                ((EditPicker) _value).reopenList();
                break;
            }
        }
    }

    /**
     * @see JiMBaActivity#onSaveInstanceState(Bundle) onSaveInstanceState(Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the order under the key that initLock and onRestoreInstanceState read back; the
        // order goes through PaymentOrder.writeToParcel when the bundle is written to a Parcel.
        outState.putParcelable("hr.telleza.android.jimba.unionbank.al.PAYMENT_ORDER", paymentOrder);
    }
}
