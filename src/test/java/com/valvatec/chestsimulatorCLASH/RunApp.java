/*
 * Runs the app under Robolectric and prints its view tree rather than asserting anything. print
 * walks each view depth-first and writes its class, resource id name, text and a hidden mark,
 * indenting children two spaces per level. The overlay system property chooses between the
 * floating services' windows and the main screen.
 */
package com.valvatec.chestsimulatorCLASH;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app under Robolectric, the app's host, and prints what it shows:
 * mvn -B -q test -Dtest=RunApp prints the main screen; with -Doverlay=true it starts the floating
 * icon and the overlay, and prints both windows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws InterruptedException {
        // Boolean.getBoolean is true only when the system property overlay is set to true, in any
        // letter case.
        if (Boolean.getBoolean("overlay")) {
            Robolectric.buildService(FloatingWindowIcon.class).create();
            ServiceController<FloatingWindowInterface> overlay = Robolectric.buildService(FloatingWindowInterface.class);
            // The host's part: views inflated by a service get the service as their context.
            Application app = RuntimeEnvironment.getApplication();
            // This is set before create and startCommand, so any inflation they do through the
            // application's inflater uses the overlay service as context.
            shadowOf(app).setSystemService(Context.LAYOUT_INFLATER_SERVICE, LayoutInflater.from(app).cloneInContext(overlay.get()));
            overlay.create().startCommand(0, 0);
            // The window manager's shadow keeps every view added to it, which is how both windows
            // are reached.
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                print(view, "");
            }
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the cycle list's background work land.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            // Each sleep gives the background work time, and the drain runs what it posted; that
            // is about 200 ms in all.
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(main.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // Views without an id (View.NO_ID is -1) print no name, so getResourceEntryName is only
        // asked about set ids. A line reads like: TextView #chest_message "text" (hidden).
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String hidden = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + hidden);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
