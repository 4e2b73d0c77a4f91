/*
 * reset puts the app's statics back to empty and must run before any activity starts. startMain
 * and startNext build activities and drain the main looper so posted work has landed. find and
 * withText search a view tree the way a person reads the screen. pattern spells part of the cycle
 * in the letters the tests use.
 */
package com.valvatec.chestsimulatorCLASH;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

/**
 * Shared steps of the tests: the app keeps its state in statics, which outlive each test.
 */
final class TestSupport {

    static void reset() throws ReflectiveOperationException {
        // Background work runs at once; its result lands on the next idle of the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Utils.lastRegisteredChest = null;
        // A renamed or removed field fails here with NoSuchFieldException, so every test stops in
        // setUp.
        clear(MainActivity.class, "instance");
        clear(ChestClickPopup.class, "chestType");
        clear(FloatingWindowInterface.class, "context");
        clear(FloatingWindowInterface.class, "layoutView");
        clear(FloatingWindowIcon.class, "chatheadView");
    }

    /**
     * getDeclaredField sees only fields declared in owner itself, and set(null, null) works only
     * on static fields that are not primitive.
     */
    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Starts the activity that the given one asked for, after checking that it is of that class. */
    static <T extends Activity> T startNext(Activity from, Class<T> activityClass) {
        // This takes the intent off the shadow's queue, so a second call sees the next one. With
        // none started it is null, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return next;
    }

    /** The first view under root, root included, that matches. */
    static View find(View root, Predicate<View> match) {
        // The search is depth-first, parent before children and children in order, so the earliest
        // match in that order is returned.
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view under root that shows this text, as a person finds a button. */
    static View withText(View root, String text) {
        // Buttons are TextViews too. contentEquals compares characters only, so the whole text
        // must match exactly.
        return find(root, view -> view instanceof TextView && text.contentEquals(((TextView) view).getText()));
    }

    /** The text of a tracker row as the tracker draws it. */
    static String trackerRow(MainActivity main, int child) {
        ExpandableListView tracker = main.findViewById(R.id.tracker);
        // Builds row child of group 0 afresh, with no view to reuse, whether or not the group is
        // expanded.
        View row = tracker.getExpandableListAdapter().getChildView(0, child, false, null, tracker);
        return ((TextView) row.findViewById(R.id.chest_message)).getText().toString();
    }

    /** The cycle's letters for the chests from first to last, wrapping. */
    static String pattern(int first, int last) {
        StringBuilder pattern = new StringBuilder();
        // The loop stops at the place after last, so pattern(237, 1) gives the letters of 237,
        // 238, 239, 0 and 1. When first is already that place, as in pattern(5, 4), the result is
        // empty. Letters follow ChestType ordinals 0 to 3, and any later type makes charAt throw.
        for (int id = first; id != Utils.getChestCycleID(last + 1); id = Utils.getChestCycleID(id + 1)) {
            pattern.append("sgim".charAt(Utils.getChestsFromPositions(List.of(id)).get(0).getType().ordinal()));
        }
        return pattern.toString();
    }
}
