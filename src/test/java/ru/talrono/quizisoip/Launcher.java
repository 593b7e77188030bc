/*
 * Finds the launcher activity through the package manager's launch intent, takes it through its
 * whole start-up with Robolectric, waits for the background loads it queued, and then walks its
 * content view. print goes down the view tree depth first and writes one line for each visible
 * view whose id belongs to the app's own package.
 */
package ru.talrono.quizisoip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here, where Robolectric is the Android host: it starts the launcher activity
 * that AndroidManifest.xml names, against the local MariaDB, and prints each visible view's id and
 * text. README: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Without this, the printed texts would be the layout's own, since the loads'
        // onPostExecute would not have run yet.
        Screens.drain();
        System.out.println(activity.getClass().getSimpleName() + ":");
        print(activity.findViewById(android.R.id.content), app.getPackageName());
    }

    private static void print(View view, String packageName) {
        // Returning here also skips the children, so nothing inside a hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Framework ids such as android.R.id.content belong to the android package and are left
        // out.
        if (view.getId() != View.NO_ID && view.getResources().getResourcePackageName(view.getId()).equals(packageName)) {
            String line = "  " + view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // A hint is added in brackets only when the view has one.
                line += ": " + textView.getText() + (textView.getHint() != null ? " [" + textView.getHint() + "]" : "");
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), packageName);
            }
        }
    }
}
