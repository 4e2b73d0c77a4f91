/*
 * Drives the register-chest popup from the main screen and checks what each chest button does to
 * the stored pattern, the stored chest place and the tracker. setUp clears the app's statics and
 * then starts the main activity. Each test opens the popup by clicking the main screen's
 * register_chest button, builds the activity that click asked for, and clicks one chest button.
 * The optional buttons left visible show which chest types the popup offers for the current
 * pattern or place.
 */
package com.valvatec.chestsimulatorCLASH;

import static com.valvatec.chestsimulatorCLASH.TestSupport.startMain;
import static com.valvatec.chestsimulatorCLASH.TestSupport.startNext;
import static com.valvatec.chestsimulatorCLASH.TestSupport.trackerRow;
import static com.valvatec.chestsimulatorCLASH.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterChestTest {

    /** The optional buttons in ChestType order: silver, gold, giant, magic. */
    private static final int[] OPTIONAL = {
            R.id.silverRegister_p, R.id.goldRegister_p, R.id.giantRegister_p, R.id.magicRegister_p
    };

    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.reset();
        main = startMain();
    }

    /**
     * Each call starts a new popup from the main activity's next intent. startNext fails unless
     * that intent names RegisterChestPopup.
     */
    private RegisterChestPopup openPopup() {
        withText(main.getWindow().getDecorView(), main.getString(R.string.register_chest)).performClick();
        return startNext(main, RegisterChestPopup.class);
    }

    /**
     * Ids come back in OPTIONAL order, so a List.of in that order compares equal.
     */
    private List<Integer> visibleOptionalButtons(RegisterChestPopup popup) {
        List<Integer> visible = new ArrayList<>();
        for (int id : OPTIONAL) {
            if (popup.findViewById(id).getVisibility() == View.VISIBLE) {
                visible.add(id);
            }
        }
        return visible;
    }

    private Chest cycleChest(int id) {
        return Utils.getChestsCycle(main).get(id);
    }

    @Test
    public void unknownPlaceAppendsTheLetterAndOffersEveryType() {
        RegisterChestPopup popup = openPopup();
        assertEquals(OPTIONAL.length, visibleOptionalButtons(popup).size());

        popup.findViewById(R.id.silverRegister_p).performClick();

        // Clicking a chest button closes the popup. With no place known, the letter is appended to
        // the pattern and the tracker still asks for chests.
        assertTrue(popup.isFinishing());
        assertEquals("s", PreferencesDAO.getChestsPattern());
        assertEquals(main.getString(R.string.register_chests), trackerRow(main, 0));
    }

    @Test
    public void registeringARunOfTheCycleFindsThePlace() {
        // A run that crosses from 239 to 0.
        int id = 234;
        // Starts at 235 and registers the cycle's own chest at each following place (235 to 239,
        // then 0, 1, ...). It stops once the stored chest ID leaves -1, the value it holds while
        // no place is known. The popup must offer each of those chests.
        for (int chests = 1; PreferencesDAO.getChestID() == -1; chests++) {
            assertTrue("found within a dozen chests", chests <= 12);
            id = Utils.getChestCycleID(id + 1);
            int button = OPTIONAL[cycleChest(id).getType().ordinal()];
            RegisterChestPopup popup = openPopup();
            assertTrue(visibleOptionalButtons(popup).contains(button));
            popup.findViewById(button).performClick();
        }

        // Once the run fits one place, that place is the last registered chest and the pattern is
        // emptied. The tracker marks it (last), with the next chest below.
        assertEquals(id, PreferencesDAO.getChestID());
        assertEquals("", PreferencesDAO.getChestsPattern());
        assertEquals(cycleChest(id).getMessage() + " (last)", trackerRow(main, 0));
        assertEquals(cycleChest(id + 1).getMessage(), trackerRow(main, 1));
        // The cycle list fills after background work, so the looper is drained before its row at
        // position id is read.
        TestSupport.idle();
        View cycleRow = main.<android.widget.ListView>findViewById(R.id.chests_list).getAdapter().getView(id, null, null);
        assertEquals(cycleChest(id).getMessage() + " (last)",
                ((TextView) cycleRow.findViewById(R.id.chest_message)).getText().toString());
        // With the place known, only the next chest's type is offered.
        assertEquals(List.of(OPTIONAL[cycleChest(id + 1).getType().ordinal()]), visibleOptionalButtons(openPopup()));
    }

    @Test
    public void knownPlaceMovesToTheNextChestAndWrapsAfter239() {
        // Place 41 is known, so the popup offers only gold, the chest the cycle has at 42.
        // Registering it empties the pattern.
        PreferencesDAO.setChestID(41);
        PreferencesDAO.setChestsPattern("sg");
        RegisterChestPopup popup = openPopup();
        assertEquals(List.of(R.id.goldRegister_p), visibleOptionalButtons(popup));

        popup.findViewById(R.id.goldRegister_p).performClick();

        assertEquals(42, PreferencesDAO.getChestID());
        assertEquals("", PreferencesDAO.getChestsPattern());
        assertEquals(Chest.ChestType.GOLD, Utils.lastRegisteredChest.getType());
        assertEquals(42, Utils.lastRegisteredChest.getId());
        assertNotNull(withText(main.findViewById(R.id.last_registered), "#42 - gold chest"));

        // From 239 the next place wraps to 0, which the test expects to be silver.
        PreferencesDAO.setChestID(239);
        openPopup().findViewById(R.id.silverRegister_p).performClick();
        assertEquals(0, PreferencesDAO.getChestID());
        assertEquals(cycleChest(0).getMessage() + " (last)", trackerRow(main, 0));
        TestSupport.idle();
        assertNotNull(withText(main.findViewById(R.id.chests_list), "#0 - silver chest (last)"));
    }

    @Test
    public void aPatternThatFitsNowhereOffersNoButton() {
        // Giant is the third letter, as TestSupport.pattern spells it. Four giants in a row leave
        // no optional button, but epic, which is outside OPTIONAL, still shows and only appends
        // its letter.
        PreferencesDAO.setChestsPattern("iiii");
        RegisterChestPopup popup = openPopup();

        assertTrue(visibleOptionalButtons(popup).isEmpty());
        popup.findViewById(R.id.epicRegister_p).performClick();
        assertEquals("iiiie", PreferencesDAO.getChestsPattern());
        assertEquals(main.getString(R.string.register_chests), trackerRow(main, 0));
    }
}
