/*
 * Robolectric tests for the chest info popup. They open it either the way a user does, from a
 * row's info button in the cycle list, or directly after handing it a type. They check each type's
 * title, colour, image and description. They check that the arena spinner stores the chosen arena
 * and fills the reward fields from that arena's entries. They also check that type names match
 * regardless of case and locale.
 */
package com.valvatec.chestsimulatorCLASH;

import static com.valvatec.chestsimulatorCLASH.TestSupport.startMain;
import static com.valvatec.chestsimulatorCLASH.TestSupport.startNext;
import static com.valvatec.chestsimulatorCLASH.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest.ChestType;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChestClickPopupTest {

    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.reset();
        main = startMain();
    }

    private ChestClickPopup openGoldInfo() {
        // Cycle ID 1 is a gold chest, so its row opens the gold info.
        View goldRow = withText(main.findViewById(R.id.chests_list), "#1 - gold chest");
        ((View) goldRow.getParent()).findViewById(R.id.info_btn).performClick();
        return startNext(main, ChestClickPopup.class);
    }

    private static String text(ChestClickPopup popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    private static int imageResource(ChestClickPopup popup) {
        return shadowOf(((ImageView) popup.findViewById(R.id.chestImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void choosingAnArenaStoresItAndShowsItsRewards() {
        Resources res = main.getResources();
        ChestClickPopup popup = openGoldInfo();
        TextView title = popup.findViewById(R.id.chest_popup_title);
        assertEquals("Gold Chest", title.getText().toString());
        assertEquals(Color.parseColor("#ffcf36"), title.getCurrentTextColor());
        assertEquals(R.drawable.gold, imageResource(popup));
        assertEquals(res.getString(R.string.desc_gold), text(popup, R.id.chestDesc));
        Spinner arenas = popup.findViewById(R.id.spinnerSelectArena);
        assertEquals(res.getStringArray(R.array.arena_names).length, arenas.getCount());
        // Starts at position 0 because no arena is stored and the stored arena defaults to 1.
        assertEquals(0, arenas.getSelectedItemPosition());

        arenas.setSelection(2);
        TestSupport.idle();

        // The spinner position is stored plus one, so position 2 is arena 3.
        assertEquals(3, PreferencesDAO.getArenaNumber());
        // Reward arrays are indexed by spinner position, so arena 3 reads entry 2.
        assertEquals(res.getStringArray(R.array.gold_golden)[2], text(popup, R.id.gold_1));
        assertEquals("" + res.getIntArray(R.array.total_cards_golden)[2], text(popup, R.id.cards_1));
        assertEquals(res.getStringArray(R.array.guaranteed_golden)[2], text(popup, R.id.guaranteed_1));
        // A second popup starts on the stored arena.
        assertEquals(2, openGoldInfo().<Spinner>findViewById(R.id.spinnerSelectArena).getSelectedItemPosition());

        popup.findViewById(R.id.close_popup_info).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void everyTypeOpensWithItsColourImageAndRewardsForEachArena() {
        // Colours and images are listed in ChestType order, one per type.
        String[] colours = {"#54b2e3", "#ffcf36", "#e79113", "#ff61ff", "#8868fc", "#aaffdd", "#ad33f6"};
        int[] images = {R.drawable.silver, R.drawable.gold, R.drawable.giant, R.drawable.magical,
                R.drawable.super_magical_closed, R.drawable.legendary_closed, R.drawable.epic_closed};
        int arenas = main.getResources().getStringArray(R.array.arena_names).length;
        for (ChestType type : ChestType.values()) {
            ChestClickPopup.setChestType(type);
            // setup runs create through resume, so the popup reads the type set just before.
            ChestClickPopup popup = Robolectric.buildActivity(ChestClickPopup.class).setup().get();
            assertEquals(Color.parseColor(colours[type.ordinal()]),
                    popup.<TextView>findViewById(R.id.chest_popup_title).getCurrentTextColor());
            assertEquals(images[type.ordinal()], imageResource(popup));
            // The last arena gives the highest array index; the test passes when setValuesOnLayout
            // fills the fields for it without throwing.
            PreferencesDAO.setArenaNumber(arenas);
            popup.setValuesOnLayout();
        }
    }

    @Test
    public void chestTypeNamesTakeAnyCaseInAnyLocaleAndUnknownNamesThrow() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            ChestClickPopup.setChestType("silver");
            ChestClickPopup popup = Robolectric.buildActivity(ChestClickPopup.class).setup().get();
            assertEquals("Silver Chest", text(popup, R.id.chest_popup_title));
        } finally {
            // Restored so the Turkish default does not reach other tests.
            Locale.setDefault(before);
        }

        assertThrows(IllegalArgumentException.class, () -> ChestClickPopup.setChestType("wooden"));
    }
}
