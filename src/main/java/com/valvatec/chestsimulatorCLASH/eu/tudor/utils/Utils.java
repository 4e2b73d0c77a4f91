/*
 * Holds the fixed 240-chest cycle as a string and derives everything from indexes into it.
 * findPositions matches a pattern of opened chests against the cycle. isPositionFound turns a
 * single match into the stored chest ID. updateTracker and updateFloatingActivity then list the
 * chests after that ID, with IDs wrapped by getChestCycleID. It also looks up strings and
 * drawables by resource name and holds small view helpers shared by the screens.
 */
package com.valvatec.chestsimulatorCLASH.eu.tudor.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatec.chestsimulatorCLASH.FloatingWindowInterface;
import com.valvatec.chestsimulatorCLASH.MainActivity;
import com.valvatec.chestsimulatorCLASH.R;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest.ChestType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The chest cycle, the rules that place the player in it, and the screens' shared helpers.
 */
public class Utils {

    /**
     * The 240 chests of the cycle, one letter each: s silver, g gold, i giant, m magic. A chest ID
     * is an index into this string.
     */
    private static final String CHESTS_CYCLE =
            "sgsmsssssssggssgsssgsssssmssgsssssssgssggsgsgssssgssgsssissssssssssggsgsssssgssssisg"
            + "ssssssssgsssmssssssssssmsssssggsggssssssssssigssssssgggssssgssssssgssssggsssssgssgsg"
            + "sssgssgssgsssssissgsssssggsssgssggssssgsgssgssssgsssgsssggssssssgsgsssss";

    /**
     * The cycle's letters in ChestType order.
     */
    private static final String CYCLE_LETTERS = "sgim";

    /**
     * Super magical, legendary and epic chests take the place of whichever chest was due, so
     * their letters fit any place.
     */
    private static final String ANY_CHEST_LETTERS = "ule";

    /**
     * How many chests the tracker and the overlay show after the last one opened.
     */
    private static final int NEXT_CHESTS = 5;

    /**
     * Read by updateTracker; while it is null, the last_registered text is left as it is.
     */
    public static Chest lastRegisteredChest;

    /**
     * The main screen, or the overlay when the main screen was never created.
     */
    public static Context getContext() {
        return MainActivity.getInstance() != null ? MainActivity.getInstance() : FloatingWindowInterface.getContext();
    }

    public static int getChestCycleID(int id) {
        // Java % keeps the sign, so 241 gives 1 but -1 stays -1; findPositions uses Math.floorMod
        // instead.
        return id % CHESTS_CYCLE.length();
    }

    private static Chest getCycleChest(int id) {
        // The letter's index in CYCLE_LETTERS picks the ChestType with that ordinal, so 'i' at
        // index 2 gives the third type. An ID outside 0 to 239 makes charAt throw.
        Chest chest = new Chest(ChestType.values()[CYCLE_LETTERS.indexOf(CHESTS_CYCLE.charAt(id))]);
        chest.setId(id);
        return chest;
    }

    public static List<Chest> getChestsCycle(MainActivity mainActivity) {
        List<Chest> chests = new ArrayList<>();
        // Builds 240 new Chest objects on each call, one per ID.
        for (int id = 0; id < CHESTS_CYCLE.length(); id++) {
            chests.add(getCycleChest(id));
        }
        return chests;
    }

    public static List<Chest> getChestsFromPositions(List<Integer> positions) {
        List<Chest> chests = new ArrayList<>();
        for (int position : positions) {
            chests.add(getCycleChest(position));
        }
        return chests;
    }

    /**
     * Every place p where the pattern fits the cycle when its last letter is read at p, the letter
     * before it at p-1, and so on, wrapping from 0 to 239. p is the last chest opened. An empty
     * pattern fits all 240 places.
     */
    public static List<Integer> findPositions(Context context, String pattern) {
        int length = CHESTS_CYCLE.length();
        List<Integer> positions = new ArrayList<>();
        for (int position = 0; position < length; position++) {
            boolean fits = true;
            // Stops at the first letter that does not fit.
            for (int back = 0; back < pattern.length() && fits; back++) {
                char letter = pattern.charAt(pattern.length() - 1 - back);
                // floorMod keeps the index in range, so at place 0 the letter before is read at
                // 239. For "gu", place 2 fits: 'u' fits any chest, and 'g' matches the cycle at 1.
                // A letter outside "sgimule" never fits, so such a pattern finds no place.
                fits = ANY_CHEST_LETTERS.indexOf(letter) != -1
                        || letter == CHESTS_CYCLE.charAt(Math.floorMod(position - back, length));
            }
            if (fits) {
                positions.add(position);
            }
        }
        return positions;
    }

    /**
     * True when a chest ID is stored. When none is and the stored pattern fits one place only,
     * that place is stored as the chest ID and the pattern is cleared.
     */
    public static boolean isPositionFound(Context context) {
        if (PreferencesDAO.getChestID(context) != -1) {
            return true;
        }
        List<Integer> positions = findPositions(context, PreferencesDAO.getChestsPattern(context));
        // Finding no place and finding several places both leave the pattern stored and return
        // false.
        if (positions.size() != 1) {
            return false;
        }
        // This writes preferences, so every caller, updateTracker and updateFloatingActivity
        // included, may store an ID as a side effect.
        PreferencesDAO.setChestID(context, positions.get(0));
        PreferencesDAO.setChestsPattern(context, null);
        return true;
    }

    public static boolean isPositionFound() {
        return isPositionFound(getContext());
    }

    /**
     * The cycle chest at the stored chest ID.
     */
    public static Chest getLastChest(Context context) {
        // Needs a stored ID: with -1, getCycleChest throws, so call isPositionFound first.
        return getCycleChest(PreferencesDAO.getChestID(context));
    }

    public static Chest getLastChest() {
        return getLastChest(getContext());
    }

    /**
     * A type's name and description are the strings named after its constant in lower case (in
     * any locale), the description with "desc_" before it.
     */
    public static String getChestTypeMessage(Context context, ChestType chestType) {
        return getString(context, chestType.name().toLowerCase(Locale.ROOT));
    }

    public static String getDesc(ChestType chestType) {
        return getString(getContext(), "desc_" + chestType.name().toLowerCase(Locale.ROOT));
    }

    private static String getString(Context context, String name) {
        // getIdentifier gives 0 when no string has that name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static int getDrawableID(Context context, String name) {
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static void animatePulse(View view) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f));
        pulse.setDuration(800);
        // With REVERSE, each repeat runs back down, so one grow-and-shrink takes 1600 ms and goes
        // on until the animator is cancelled.
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.start();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the main screen: the tracker (the last chest opened and the ones after it, or a
     * row asking for chests while the place is unknown), the cycle list and the last registered
     * chest.
     */
    public static void updateTracker(MainActivity mainActivity) {
        List<Chest> chests = new ArrayList<>();
        if (isPositionFound(mainActivity)) {
            // Read after isPositionFound, which may have just stored it.
            int lastID = PreferencesDAO.getChestID(mainActivity);
            // Shows six rows from the last chest opened on; for ID 238 they are 238, 239, 0, 1, 2
            // and 3.
            for (int next = 0; next <= NEXT_CHESTS; next++) {
                chests.add(getCycleChest(getChestCycleID(lastID + next)));
            }
        } else {
            // A message-only Chest, which the tracker shows as text with no image or info button.
            chests.add(new Chest().setMessage(mainActivity.getString(R.string.register_chests)));
        }
        String header = mainActivity.getString(R.string.next_chests);
        HashMap<String, List<Chest>> children = new HashMap<>();
        children.put(header, chests);

        ExpandableListView tracker = mainActivity.findViewById(R.id.tracker);
        // The adapter takes the group titles and a map from each title to its rows; here one group
        // holds every row.
        tracker.setAdapter(new ExpandableListAdapter(mainActivity, Collections.singletonList(header), children));
        // Expanded so the rows show without a tap.
        tracker.expandGroup(0);

        ListView chestsList = mainActivity.findViewById(R.id.chests_list);
        // The full cycle list is rebuilt on every call.
        chestsList.setAdapter(new ChestsListAdapter(mainActivity, getChestsCycle(mainActivity)));

        if (lastRegisteredChest != null) {
            TextView lastRegistered = mainActivity.findViewById(R.id.last_registered);
            lastRegistered.setText(lastRegisteredChest.getMessage());
        }
    }

    /**
     * Fills the overlay with the chests that come after the last one opened, or shows its line
     * asking for chests while the place is unknown.
     */
    public static void updateFloatingActivity(View overlay) {
        Context context = overlay.getContext();
        LinearLayout nextChests = overlay.findViewById(R.id.next_chests_fw);
        // Cleared first, so repeated calls replace the images rather than add to them.
        nextChests.removeAllViews();
        boolean found = isPositionFound(context);
        overlay.findViewById(R.id.message_fw).setVisibility(found ? View.GONE : View.VISIBLE);
        if (found) {
            int lastID = PreferencesDAO.getChestID(context);
            // Shows five images, starting after the last chest; for ID 239 they are 0 to 4.
            for (int next = 1; next <= NEXT_CHESTS; next++) {
                ImageView chestImage = new ImageView(context);
                chestImage.setImageResource(getCycleChest(getChestCycleID(lastID + next)).getImgResource(true));
                nextChests.addView(chestImage);
            }
        }
    }
}
