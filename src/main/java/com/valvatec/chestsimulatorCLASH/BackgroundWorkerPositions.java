/*
 * Finds, off the UI thread, every place in the chest cycle that a pattern of opened chests fits,
 * then acts on the result back on the UI thread. Call setWorkerType before execute. doInBackground
 * passes the first pattern to Utils.findPositions, and onPostExecute reveals register-popup
 * buttons in the activity that started the task.
 */
package com.valvatec.chestsimulatorCLASH;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the places in the cycle that fit a chests pattern off the UI thread, then updates the
 * activity that started it.
 */
public class BackgroundWorkerPositions extends AsyncTask<String, Void, List<Integer>> {

    public enum WorkerType {
        REGISTER_CHEST
    }

    /**
     * The register popup's optional buttons, in ChestType order: silver, gold, giant, magic.
     */
    private static final int[] OPTIONAL_BUTTONS = {
            R.id.silverRegister_p, R.id.goldRegister_p, R.id.giantRegister_p, R.id.magicRegister_p
    };

    private Activity activity;
    /**
     * Null until setWorkerType is called, and while it is null onPostExecute does nothing.
     */
    private WorkerType workerType;

    public BackgroundWorkerPositions(Activity activity) {
        this.activity = activity;
    }

    public void setWorkerType(WorkerType workerType) {
        this.workerType = workerType;
    }

    @Override
    protected List<Integer> doInBackground(String... patterns) {
        return Utils.findPositions(activity, patterns[0]);
    }

    /**
     * REGISTER_CHEST: in the register popup, shows the optional button of each type that comes
     * right after a place that fits.
     */
    @Override
    protected void onPostExecute(List<Integer> positions) {
        if (workerType == WorkerType.REGISTER_CHEST) {
            List<Integer> nextPositions = new ArrayList<>();
            for (int position : positions) {
                // A fitting place p is the last chest opened, so the next chest is at p + 1, and
                // 239 wraps to 0. For the pattern "sg", place 1 fits and chest 2 is silver, so the
                // silver button shows.
                nextPositions.add(Utils.getChestCycleID(position + 1));
            }
            for (Chest next : Utils.getChestsFromPositions(nextPositions)) {
                // Cycle chests only take the four lettered types, so the ordinal is 0 to 3 and
                // always indexes this array.
                activity.findViewById(OPTIONAL_BUTTONS[next.getType().ordinal()]).setVisibility(View.VISIBLE);
            }
        }
    }
}
