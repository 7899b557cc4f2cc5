/*
 * Finds the app's launcher activity through the package manager, builds it under Robolectric,
 * prints the server address and Pusher port, and prints a text outline of the first screen.
 * print() walks the view tree depth-first with a fixed indent. It skips views that are not
 * visible, prints a titled toolbar as one line, marks clickable non-edit text views as buttons,
 * and shows a hint in parentheses when the text is empty.
 */
package ru.teldania;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test suite): with the backend stand-in running,
 * launches the manifest's launcher activity under Robolectric and prints what its screen shows.
 */
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        // setPackage limits the query to this app, and the first matching activity is taken.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ru.teldania");
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        // The resolved class name is loaded and narrowed with asSubclass, so buildActivity gets a
        // typed Activity class.
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Backend stand-in: " + server.baseUrl() + " (Pusher ws port " + server.wsPort() + ")");
        System.out.println("First screen: " + info.name);
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so the method returns before
        // reaching any children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null) {
            System.out.println(indent + "[title] " + ((Toolbar) view).getTitle());
            // The toolbar's title is printed once, and its children are not walked.
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A clickable, enabled Button "Войти" prints as "[button] Войти"; if disabled it
            // prints as "[button, disabled] Войти". EditText is never marked as a button.
            String kind = view.isClickable() && !(view instanceof android.widget.EditText) ? "[button" + (view.isEnabled() ? "] " : ", disabled] ") : "";
            if (text.length() > 0) System.out.println(indent + kind + text.getText());
            else if (text.getHint() != null) System.out.println(indent + kind + "(" + text.getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
