/*
 * Runs one Task as its own screen. createIntent parks the task in a static map under a fresh key,
 * and onCreate takes it out. An optional yes/no confirmation precedes start, which shows a
 * progress dialog and runs the task on a new thread. When the task ends, the UI thread records the
 * status in data, shows the task's message when there is one to show, and either opens the result
 * activity or returns RESULT_OK to the caller with the combined extras.
 */
package hr.telleza.android.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import hr.telleza.android.LockActivity;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.remoting.ResponseCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task off the UI thread behind a progress dialog, after its confirmation text when there
 * is one. A failing task's message is shown. On success a result activity is opened with the
 * response; otherwise RESULT_OK goes back with the status, the response and this intent's extras.
 */
public class TaskExecutor extends LockActivity implements DialogInterface.OnClickListener, Runnable {

    /** Tasks hold their host and are not parcelable, so the intent carries a key into this map. */
    private static final Map<Integer, Task> tasks = new HashMap<Integer, Task>();

    /**
     * Keys start at 1, so the default 0 read for a missing extra never matches a parked task.
     */
    private static int lastKey = 0;

    private Task task;

    private final Intent data = new Intent();

    private ProgressDialog progress;

    public static Intent createIntent(Context context, Task task, String confirmText, String progressText,
            Class resultActivity) {
        int key;
        synchronized (tasks) {
            key = ++lastKey;
            tasks.put(key, task);
        }
        Intent intent = new Intent(context, TaskExecutor.class);
        intent.putExtra("hr.telleza.android.tasks.TASK", key);
        intent.putExtra("hr.telleza.android.tasks.CONFIRM_TEXT", confirmText);
        intent.putExtra("hr.telleza.android.tasks.PROGRESS_TEXT", progressText);
        intent.putExtra("hr.telleza.android.tasks.RESULT_ACTIVITY", resultActivity);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLock(savedInstanceState, true);
        synchronized (tasks) {
            // Calling remove makes each key usable once: a second onCreate for the same intent
            // finds no task, and the screen closes at once.
            task = tasks.remove(getIntent().getIntExtra("hr.telleza.android.tasks.TASK", 0));
        }
        if (task == null) {
            finish();
            return;
        }
        String confirmText = getIntent().getStringExtra("hr.telleza.android.tasks.CONFIRM_TEXT");
        if (confirmText != null) {
            new AlertDialog.Builder(this).setMessage(confirmText).setCancelable(false)
                    .setPositiveButton(R.string.messageBox_button_yes, this)
                    .setNegativeButton(R.string.messageBox_button_no, this).show();
        } else {
            start();
        }
    }

    /**
     * The confirmation: yes runs the task, no cancels.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            start();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void start() {
        String progressText = getIntent().getStringExtra("hr.telleza.android.tasks.PROGRESS_TEXT");
        // The progress dialog is indeterminate, and its default text is I_PleaseWait.
        progress = ProgressDialog.show(this, null, progressText != null ? progressText : getString(R.string.I_PleaseWait), true);
        new Thread(this).start();
    }

    /**
     * The worker thread.
     */
    @Override
    public void run() {
        // The task fills data on this thread; dialogs and activity calls are then made on the UI
        // thread through runOnUiThread.
        task.execute(app, data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onTaskDone();
            }
        });
    }

    private void onTaskDone() {
        progress.dismiss();
        int status = task.getId();
        data.putExtra("hr.telleza.android.TASK_STATUS", status);
        // Status 0, or a failure without a message, finishes directly; any other status with a
        // message waits for OK on an info dialog first.
        if (status == 0 || task.getMessage() == null) {
            finishTask(status);
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.messageBox_title_info).setMessage(task.getMessage())
                    .setCancelable(false).setPositiveButton(R.string.messageBox_button_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishTask(status);
                                }
                            }).show();
        }
    }

    private void finishTask(int status) {
        Class resultActivity = (Class) getIntent().getSerializableExtra("hr.telleza.android.tasks.RESULT_ACTIVITY");
        // With a result activity, only a success status opens it; on failure the screen just
        // closes and no result is set.
        if (resultActivity != null) {
            if (ResponseCodes.isSuccessCode(status)) {
                Intent next = new Intent(this, resultActivity);
                // Extras of the launching intent go in first, so any same-named extra from data,
                // such as the task status or the response, wins.
                next.putExtras(getIntent());
                next.putExtras(data);
                next.addFlags(getIntent().getFlags());
                startActivity(next);
            }
        } else {
            // Without a result activity, the caller's onActivityResult gets RESULT_OK even when
            // the task failed, and must check TASK_STATUS, as NewPaymentActivity does.
            Intent result = new Intent();
            result.putExtras(getIntent());
            result.putExtras(data);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
