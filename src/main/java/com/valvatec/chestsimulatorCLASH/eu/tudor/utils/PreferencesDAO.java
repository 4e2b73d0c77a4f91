/*
 * Reads and writes the player's settings and place in the cycle as keys in one private
 * SharedPreferences file. Each value has a Context-taking method and, for most, a Context-free
 * twin. Writes use apply, so a later read in the same process sees the new value at once.
 */
package com.valvatec.chestsimulatorCLASH.eu.tudor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored settings and place in the cycle. The methods without a Context read and
 * write the same preferences through Utils.getContext().
 */
public class PreferencesDAO {

    /**
     * Renaming this file or its keys makes values players already stored unreadable.
     */
    private static final String PREFERENCES = "chests";
    private static final String LANG = "lang";
    private static final String ARENA_NUMBER = "arena_number";
    private static final String CHEST_ID = "chest_id";
    private static final String CHESTS_PATTERN = "chests_pattern";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getLang(Context context) {
        // "" when no language has been stored.
        return getPreferences(context).getString(LANG, "");
    }

    public static int getArenaNumber() {
        // Arena numbers start at 1, and the info popup's spinner shows arena n at position n - 1.
        return getPreferences(Utils.getContext()).getInt(ARENA_NUMBER, 1);
    }

    public static void setArenaNumber(int arenaNumber) {
        getPreferences(Utils.getContext()).edit().putInt(ARENA_NUMBER, arenaNumber).apply();
    }

    /**
     * -1 when the place in the cycle is not known.
     */
    public static int getChestID(Context context) {
        return getPreferences(context).getInt(CHEST_ID, -1);
    }

    public static int getChestID() {
        return getChestID(Utils.getContext());
    }

    /**
     * The ID is stored as a cycle index, so the chest after 239 is stored as 0.
     */
    public static void setChestID(Context context, int chestID) {
        // Java % keeps the sign, so a negative ID such as -1 is stored unchanged.
        getPreferences(context).edit().putInt(CHEST_ID, Utils.getChestCycleID(chestID)).apply();
    }

    public static void setChestID(int chestID) {
        setChestID(Utils.getContext(), chestID);
    }

    public static String getChestsPattern(Context context) {
        return getPreferences(context).getString(CHESTS_PATTERN, "");
    }

    public static String getChestsPattern() {
        return getChestsPattern(Utils.getContext());
    }

    /**
     * null or "" clears the pattern.
     */
    public static void setChestsPattern(Context context, String chestsPattern) {
        getPreferences(context).edit().putString(CHESTS_PATTERN, chestsPattern).apply();
    }

    public static void setChestsPattern(String chestsPattern) {
        setChestsPattern(Utils.getContext(), chestsPattern);
    }
}
