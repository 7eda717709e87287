package hr.telleza.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hr.telleza.android.jimba.unionbank.al.MainMenu;
import hr.telleza.android.jimba.unionbank.al.R;
import hr.telleza.android.login.LoginActivity;
import hr.telleza.android.standin.StandInServer;
import hr.telleza.android.tasks.TaskExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app's screens under Robolectric as Android would: an activity another one started is
 * created, a TaskExecutor runs its task (yes to its confirmation, OK on its message) and its result
 * goes back to the screen that asked for it. Also starts the stand-in bank server for a test.
 */
public final class AppDriver {

    /** The first user of stubs/server/bank.data. */
    public static final String ACTIVATION_KEY = "7392018465031729";

    public static final String PIN = "2580";

    /** The message the last TaskExecutor showed, or null. */
    public static String lastMessage;

    public static StandInServer startServer() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("jimba.remoting.url", server.getRemotingUrl());
        System.setProperty("jimba.remoting.key", server.getPublicKey());
        System.setProperty("jimba.config.url", server.getConfigUrl());
        lastMessage = null;
        return server;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity of the intent as Android starts it. */
    public static Activity create(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.resolveActivity(
                    RuntimeEnvironment.getApplication().getPackageManager()).getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The app as the launcher starts it. */
    public static Activity launch() {
        return follow(create(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class)));
    }

    /**
     * Follows what the activity started, as far as it leads: each started activity is created, a
     * TaskExecutor is run and its result delivered. Returns the last screen reached.
     */
    public static Activity follow(Activity from) {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) {
            return from;
        }
        Activity next = create(started.intent);
        if (!(next instanceof TaskExecutor)) {
            return follow(next);
        }
        run((TaskExecutor) next);
        if (shadowOf(next).peekNextStartedActivityForResult() != null) {
            return follow(next);
        }
        shadowOf(from).receiveResult(started.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        return follow(from);
    }

    /** Runs a created executor to its end: yes to its confirmation, OK on the message it shows. */
    public static void run(TaskExecutor executor) {
        lastMessage = null;
        long end = System.currentTimeMillis() + 30000;
        while (!executor.isFinishing()) {
            assertTrue("the task did not end", System.currentTimeMillis() < end);
            idle();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            if (shown != null && shown.isShowing() && !(shown instanceof ProgressDialog) && ownedBy(shown, executor)) {
                if (shown.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE) {
                    lastMessage = shadowOf(shown).getMessage().toString();
                }
                shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private static boolean ownedBy(Dialog dialog, Activity activity) {
        Context context = dialog.getContext();
        while (context != activity && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view and follows what that starts. */
    public static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return follow(activity);
    }

    /** Clicks the options menu item and follows what that starts. */
    public static Activity menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        return follow(activity);
    }

    /** Clicks the row of the screen's list whose text is the given one and follows what that starts. */
    public static Activity clickRow(Activity activity, String text) {
        ListView list = (ListView) activity.findViewById(R.id.menu_list);
        int position = rowPosition(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        return follow(activity);
    }

    /** Long-presses the row of the screen's list whose text is the given one; returns the intent that started. */
    public static Intent longPress(Activity activity, String text) {
        ListView list = (ListView) activity.findViewById(R.id.menu_list);
        int position = rowPosition(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list,
                list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The position of the list's row whose text is the given one. */
    public static int rowPosition(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** The texts the view shows, one a line. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The texts the screen's list shows. */
    public static String listed(Activity activity) {
        return texts(activity.findViewById(R.id.menu_list));
    }

    /** A new install activated with the first user's key and PIN, at the main menu. */
    public static MainMenu activate() {
        Activity keyStep = launch();
        type(keyStep, R.id.activation_key_part_1, ACTIVATION_KEY.substring(0, 8));
        type(keyStep, R.id.activation_key_part_2, ACTIVATION_KEY.substring(8));
        Activity pinStep = click(keyStep, R.id.button_next);
        type(pinStep, R.id.activation_pin_1, PIN);
        type(pinStep, R.id.activation_pin_2, PIN);
        Activity menu = click(pinStep, R.id.button_next);
        assertTrue("activation ended at " + menu + ": " + lastMessage, menu instanceof MainMenu);
        return (MainMenu) menu;
    }

    /** The main menu reached by the PIN on an activated install. */
    public static Activity login(String pin) {
        Activity login = launch();
        assertNotNull(login.findViewById(R.id.login_pin));
        type(login, R.id.login_pin, pin);
        return click(login, R.id.button_next);
    }
}
