/*
 * Resolves the launcher activity through the package manager, drives it with Robolectric, advances
 * the main looper, and follows at most one screen change before dumping the visible views. start
 * builds and sets up an activity from a class name. print walks the view tree depth first, writing
 * fields and non-empty texts at one flat indent.
 */
package com.app.allcallrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Starts the app as Android would: the manifest's MAIN/LAUNCHER activity, lets it run for two
 * seconds, then prints which screen opened and what it shows. Not part of the test suite; run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app's own launcher entries.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken. If the manifest declares none, get(0) throws
        // IndexOutOfBoundsException.
        Activity activity = start(launchers.get(0).activityInfo.name, main);
        // Advancing the looper clock by two seconds runs any delayed posts, such as a screen that
        // moves on after a pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the first screen started is followed; later ones are ignored.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // Passing the original intent keeps its extras for the new activity.
            activity = start(next.getComponent().getClassName(), next);
        }
        System.out.println("Screen opened: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private Activity start(String className, Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(className);
        System.out.println("Starting " + activityClass.getSimpleName());
        // setup drives the activity through create, start, resume and becoming visible, so its
        // views exist before printing.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private void print(View view, String indent) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before TextView because EditText is a TextView. This prints each field once,
        // showing its hint even when its text is empty.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + "field [" + field.getHint() + "]: " + field.getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
