/*
 * Shows a popup in which the user records which chest they just opened, and passes that choice to
 * the chest tracker. On creation it pulses the close button and the seven chest choices. If no
 * cycle position is known yet, it starts BackgroundWorkerPositions on the stored pattern.
 * Otherwise it makes visible one of four layouts, chosen by the type of a chest looked up in the
 * cycle. Each chest handler closes the popup, then either advances the stored chest ID past the
 * last chest or appends a one-letter code to the stored pattern. It then publishes the chest
 * through Utils.lastRegisteredChest and refreshes the tracker through MainActivity's instance.
 */
package com.valvatec.chestsimulatorCLASH;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

public class RegisterChestPopup extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_register_chest);
        // Sizes the window to wrap its content instead of taking the default size.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView close = findViewById(R.id.btn_close_register);

        Utils.animatePulse(close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Utils.animatePulse(findViewById(R.id.smcRegister_p));
        Utils.animatePulse(findViewById(R.id.legRegister_p));
        Utils.animatePulse(findViewById(R.id.epicRegister_p));
        Utils.animatePulse(findViewById(R.id.silverRegister_p));
        Utils.animatePulse(findViewById(R.id.goldRegister_p));
        Utils.animatePulse(findViewById(R.id.giantRegister_p));
        Utils.animatePulse(findViewById(R.id.magicRegister_p));

        // With no known position, the stored pattern of letter codes goes to
        // BackgroundWorkerPositions as a REGISTER_CHEST job, and the highlight branch below is
        // skipped.
        if(!Utils.isPositionFound()) {
            BackgroundWorkerPositions backgroundWorkerPositions = new BackgroundWorkerPositions(this);
            backgroundWorkerPositions.setWorkerType(BackgroundWorkerPositions.WorkerType.REGISTER_CHEST);
            backgroundWorkerPositions.execute(PreferencesDAO.getChestsPattern());
        } else {
            RelativeLayout iws = findViewById(R.id.silverRegister_p);
            RelativeLayout iwg = findViewById(R.id.goldRegister_p);
            RelativeLayout iwgiant = findViewById(R.id.giantRegister_p);
            RelativeLayout iwm = findViewById(R.id.magicRegister_p);

            // A stored chest ID of -1 means none has been recorded, so nothing is made visible.
            // Only the silver, gold, giant and magic layouts can be shown here; any other type
            // leaves all four as they were.
            if(PreferencesDAO.getChestID() != -1) {
                // Passes the stored ID plus one to Utils.getChestCycleID and uses the result as an
                // index into the cycle list built from MainActivity's instance; for example,
                // stored ID 41 asks for the index derived from 42.
                Chest chest = Utils.getChestsCycle(MainActivity.getInstance()).get(Utils.getChestCycleID(PreferencesDAO.getChestID() + 1));

                if (chest.getType().equals(Chest.ChestType.SILVER)) {
                    iws.setVisibility(View.VISIBLE);
                } else if (chest.getType().equals(Chest.ChestType.GOLD)) {
                    iwg.setVisibility(View.VISIBLE);
                } else if (chest.getType().equals(Chest.ChestType.GIANT)) {
                    iwgiant.setVisibility(View.VISIBLE);
                } else if (chest.getType().equals(Chest.ChestType.MAGIC)) {
                    iwm.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Records a super magical chest. finish() only schedules the activity to close, so the rest of
     * the method still runs. With a known position, the stored chest ID becomes the last chest's
     * ID plus one (41 becomes 42), the pattern is reset to empty, and the new chest takes that ID.
     * Otherwise the chest keeps ID 0 and "u" is appended to the pattern.
     */
    public void smcRegistered(View v) {
        finish();

        Chest last = new Chest(Chest.ChestType.SUPERMAGICAL);

        if(Utils.isPositionFound()) {
            PreferencesDAO.setChestID(Utils.getLastChest().getId()+1);
            PreferencesDAO.setChestsPattern("");
            last.setId(PreferencesDAO.getChestID());
        } else {
            PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"u");
        }

        // Set before updateTracker runs, so anything it reads from lastRegisteredChest is
        // already this chest.
        Utils.lastRegisteredChest = last;

        // Uses MainActivity's instance rather than this popup, which is already finishing.
        Utils.updateTracker(MainActivity.getInstance());

    }


    /**
     * Same steps as smcRegistered, for a legendary chest with pattern code "l".
     */
    public void legendaryRegistered(View v) {
        finish();

        Chest last = new Chest(Chest.ChestType.LEGENDARY);

        if(Utils.isPositionFound()) {
            PreferencesDAO.setChestID(Utils.getLastChest().getId()+1);
            PreferencesDAO.setChestsPattern("");
            last.setId(PreferencesDAO.getChestID());
        } else {
            PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"l");
        }

        Utils.lastRegisteredChest = last;

        Utils.updateTracker(MainActivity.getInstance());

    }

    /**
     * Same steps as smcRegistered, for an epic chest with pattern code "e".
     */
    public void epicRegistered(View v) {
        finish();

        Chest last = new Chest(Chest.ChestType.EPIC);

        if(Utils.isPositionFound()) {
            PreferencesDAO.setChestID(Utils.getLastChest().getId()+1);
            PreferencesDAO.setChestsPattern("");
            last.setId(PreferencesDAO.getChestID());
        } else {
            PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"e");
        }

        Utils.lastRegisteredChest = last;

        Utils.updateTracker(MainActivity.getInstance());
    }

    /**
     * Same steps as smcRegistered, for a silver chest with pattern code "s".
     */
    public void silverRegistered(View v) {
        finish();

        Chest last = new Chest(Chest.ChestType.SILVER);

        if(Utils.isPositionFound()) {
            PreferencesDAO.setChestID(Utils.getLastChest().getId()+1);
            PreferencesDAO.setChestsPattern("");
            last.setId(PreferencesDAO.getChestID());
        } else {
            PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"s");
        }

        Utils.lastRegisteredChest = last;

        Utils.updateTracker(MainActivity.getInstance());


    }

    /**
     * Same steps as smcRegistered, for a gold chest with pattern code "g".
     */
    public void goldenRegistered(View v) {
        finish();

        Chest last = new Chest(Chest.ChestType.GOLD);

        if(Utils.isPositionFound()) {
            PreferencesDAO.setChestID(Utils.getLastChest().getId()+1);
            PreferencesDAO.setChestsPattern("");
            last.setId(PreferencesDAO.getChestID());
        } else {
            PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"g");
        }

        Utils.lastRegisteredChest = last;

        Utils.updateTracker(MainActivity.getInstance());


    }

    /**
     * Same steps as smcRegistered, for a giant chest with pattern code "i".
     */
    public void giantRegistered(View v) {
        finish();

        Chest last = new Chest(Chest.ChestType.GIANT);

        if(Utils.isPositionFound()) {
            PreferencesDAO.setChestID(Utils.getLastChest().getId()+1);
            PreferencesDAO.setChestsPattern("");
            last.setId(PreferencesDAO.getChestID());
        } else {
            PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"i");
        }

        Utils.lastRegisteredChest = last;

        Utils.updateTracker(MainActivity.getInstance());


    }

    /**
     * Same steps as smcRegistered, for a magical chest with pattern code "m"; for example, with no
     * position found, pattern "sg" becomes "sgm".
     */
    public void magicalRegistered(View v) {
        finish();

        Chest last = new Chest(Chest.ChestType.MAGIC);

        if(Utils.isPositionFound()) {
            PreferencesDAO.setChestID(Utils.getLastChest().getId()+1);
            PreferencesDAO.setChestsPattern("");
            last.setId(PreferencesDAO.getChestID());
        } else {
            PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"m");
        }

        Utils.lastRegisteredChest = last;

        Utils.updateTracker(MainActivity.getInstance());


    }
}
