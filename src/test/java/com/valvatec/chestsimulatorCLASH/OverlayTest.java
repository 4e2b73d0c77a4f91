/*
 * Robolectric tests for the floating icon and overlay services, with the window manager's shadow
 * listing the windows they add. startOverlay creates the icon first, then the overlay with an
 * inflater bound to the overlay service, and returns the last window added. The tests cover the
 * icon opening the overlay, registering and undoing chests with a known and an unknown place, and
 * the tooltip. They also cover closing, a refused window, and the stored language being applied
 * before inflation.
 */
package com.valvatec.chestsimulatorCLASH;

import static com.valvatec.chestsimulatorCLASH.TestSupport.startMain;
import static com.valvatec.chestsimulatorCLASH.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Locale;

/** The floating icon and the overlay, started without the main screen unless a test says so. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    /**
     * Used for preferences, strings and the window manager shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can check and destroy the overlay that startOverlay built.
     */
    private ServiceController<FloatingWindowInterface> overlay;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.reset();
    }

    private List<View> windowViews() {
        // The views added as windows; startOverlay takes the last one as the newest.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View startOverlay() {
        // The icon must exist first, since the overlay hides it and the tests read its alpha.
        Robolectric.buildService(FloatingWindowIcon.class).create();
        // Built but not yet created, so the inflater can be bound to the service instance before
        // onCreate inflates anything.
        overlay = Robolectric.buildService(FloatingWindowInterface.class);
        // The host's part: views inflated by a service get the service as their context.
        shadowOf(app).setSystemService(Context.LAYOUT_INFLATER_SERVICE, LayoutInflater.from(app).cloneInContext(overlay.get()));
        overlay.create().startCommand(0, 0);
        List<View> views = windowViews();
        return views.get(views.size() - 1);
    }

    private static int imageResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The register button that shows this chest's image. */
    private static View registerButton(View root, int image) {
        return TestSupport.find(root, view -> view.isClickable() && view instanceof ImageView
                && ((ImageView) view).getDrawable() != null && imageResource((ImageView) view) == image);
    }

    private void assertNextChests(View view, int lastID) {
        LinearLayout next = view.findViewById(R.id.next_chests_fw);
        assertEquals(5, next.getChildCount());
        for (int i = 0; i < 5; i++) {
            // The i-th image is the chest i + 1 after lastID, wrapped, so for 239 the images are
            // chests 0 to 4.
            int id = Utils.getChestCycleID(lastID + 1 + i);
            assertEquals(Utils.getChestsFromPositions(List.of(id)).get(0).getImgResource(true),
                    imageResource((ImageView) next.getChildAt(i)));
        }
        assertEquals(View.GONE, view.findViewById(R.id.message_fw).getVisibility());
    }

    @Test
    public void iconStartedFromTheMainScreenOpensTheOverlay() {
        MainActivity main = startMain();
        // The button labelled floating_icon runs startFloatingIcon; with no icon drawn yet, it
        // asks the context to start the service.
        withText(main.getWindow().getDecorView(), main.getString(R.string.floating_icon)).performClick();
        // Robolectric only records the started service, so the test builds the service from the
        // recorded intent.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(FloatingWindowIcon.class.getName(), started.getComponent().getClassName());
        FloatingWindowIcon icon = Robolectric.buildService(FloatingWindowIcon.class, started).create().startCommand(0, 0).get();
        assertTrue(windowViews().contains(FloatingWindowIcon.getChatheadView()));

        FloatingWindowIcon.getChatheadView().performClick();

        // The tap starts FloatingWindowInterface from the icon service's own context.
        assertEquals(FloatingWindowInterface.class.getName(), shadowOf(icon).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void knownPlaceShowsNextChestsAndRegistersUndoesAndWraps() {
        // A stored ID makes the place known before the overlay starts.
        PreferencesDAO.setChestID(app, 41);
        View view = startOverlay();
        assertTrue(windowViews().contains(view));
        // The icon is hidden, at alpha 0, while the overlay is open.
        assertEquals(0, FloatingWindowIcon.getChatheadView().getAlpha(), 0);
        assertEquals(View.GONE, view.findViewById(R.id.adView_fw).getVisibility());
        assertNextChests(view, 41);

        // Registering gold at known place 41 moves the ID to 42, the gold chest next in the cycle,
        // and leaves no pattern.
        registerButton(view, R.drawable.gold).performClick();

        assertEquals(42, PreferencesDAO.getChestID(app));
        assertEquals("", PreferencesDAO.getChestsPattern(app));
        assertEquals(app.getString(R.string.chest_registered_gold), ShadowToast.getTextOfLatestToast());
        assertNextChests(view, 42);

        // Undo steps the ID back by one.
        view.findViewById(R.id.buttonUndo_fw).performClick();
        assertEquals(41, PreferencesDAO.getChestID(app));
        PreferencesDAO.setChestID(app, 0);
        // From 0, undo wraps to 239, the end of the cycle.
        view.findViewById(R.id.buttonUndo_fw).performClick();
        assertEquals(239, PreferencesDAO.getChestID(app));
        assertNextChests(view, 239);
    }

    @Test
    public void unknownPlaceAppendsEachButtonsLetterAndUndoDropsTheLast() {
        View view = startOverlay();
        assertEquals(View.VISIBLE, view.findViewById(R.id.message_fw).getVisibility());
        int[] images = {R.drawable.silver, R.drawable.gold, R.drawable.giant, R.drawable.magical,
                R.drawable.super_magical_closed, R.drawable.legendary_closed, R.drawable.epic_closed};
        int[] toasts = {R.string.chest_registered_silver, R.string.chest_registered_gold, R.string.chest_registered_giant,
                R.string.chest_registered_magical, R.string.chest_registered_super_magical,
                R.string.chest_registered_legendary, R.string.chest_registered_epic};
        for (int i = 0; i < images.length; i++) {
            registerButton(view, images[i]).performClick();
            // Each button appends its letter, so after the i-th click the pattern is the first i +
            // 1 letters of "sgimule".
            assertEquals("sgimule".substring(0, i + 1), PreferencesDAO.getChestsPattern(app));
            assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }

        // Undo removes only the last letter.
        view.findViewById(R.id.buttonUndo_fw).performClick();
        assertEquals("sgimul", PreferencesDAO.getChestsPattern(app));
        PreferencesDAO.setChestsPattern(app, null);
        // Undo with no pattern leaves the pattern empty and stores no ID.
        view.findViewById(R.id.buttonUndo_fw).performClick();
        assertEquals("", PreferencesDAO.getChestsPattern(app));
        assertEquals(-1, PreferencesDAO.getChestID(app));
    }

    @Test
    public void infoButtonShowsTheTooltip() {
        View view = startOverlay();

        view.findViewById(R.id.info_register_chest_fw).performClick();

        // The tooltip is a popup window whose content holds the text.
        TextView tooltip = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.textTooltip);
        assertEquals(app.getString(R.string.info_register_chest), tooltip.getText().toString());
    }

    @Test
    public void outsideOrCloseClosesTheOverlayAndBringsTheIconBack() {
        View view = startOverlay();
        // A click on the content itself does not close the overlay.
        view.findViewById(R.id.content_fw).performClick();
        assertFalse(shadowOf(overlay.get()).isStoppedBySelf());
        // A click on the background around the content stops the service.
        view.findViewById(R.id.outside_bg).performClick();
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
        // Destroying the overlay removes its window and shows the icon again at alpha 1.
        overlay.destroy();
        assertFalse(windowViews().contains(view));
        assertEquals(1, FloatingWindowIcon.getChatheadView().getAlpha(), 0);

        startOverlay().findViewById(R.id.close_fw).performClick();
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());
    }

    /** The host refusing an overlay window, as it does while the user has not allowed drawing over other apps. */
    @Implements(className = "android.view.WindowManagerImpl", isInAndroidSdk = false)
    public static class RefusingWindowManager extends ShadowWindowManagerImpl {
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Every addView throws, so no window is ever added while this shadow is in place.
            throw new WindowManager.BadTokenException("permission denied for window type " + WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    @Test
    @Config(shadows = RefusingWindowManager.class)
    public void refusedOverlayWindowStopsTheServiceWhichThenEndsCleanly() {
        // Started without the icon; when addView throws, the overlay stops itself.
        overlay = Robolectric.buildService(FloatingWindowInterface.class).create().startCommand(0, 0);
        assertTrue(shadowOf(overlay.get()).isStoppedBySelf());

        // Destroy must still finish when the window was never added, and it leaves active false.
        overlay.destroy();

        assertFalse(FloatingWindowInterface.active);
    }

    @Test
    public void storedLanguageBecomesTheLocaleBeforeTheOverlayIsInflated() {
        Locale before = Locale.getDefault();
        // Writes the "lang" key straight into the "chests" file that PreferencesDAO reads.
        app.getSharedPreferences("chests", Context.MODE_PRIVATE).edit().putString("lang", "fr").apply();
        try {
            startOverlay();
            // Both the default locale and the app's resource configuration switch to the stored
            // language.
            assertEquals("fr", Locale.getDefault().getLanguage());
            assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        } finally {
            // Restored so French does not reach other tests.
            Locale.setDefault(before);
        }
        // No main screen was created, so the overlay ran on its own context.
        assertNull(MainActivity.getInstance());
    }
}
