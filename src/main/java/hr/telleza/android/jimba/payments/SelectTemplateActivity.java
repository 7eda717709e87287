package hr.telleza.android.jimba.payments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import hr.telleza.android.ActivityRedirector;
import hr.telleza.android.jimba.JiMBaActivity;
import hr.telleza.android.jimba.commons.RowData;
import hr.telleza.android.jimba.commons.SmartTableActivity;
import hr.telleza.android.jimba.commons.TableData;
import hr.telleza.android.jimba.login.LoginTask;
import hr.telleza.android.jimba.model.payments.PaymentOrder;
import hr.telleza.android.jimba.model.payments.TemplateInfo;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;
import hr.telleza.android.remoting.open.OpenResponse;
import hr.telleza.android.tasks.RequestTask;
import hr.telleza.android.tasks.TaskExecutor;
import hr.telleza.android.ui.ColumnAdapter;
import hr.telleza.android.ui.RowHolder;
import hr.telleza.android.util.Settings;
import hr.telleza.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Activity used for selecting JiMBa templates. It displays templates and after
 * user chooses one it returns selected template to caller
 */
public class SelectTemplateActivity extends JiMBaActivity implements OnItemClickListener, OnItemLongClickListener {

    /**
     * Caches template list between instances of this activity.
     */
    private static List templateList = null;

    /**
     * Keeps track of selected template, so it works even with screen rotation and
     * activity recreation
     */
    TemplateInfo selectedTemplate;

    /**
     * Keeps selected template index, so it works even with screen rotation and
     * activity recreation
     */
    int selectedIndex;


    /**
     * Override from {@link OnItemClickListener}. Requests details of the clicked template
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows built by showTemplateMenu carry their TemplateInfo as the RowHolder tag. A plain
        // click selects at once (task 1) without the command dialog.
        TemplateInfo template = (TemplateInfo) ((RowHolder) view.getTag()).getTag();
        requestTemplateDetails(template, 1);
    }

    /**
     * Replaces the content view with a new list built from the cached templateList, which must be
     * non-null here. It is called again after a delete to redraw the list.
     */
    private void showTemplateMenu() {
        setContentView(R.layout.menu);

        ColumnAdapter adap = ColumnAdapter.create(this, true, R.layout.standard_menu_item,
                new int[] { R.id.menu_item_title });

        // Rows are added in templateList order. onItemLongClick stores the row position as the
        // index that a delete later removes from templateList.
        for (Iterator tps = templateList.iterator(); tps.hasNext();) {
            TemplateInfo tp = (TemplateInfo) tps.next();
            adap.addItem(tp, tp.description);
        }

        ListView lv = (ListView) findViewById(R.id.menu_list);
        lv.setAdapter(adap);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
        lv.setOnTouchListener(this);
    }

    /**
     * Requests detailed information on provided template
     * 
     * @param template
     *            template info with template name
     * @param taskId
     *            request code the result is delivered with
     */
    void requestTemplateDetails(TemplateInfo template, int taskId) {
        // The template travels in the task intent so onActivityResult can read it back from the
        // result data. Task 1 selects it and task 3 previews it.
        Intent intent = TaskExecutor.createIntent(
                this, new RequestTask(app, true, "getTemplateDetails", new Object[] { template.name }),
                null, null, null);
        intent.putExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE", template);
        startActivityForResult(intent, taskId);
    }

    protected void onActivityResult(int taskId, int resultCode, Intent data) {
        super.onActivityResult(taskId, resultCode, data);

        // data is null when no result came back, and the status then defaults to -1.
        int taskStatus = data == null ? -1 : data.getIntExtra("hr.telleza.android.TASK_STATUS", -1);

        // Task 1: the payload holds the template's tags and values, which fill a new PaymentOrder.
        if (taskId == 1 && ResponseCodes.isSuccessCode(taskStatus)) {

            // get remoting response with method invocation results (a string array with tags and values)

            OpenResponse remResponse = (OpenResponse) data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");
            Object[] resultArr = remResponse.getPayload();

            // put tags and values in order object

            PaymentOrder orderObj = new PaymentOrder();
            orderObj.templateInfo = (TemplateInfo) data.getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE");
            orderObj.replaceAll(resultArr);

            // The caller chooses how the order is delivered. With RESULT_TEMPLATE_ACTIVITY set,
            // that activity is started with the order; otherwise the order is returned through
            // setResult. RESULT_TEMPLATE_PAYMENT_ORDER_PROPERTY overrides the extra key, which
            // defaults to RESULT_TEMPLATE_PAYMENT_ORDER.
            String bundlePaymentOrderName = getIntent().getStringExtra("hr.telleza.android.jimba.unionbank.al.RESULT_TEMPLATE_PAYMENT_ORDER_PROPERTY");
            Class caller = (Class) getIntent().getSerializableExtra("hr.telleza.android.jimba.unionbank.al.RESULT_TEMPLATE_ACTIVITY");

            if (caller == null) {
                // put payment order on bundle and return it to caller activity

                Intent newPaymentIntent = new Intent();
                newPaymentIntent.putExtra(bundlePaymentOrderName == null ? "hr.telleza.android.jimba.unionbank.al.RESULT_TEMPLATE_PAYMENT_ORDER"
                        : bundlePaymentOrderName, orderObj);
                setResult(RESULT_OK, newPaymentIntent);
                finish();

            } else {
                // a target activity was given, start it with the payment order
                Intent newOrderIntent = new Intent(this, caller);
                newOrderIntent.putExtra(bundlePaymentOrderName == null ? "hr.telleza.android.jimba.unionbank.al.RESULT_TEMPLATE_PAYMENT_ORDER"
                        : bundlePaymentOrderName, orderObj);
                // Unlike the setResult branch, this activity is not finished here.
                startActivity(newOrderIntent);

            }
        } else if (taskId == 3 && ResponseCodes.isSuccessCode(taskStatus)) {
            // we got template data

            // get remoting response with remote method response
            OpenResponse remResponse = (OpenResponse) data.getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");

            // get results from remoting response
            Object[] resultArr = remResponse.getPayload();

            // also get template info
            TemplateInfo templateInfo = (TemplateInfo) data.getParcelableExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE");

            TableData tableData = new TableData();
            tableData.title = templateInfo.description;

            // The payload alternates field name and value, so 6 entries give 3 rows. An odd
            // trailing entry is ignored.
            tableData.rows = new RowData[resultArr.length / 2];

            Settings settings = LoginTask.getLoginInfo().lookup;

            for (int i = 0; i < tableData.rows.length; i++) {

                // field name and value come in pairs
                String name = (String) resultArr[i * 2];
                String value = (String) resultArr[i * 2 + 1];

                // find out field label
                String fieldLabel = "";
                // Settings entries are numbered from 1, hence j + 1. Each entry is split on "|":
                // element 0 is the field name and element 3 its display label.
                int count = settings.getIntAt("m", "p", "np", "f");
                for (int j = 0; j < count; j++) {
                    Vector split = StringUtil.split(settings.getStringAt("m", "p", "np", "f", (j + 1) + ""),
                            "|");

                    if (name.equals(split.elementAt(0))) {
                        fieldLabel = (String) split.elementAt(3);
                        break;
                    }
                }

                // A field with no matching settings entry keeps an empty label but still shows its
                // value.
                tableData.rows[i] = new RowData(fieldLabel, value);
            }

            // show details in a smart table
            Intent newOrderIntent = new Intent(this, ActivityRedirector.resolve(this, SmartTableActivity.class));
            newOrderIntent.putExtra("hr.telleza.android.jimba.unionbank.al.TABLE_DATA", tableData);
            startActivity(newOrderIntent);

        }

        else if (taskId == 2 && ResponseCodes.isSuccessCode(taskStatus)) {
            // task 2 is template delete
            int index = data == null ? -1 : data.getIntExtra("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE_INDEX", -1);
            // The index comes from the delete request's intent extra. If it is out of range or no
            // list is cached, the screen stays as it is.
            if (index < 0 || index >= (templateList == null ? 0 : templateList.size()))
                return;

            templateList.remove(index);
            // Deleting the last template closes the activity. Otherwise the menu is rebuilt so row
            // positions again match list indexes.
            if ((templateList == null ? 0 : templateList.size()) == 0)
                finish();
            else
                showTemplateMenu();
        }
    }

    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
        // Item order must match the which values in TemplateMenuListener: 0 select, 1 delete, 2
        // preview. Preview is added last, so leaving it out shifts no other item.
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(selectedTemplate.description);
            ColumnAdapter items = ColumnAdapter.create(this, true, R.layout.popup_item, new int[] {
                    R.id.menu_item_title });

            items.addItem(R.string.CMD_SELECT, getString(R.string.CMD_SELECT));
            items.addItem(R.string.I_Delete, getString(R.string.I_Delete));

            if (getIntent().getBooleanExtra("hr.telleza.android.jimba.unionbank.al.ENABLE_TEMPLATE_PREVIEW", false))
                items.addItem(R.string.I_FONT_PREVIEW, getString(R.string.I_FONT_PREVIEW));

            // Item 0 (Select) starts checked.
            builder.setSingleChoiceItems(items, 0, new TemplateMenuListener(this));

            dialog = builder.create();

            break;

        default:

            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Override from {@link OnItemLongClickListener}. Shows template commands (select, delete and optionally
     * preview) for template which is long clicked.
     */
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {

        // Template and position are kept in fields, and saved in onSaveInstanceState, because the
        // dialog listener reads them after this click has returned.
        selectedTemplate = (TemplateInfo) ((RowHolder) view.getTag()).getTag();
        selectedIndex = position;

        showDialog(1);
        return true;
    }

    /**
     * showDialog reuses the dialog created once in onCreateDialog, so the title must be refreshed
     * for each long-clicked template.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {

        super.onPrepareDialog(id, dialog);

        if (id == 1) {
            dialog.setTitle(selectedTemplate.description);
        }
    }


    /** @see android.app.Activity#onSaveInstanceState(android.os.Bundle) */
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putParcelable("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE", selectedTemplate);
        outState.putInt("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE_INDEX", selectedIndex);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.initLock(savedInstanceState, true);
        if (savedInstanceState != null) {
            selectedTemplate = (TemplateInfo) savedInstanceState.getParcelable("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE");
            selectedIndex = savedInstanceState.getInt("hr.telleza.android.jimba.unionbank.al.SELECTED_TMP_TEMPLATE_INDEX");
        }

        setTitle(R.string.I_Templates);

        // The list arrives as this extra when the getTemplateList task starts this activity.
        OpenResponse remResponse = (OpenResponse) getIntent().getParcelableExtra("hr.telleza.android.REMOTING_RESPONSE");

        // without a template list response, fetch the list and restart this activity with it
        if (templateList == null && remResponse == null || remResponse == null) {
            // create intent to invoke task
            Intent menuIntent = TaskExecutor.createIntent(
                    this,
                    new RequestTask(app, true, "getTemplateList"),
                    null, null, SelectTemplateActivity.class);
            menuIntent.fillIn(getIntent(), Intent.FILL_IN_DATA);
            startActivity(menuIntent);
            finish();
            return;
        }

        // build the template list from the response (name and description pairs); a recreated
        // screen keeps the cached list, so templates deleted here stay deleted
        if (templateList == null || savedInstanceState == null) {

            Object[] resultArr = remResponse.getPayload();
            templateList = new ArrayList<TemplateInfo>();
            int i = 0;
            while (i < resultArr.length) {
                templateList.add(new TemplateInfo((String) resultArr[i++], (String) resultArr[i++]));
            }
        }
        showTemplateMenu();
    }

}
