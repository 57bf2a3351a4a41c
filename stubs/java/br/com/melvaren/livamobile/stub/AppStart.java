// Stand-in for the Android host: starts the app under Robolectric against the stub backend.
package br.com.melvaren.livamobile.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.melvaren.livamobile.MainActivity;
import br.com.melvaren.livamobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, as a user meets it: the stub server runs, the launcher MainActivity
 * starts, the user logs in through the login screen's own fields and button (the seed user of the
 * system properties login/password), and the screen that follows is printed.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        StubServer.start();
        // The app's background tasks run in turn, as the device's single AsyncTask executor does.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(screen);

        ((EditText) screen.findViewById(R.id.edtEmail)).setText(System.getProperty("login", "ana@example.com"));
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(System.getProperty("password", "senha123"));
        screen.findViewById(R.id.btnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            // A failed login, or the company choice of a user with several companies.
            print(screen);
            return;
        }
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " | " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof Button) {
            System.out.println(indent + "(" + ((Button) view).getText() + ")");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
