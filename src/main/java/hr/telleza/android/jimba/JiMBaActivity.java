package hr.telleza.android.jimba;

import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import hr.telleza.android.LockActivity;
import hr.telleza.android.MainMenuHolder;
import hr.telleza.android.jimba.unionbank.al.R;

/**
 * Base of the app's screens: a touch on their lists counts as user activity, an exception's
 * message is shown to the user and the menus' item to the main menu goes there.
 */
public abstract class JiMBaActivity extends LockActivity implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        app.onUserActivity();
        return false;
    }

    public void showError(Exception e) {
        Toast.makeText(this, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            startActivity(new Intent(this, MainMenuHolder.mainMenuClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
