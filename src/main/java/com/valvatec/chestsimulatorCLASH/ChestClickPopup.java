/*
 * Shows a popup describing one chest type. The type comes from the static chestType, which must be
 * set through either setChestType overload before the activity is created. onCreate runs init,
 * which sets the title text and colour, the chest image and the description, and fills an arena
 * spinner. setValuesOnLayout then looks up gold, card-count and guaranteed-card values for the
 * stored arena. Choosing another arena saves it and calls setValuesOnLayout again, so the stored
 * arena number and the spinner position stay one apart.
 */
package com.valvatec.chestsimulatorCLASH;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest.ChestType;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.CustomArrayAdapter;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.CustomTextView;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChestClickPopup extends Activity {
	
	/**
	 * Static, so callers can choose the type before the activity exists; init and
	 * setValuesOnLayout both read it.
	 */
	private static ChestType chestType;
	
	public static void setChestType(String chestType) {
		// The input is upper-cased in the root locale, so "gold" maps to GOLD in any language. A
		// name with no matching constant makes valueOf throw IllegalArgumentException.
		ChestClickPopup.chestType = ChestType.valueOf(chestType.toUpperCase(Locale.ROOT));
	}
	
	/**
	 * Stores the enum as given, with no parsing step.
	 */
	public static void setChestType(ChestType chestType) {
		ChestClickPopup.chestType = chestType;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_chest_click);
        init();
    }
	
	/**
	 * Maps each of the seven listed types to its closed-chest drawable; the default branch leaves
	 * resID at 0.
	 */
	private int getChestTypeResID(ChestType chestType) {
		int resID = 0;
		switch(chestType) {
		
			case SILVER:
				resID = R.drawable.silver;
				break;
				
			case GOLD:
				resID = R.drawable.gold;
				break;
				
			case MAGIC:
				resID = R.drawable.magical;
				break;
				
			case GIANT:
				resID = R.drawable.giant;
				break;
				
			case SUPERMAGICAL:
				resID = R.drawable.super_magical_closed;
				break;
				
			case LEGENDARY:
				resID = R.drawable.legendary_closed;
				break;
				
			case EPIC:
				resID = R.drawable.epic_closed;
				break;

			default:
				break;
	
		}
		
		return resID;
	}
	
	private void init() {
	    // WRAP_CONTENT sizes the window to the popup's content instead of the theme's default
	    // window size.
	    getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	    
	    CustomTextView tw = findViewById(R.id.chest_popup_title);
		tw.setText(Utils.getChestTypeMessage(this, chestType));
		
		// The title text is set before this check; the colour step runs only for a non-null type,
		// so a null type keeps the layout's default colour.
		if (chestType != null) {
        	if (chestType.equals(ChestType.SILVER)) {
        		tw.setTextColor(Color.parseColor("#54b2e3"));
        	}else if (chestType.equals(ChestType.GOLD)) {
        		tw.setTextColor(Color.parseColor("#ffcf36"));
        	}else if (chestType.equals(ChestType.GIANT)) {
        		tw.setTextColor(Color.parseColor("#e79113"));
        	}else if (chestType.equals(ChestType.MAGIC)) {
        		tw.setTextColor(Color.parseColor("#ff61ff"));
        	}else if (chestType.equals(ChestType.SUPERMAGICAL)) {
        		tw.setTextColor(Color.parseColor("#8868fc"));
        	}else if (chestType.equals(ChestType.LEGENDARY)) {
        		tw.setTextColor(Color.parseColor("#aaffdd"));
        	}else if (chestType.equals(ChestType.EPIC)) {
        		tw.setTextColor(Color.parseColor("#ad33f6"));
        	}
        }
		
		// finish() closes only this popup activity and returns to whatever launched it.
		ImageView close = findViewById(R.id.close_popup_info);
		Utils.animatePulse(close);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	    
	    ImageView iw = findViewById(R.id.chestImage);
	    iw.setImageResource(getChestTypeResID(chestType));
	    tw = findViewById(R.id.chestDesc);
	    tw.setText(Utils.getDesc(chestType));
	    
	    Spinner sp = findViewById(R.id.spinnerSelectArena);
	    
	    // The array order defines the arena numbering: list position i stands for arena i+1.
	    List<String> arenas = Arrays.asList(getResources().getStringArray(R.array.arena_names));
	    ArrayAdapter<String> adapter = new CustomArrayAdapter(this, android.R.layout.simple_spinner_item, arenas);
        sp.setAdapter(adapter);
        // The stored arena number is 1-based and the spinner is 0-based, so arena 3 selects
        // position 2. Because of the explicit setValuesOnLayout call at the end of init, the
        // values are filled whether or not the spinner reports this first selection.
        sp.setSelection(PreferencesDAO.getArenaNumber()-1);
        
        sp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Converts the position back to a 1-based number, so position 0 is saved as arena
				// 1, then refreshes the three value fields.
				PreferencesDAO.setArenaNumber(position+1);
				setValuesOnLayout();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}		
        });
        
        setValuesOnLayout();
	}
	
	/**
	 * Chooses three parallel arrays for the current type. Each array is read at the same index, so
	 * each must have at least as many entries as there are arenas in arena_names.
	 */
	public void setValuesOnLayout() {
		String[] goldArenas = null;
		int[] cardsArenas = null;
		String[] guaranteedArenas = null;
		switch(chestType) {
		
			case SILVER:
				goldArenas = getResources().getStringArray(R.array.gold_silver);
				cardsArenas = getResources().getIntArray(R.array.total_cards_silver);
				guaranteedArenas = getResources().getStringArray(R.array.guaranteed_silver);
				break;
				
			case GOLD:
				goldArenas = getResources().getStringArray(R.array.gold_golden);
				cardsArenas = getResources().getIntArray(R.array.total_cards_golden);
				guaranteedArenas = getResources().getStringArray(R.array.guaranteed_golden);
				break;
				
			case MAGIC:
				goldArenas = getResources().getStringArray(R.array.gold_magical);
				cardsArenas = getResources().getIntArray(R.array.total_cards_magical);
				guaranteedArenas = getResources().getStringArray(R.array.guaranteed_magical);
				break;
				
			case GIANT:
				goldArenas = getResources().getStringArray(R.array.gold_giant);
				cardsArenas = getResources().getIntArray(R.array.total_cards_giant);
				guaranteedArenas = getResources().getStringArray(R.array.guaranteed_giant);
				break;
				
			case SUPERMAGICAL:
				goldArenas = getResources().getStringArray(R.array.gold_super_magical);
				cardsArenas = getResources().getIntArray(R.array.total_cards_super_magical);
				guaranteedArenas = getResources().getStringArray(R.array.guaranteed_super_magical);
				break;
				
			case LEGENDARY:
				goldArenas = getResources().getStringArray(R.array.gold_legendary);
				cardsArenas = getResources().getIntArray(R.array.total_cards_legendary);
				guaranteedArenas = getResources().getStringArray(R.array.guaranteed_legendary);
				break;
				
			case EPIC:
				goldArenas = getResources().getStringArray(R.array.gold_epic);
				cardsArenas = getResources().getIntArray(R.array.total_cards_epic);
				guaranteedArenas = getResources().getStringArray(R.array.guaranteed_epic);
				break;

			default:
				break;
	
		}
		// Read again here rather than passed in, so both the initial call and the spinner callback
		// use the value just saved.
		int arenaNumber = PreferencesDAO.getArenaNumber();
		
		TextView gold = findViewById(R.id.gold_1);
		// Arena 4 reads index 3 of each array.
		gold.setText(goldArenas[arenaNumber-1]);
		TextView cards = findViewById(R.id.cards_1);
		// Concatenating with "" makes the int into text; passing a bare int to setText would treat
		// it as a string resource id.
		cards.setText(""+cardsArenas[arenaNumber-1]);
		TextView guaranteed = findViewById(R.id.guaranteed_1);
		guaranteed.setText(guaranteedArenas[arenaNumber-1]);
		
		
	}

}
