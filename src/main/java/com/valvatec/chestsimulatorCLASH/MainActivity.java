/*
 * Hosts the main screen and its layout click handlers. It publishes itself through a static field,
 * so Utils.getContext and the Context-free preference helpers can reach it.
 */
package com.valvatec.chestsimulatorCLASH;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest.ChestType;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

/**
 * The main screen: the tracker, the cycle list, the last registered chest, and the buttons that
 * open the register popup and the floating icon.
 */
public class MainActivity extends Activity {

    /**
     * The running instance, or null while none is.
     */
    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before updateTracker, so helpers that call Utils.getContext during the first build
        // get this activity.
        instance = this;
        // The layout must be in place before updateTracker looks up its views by ID.
        setContentView(R.layout.activity_main);
        Utils.updateTracker(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing it makes Utils.getContext fall back to the overlay's context.
        instance = null;
    }

    public void registerChest(View v) {
        startActivity(new Intent(this, RegisterChestPopup.class));
    }

    public void startFloatingIcon(View v) {
        FloatingWindowIcon.startService();
    }

    /**
     * A row's info button: the row's chest_message carries the chest type as its tag.
     */
    public void showChestInfo(View v) {
        View row = (View) v.getParent();
        // The type is handed over through a static setter before the popup starts. A tag that is
        // not a ChestType throws ClassCastException.
        ChestClickPopup.setChestType((ChestType) row.findViewById(R.id.chest_message).getTag());
        startActivity(new Intent(this, ChestClickPopup.class));
    }
}
