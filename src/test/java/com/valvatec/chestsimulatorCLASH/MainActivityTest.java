/*
 * Robolectric tests for the main screen. With nothing stored, it shows the register message in the
 * tracker and all 240 cycle rows. A row's info button opens the popup for that row's chest.
 */
package com.valvatec.chestsimulatorCLASH;

import static com.valvatec.chestsimulatorCLASH.TestSupport.startMain;
import static com.valvatec.chestsimulatorCLASH.TestSupport.startNext;
import static com.valvatec.chestsimulatorCLASH.TestSupport.trackerRow;
import static com.valvatec.chestsimulatorCLASH.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Only resets; each test starts the main screen itself.
        TestSupport.reset();
    }

    @Test
    public void startShowsTheTrackerMessageAndTheWholeCycle() {
        MainActivity main = startMain();

        assertEquals(main.getString(R.string.register_chests), trackerRow(main, 0));
        assertNotNull(withText(main.findViewById(R.id.tracker), main.getString(R.string.register_chests)));
        ListView cycle = main.findViewById(R.id.chests_list);
        // One row per letter of the 240-letter cycle.
        assertEquals(240, cycle.getAdapter().getCount());
        // Rows read "#ID - name", and IDs 0 and 1 are silver and gold in the cycle.
        assertNotNull(withText(cycle, "#0 - silver chest"));
        assertNotNull(withText(cycle, "#1 - gold chest"));
    }

    @Test
    public void rowInfoButtonOpensTheRowsChestInfo() {
        MainActivity main = startMain();
        View goldRow = withText(main.findViewById(R.id.chests_list), "#1 - gold chest");

        ((View) goldRow.getParent()).findViewById(R.id.info_btn).performClick();

        // A gold row leading to a gold title shows that the row's ChestType tag reached the popup.
        ChestClickPopup popup = startNext(main, ChestClickPopup.class);
        assertEquals("Gold Chest", ((TextView) popup.findViewById(R.id.chest_popup_title)).getText().toString());
    }
}
