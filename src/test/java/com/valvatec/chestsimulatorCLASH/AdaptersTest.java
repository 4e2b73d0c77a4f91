/*
 * Robolectric tests for the two chest list adapters, run against a freshly started main screen.
 * One test checks that the cycle list marks the place a stored pattern points at. The other builds
 * one-row ExpandableListAdapter views to check message rows, the " (last)" text mark and the
 * background mark used in history mode, including when a marked row is recycled.
 */
package com.valvatec.chestsimulatorCLASH;

import static com.valvatec.chestsimulatorCLASH.TestSupport.startMain;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.ChestsListAdapter;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.ExpandableListAdapter;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * The ARGB background both adapters are expected to give the marked row.
     */
    private static final int MARKED = Color.parseColor("#4b00cc29");

    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.reset();
        main = startMain();
    }

    private View groupedRow(boolean history, Chest chest) {
        return groupedRow(history, chest, null);
    }

    /**
     * Wraps the chest in a single group so getChildView(0, 0) returns its row. A non-null recycled
     * view is passed in as the view to reuse.
     */
    private View groupedRow(boolean history, Chest chest, View recycled) {
        HashMap<String, List<Chest>> children = new HashMap<>();
        children.put("chests", List.of(chest));
        ExpandableListAdapter adapter = new ExpandableListAdapter(main, List.of("chests"), children);
        adapter.setHistory(history);
        return adapter.getChildView(0, 0, false, recycled, null);
    }

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.chest_message)).getText().toString();
    }

    private static int background(View row) {
        // A row with no background counts as transparent; any other background is expected to be a
        // ColorDrawable.
        return row.getBackground() == null ? Color.TRANSPARENT : ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void rotationListMarksTheChestThePatternPointsAt() {
        int last = 111;
        // The test expects this stored pattern to leave 111 as the place the list marks.
        PreferencesDAO.setChestsPattern(main, TestSupport.pattern(100, last));

        ChestsListAdapter adapter = new ChestsListAdapter(main, Utils.getChestsCycle(main));
        TestSupport.idle();

        assertEquals(Utils.getChestsCycle(main).get(last).getMessage() + " (last)", message(adapter.getView(last, null, null)));
        assertEquals(MARKED, background(adapter.getView(last, null, null)));
        // Only the pointed-at row is marked, not the one after it.
        assertEquals(Color.TRANSPARENT, background(adapter.getView(last + 1, null, null)));
    }

    @Test
    public void groupedListMarksTheLastChestAndHidesMessageRowsParts() {
        View messageRow = groupedRow(false, new Chest().setMessage("register"));
        assertEquals(View.GONE, messageRow.findViewById(R.id.chest_img).getVisibility());
        assertEquals(View.GONE, messageRow.findViewById(R.id.info_btn).getVisibility());

        // Stored through Utils.getContext, which here is the started main screen.
        PreferencesDAO.setChestID(10);
        List<Chest> cycle = Utils.getChestsCycle(main);
        assertEquals(cycle.get(10).getMessage() + " (last)", message(groupedRow(false, cycle.get(10))));
        assertEquals(cycle.get(9).getMessage(), message(groupedRow(false, cycle.get(9))));
        assertEquals(View.VISIBLE, groupedRow(false, cycle.get(9)).findViewById(R.id.info_btn).getVisibility());

        // With history on, the marked row gets the MARKED background.
        View marked = groupedRow(true, cycle.get(10));
        assertEquals(MARKED, background(marked));
        assertEquals(Color.TRANSPARENT, background(groupedRow(true, cycle.get(9))));
        // Reusing the marked row for another chest must reset its background, so the adapter has
        // to clear the colour as well as set it.
        assertEquals(Color.TRANSPARENT, background(groupedRow(true, cycle.get(9), marked)));
    }
}
