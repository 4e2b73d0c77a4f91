/*
 * Passes its context, row layout and strings straight to ArrayAdapter and changes none of its
 * behaviour, so items show exactly as ArrayAdapter shows them.
 */
package com.valvatec.chestsimulatorCLASH.eu.tudor.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The app's adapter for lists of plain strings, such as the arena spinner.
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {

    public CustomArrayAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
