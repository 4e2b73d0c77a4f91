/*
 * Checks the cycle rules in Utils against the Robolectric application. Place ids wrap modulo 240,
 * and a pattern names the places where its last chest could be. Setting a pattern that fits one
 * place stores that place.
 */
package com.valvatec.chestsimulatorCLASH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The cycle rules that registering and the tracker rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void chestCycleIDsWrapAfter239() {
        assertEquals(0, Utils.getChestCycleID(0));
        assertEquals(239, Utils.getChestCycleID(239));
        assertEquals(0, Utils.getChestCycleID(240));
        assertEquals(5, Utils.getChestCycleID(245));
    }

    @Test
    public void patternsAreReadBackFromTheLastChestAcrossTheWrap() {
        // These are five letters ending at place 1 across the wrap. Other places may fit them too,
        // hence contains, while the twelve letters ending at 3 fit only there.
        assertTrue(Utils.findPositions(context, TestSupport.pattern(237, 1)).contains(1));
        assertEquals(List.of(3), Utils.findPositions(context, TestSupport.pattern(232, 3)));
        assertEquals(240, Utils.findPositions(context, "").size());
        // Super magical, legendary and epic chests take any place.
        assertEquals(240, Utils.findPositions(context, "ule").size());
        // A leading super magical chest changes nothing.
        assertEquals(Utils.findPositions(context, "sg"), Utils.findPositions(context, "usg"));
    }

    @Test
    public void aPatternThatFitsOnePlaceStoresItAsTheChestID() {
        assertFalse(Utils.isPositionFound(context));

        // These twelve letters end at 111. Setting them stores 111 as the chest ID and empties the
        // pattern.
        PreferencesDAO.setChestsPattern(context, TestSupport.pattern(100, 111));

        assertTrue(Utils.isPositionFound(context));
        assertEquals(111, PreferencesDAO.getChestID(context));
        assertEquals("", PreferencesDAO.getChestsPattern(context));
        assertEquals(Chest.ChestType.values()["sgim".indexOf(TestSupport.pattern(111, 111))], Utils.getLastChest(context).getType());
    }
}
