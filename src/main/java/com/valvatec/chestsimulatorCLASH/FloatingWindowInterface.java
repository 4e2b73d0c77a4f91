/*
 * A service that shows a full-width, dimmed overlay window with chest-registration controls and
 * hides the floating icon while it is open. onCreate stores the service in a static context;
 * onStartCommand then runs handleStart, which applies a stored language, inflates the layout,
 * loads a banner ad, makes the icon transparent, adds the overlay and wires its buttons. Each
 * method that takes a View records one chest type. When the tracker position is known, it advances
 * the stored chest ID and clears the pattern; otherwise it appends one letter to the pattern. It
 * then refreshes the main tracker if MainActivity exists, refreshes the overlay and shows a toast.
 * Closing the overlay, tapping outside it or opening the ad stops the service, and onDestroy
 * removes the view and restarts the icon service.
 */
package com.valvatec.chestsimulatorCLASH;

import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Chest.ChestType;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.PreferencesDAO;
import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.Locale;

public class FloatingWindowInterface extends Service{

	/**
	 * Set to true in handleStart and back to false in onDestroy, so other code can tell whether
	 * the overlay is showing.
	 */
	public static boolean active = false;
	private static WindowManager windowManager;
	private static View layoutView;
	/**
	 * Assigned in onCreate and null before it. It is static so the anonymous listeners and other
	 * classes, through getContext, can reach the service.
	 */
	private static ContextWrapper context;
	public static ContextWrapper getContext(){
		return FloatingWindowInterface.context;
	}
	/**
	 * The icon's coordinates, saved when it is hidden.
	 */
	private static int lastXHead;
	private static int lastYHead;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
    public void onCreate() {
        super.onCreate();
        
        FloatingWindowInterface.context = this;
	}
	
	private void handleStart(){
		FloatingWindowInterface.active = true;
		
		// A non-empty stored language code replaces the default locale and updates the base
		// resources. This must happen before inflation so that the layout's strings use that
		// language.
		if(!PreferencesDAO.getLang(context).isEmpty()) {
			Locale myLocale = new Locale(PreferencesDAO.getLang(context));
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());	
		}
		
		FloatingWindowInterface.windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		
        final View view = View.inflate(this, R.layout.fw_interface_layout_new, null);
        FloatingWindowInterface.layoutView = view;
        // TYPE_PHONE puts the overlay above other apps, full width and as tall as its content.
        // FLAG_DIM_BEHIND with dimAmount 0.5 darkens whatever is behind it by half, and NO_LIMITS
        // lets the window extend past the screen edges.
        final LayoutParams paramView = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
        paramView.dimAmount = 0.5f;
        
        MobileAds.initialize(this, getResources().getString(R.string.banner_ad_unit_id));
		// The banner becomes visible only when onAdLoaded fires, so a failed load leaves the
		// view's visibility as the layout set it.
		final AdView adView = view.findViewById(R.id.adView_fw);
        
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("BE5348FC0A4504BDA301A0A4C2495F06").build();
		adView.loadAd(adRequest);
		
		adView.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            adView.setVisibility(View.VISIBLE);
	        }
	        
	        @Override
	        public void onAdOpened() {
	        	super.onAdOpened();
				// Opening the ad stops the service, and onDestroy then removes the overlay.
				stopSelf();
	        }
	    });
        
        try {
        	// The icon is made fully transparent rather than removed, keeping its layout
        	// parameters, and its position is saved first. If getting or updating the icon throws,
        	// the exception is printed and the overlay is still added.
        	RelativeLayout chatHeadView = FloatingWindowIcon.getChatheadView();
        	final LayoutParams param_chathead = (LayoutParams) chatHeadView.getLayoutParams();
        	lastXHead = param_chathead.x;
        	lastYHead = param_chathead.y;
            
            chatHeadView.setAlpha(0);
            
            
            FloatingWindowIcon.getWindowManager().updateViewLayout(chatHeadView, param_chathead);
        }catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Added only after the ad and icon steps; onDestroy removes this same view through
        // layoutView.
        windowManager.addView(view, paramView);
        ImageView outside = view.findViewById(R.id.outside_bg);
        // The outside background fills the area around the content, so a tap there closes the
        // overlay.
        outside.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopSelf();
			}
		});
        
		ImageView btnClose = view.findViewById(R.id.close_fw);
		Utils.animatePulse(btnClose);
		btnClose.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopSelf();
			}
		});
		
		RelativeLayout content = view.findViewById(R.id.content_fw);
		// Swallows clicks on the content so they don't reach the outside background
		content.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        

        {
        	
        	ImageView undo = view.findViewById(R.id.buttonUndo_fw);
        	Utils.animatePulse(undo);
        	undo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With a known position, undo steps the chest ID back by one and wraps 0 to
					// 239 (ID 5 becomes 4, ID 0 becomes 239), then clears the pattern. Otherwise
					// it drops the last letter of the pattern, for example "sgm" becomes "sg", and
					// leaves a null or empty pattern as it is.
					if(Utils.isPositionFound(FloatingWindowInterface.context)) {
						if(Utils.getLastChest(FloatingWindowInterface.context).getId() != 0) {
							PreferencesDAO.setChestID(FloatingWindowInterface.context, Utils.getLastChest(FloatingWindowInterface.context).getId() - 1);
						}else {
							PreferencesDAO.setChestID(FloatingWindowInterface.context, 239);
						}
						PreferencesDAO.setChestsPattern(FloatingWindowInterface.context, null);
					}else {
						String pattern = PreferencesDAO.getChestsPattern(FloatingWindowInterface.context);
						if(pattern != null && pattern.length() > 0) {
							pattern = pattern.substring(0, pattern.length()-1);
							PreferencesDAO.setChestsPattern(FloatingWindowInterface.context, pattern);
						}
					}	
					if(MainActivity.getInstance() != null) {
						Utils.updateTracker(MainActivity.getInstance());
					}
					Utils.updateFloatingActivity(FloatingWindowInterface.layoutView);
					
				}
			});
        	
        	ImageView btnInfoRegister = view.findViewById(R.id.info_register_chest_fw);
    		Utils.animatePulse(btnInfoRegister);
    		btnInfoRegister.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// Modal tooltip anchored below the tapped button, showing the registration
    				// help text.
    				new SimpleTooltip.Builder(FloatingWindowInterface.context)
    						.anchorView(v)
    						.arrowColor(Color.WHITE)
    						.gravity(Gravity.BOTTOM)
    						.modal(true)
    						.contentView(R.layout.tooltip_layout, R.id.textTooltip)
    						.text(FloatingWindowInterface.context.getResources().getString(R.string.info_register_chest))
    						.build()
    						.show();
    			}
    		});
        }

        
        // First fill of the overlay's values; later fills happen after each registration or undo.
        Utils.updateFloatingActivity(layoutView);
        
        
    }
	
	/**
	 * Registers a super magical chest. With a known position, the new ID is the last chest's ID
	 * plus one (41 becomes 42), and the new Chest takes that ID. Otherwise "u" is appended to the
	 * pattern and the Chest keeps its constructed ID. lastRegisteredChest is set in both cases.
	 */
	public void smcRegisteredFw(View v) {
		Chest last = new Chest(ChestType.SUPERMAGICAL);
		if(Utils.isPositionFound(context)) {
			PreferencesDAO.setChestID(context, Utils.getLastChest(context).getId() + 1);
			PreferencesDAO.setChestsPattern(context, null);
			last.setId(PreferencesDAO.getChestID(context));
		}else {
			PreferencesDAO.setChestsPattern(context, PreferencesDAO.getChestsPattern()+"u");
		}
		Utils.lastRegisteredChest = last;
		
		if(MainActivity.getInstance() != null) {
			Utils.updateTracker(MainActivity.getInstance());
		}
		
		Utils.updateFloatingActivity(layoutView);
			
		Utils.toast(this, getResources().getString(R.string.chest_registered_super_magical));
	}
	
	/**
	 * Same flow as smcRegisteredFw for a legendary chest, using the letter "l".
	 */
	public void legendaryRegisteredFw(View v) {
		Chest last = new Chest(ChestType.LEGENDARY);
		if(Utils.isPositionFound(context)) {
			PreferencesDAO.setChestID(context, Utils.getLastChest(context).getId() + 1);
			PreferencesDAO.setChestsPattern(context, null);
			last.setId(PreferencesDAO.getChestID(context));
		}else {
			PreferencesDAO.setChestsPattern(context, PreferencesDAO.getChestsPattern()+"l");
		}
		Utils.lastRegisteredChest = last;
		
		if(MainActivity.getInstance() != null) {
			Utils.updateTracker(MainActivity.getInstance());
		}
			
		Utils.updateFloatingActivity(layoutView);
			
		Utils.toast(this, getResources().getString(R.string.chest_registered_legendary));
	}
	
	/**
	 * Same flow for an epic chest, using the letter "e".
	 */
	public void epicRegisteredFw(View v) {
		Chest last = new Chest(ChestType.EPIC);
		if(Utils.isPositionFound(context)) {
			PreferencesDAO.setChestID(context, Utils.getLastChest(context).getId() + 1);
			PreferencesDAO.setChestsPattern(context, null);
			last.setId(PreferencesDAO.getChestID(context));
		}else {
			PreferencesDAO.setChestsPattern(PreferencesDAO.getChestsPattern()+"e");
		}
		Utils.lastRegisteredChest = last;
		
		if(MainActivity.getInstance() != null) {
			Utils.updateTracker(MainActivity.getInstance());
		}
		Utils.updateFloatingActivity(layoutView);
		Utils.toast(this, getResources().getString(R.string.chest_registered_epic));
	}
	
	/**
	 * Same flow for a silver chest, using the letter "s".
	 */
	public void silverRegisteredWidget(View v) {
		Chest last = new Chest(ChestType.SILVER);
		if(Utils.isPositionFound(context)) {
			PreferencesDAO.setChestID(context, Utils.getLastChest(context).getId() + 1);
			PreferencesDAO.setChestsPattern(context, null);
			last.setId(PreferencesDAO.getChestID(context));
		}else {
			PreferencesDAO.setChestsPattern(context, PreferencesDAO.getChestsPattern()+"s");
		}
		Utils.lastRegisteredChest = last;
		
		if(MainActivity.getInstance() != null) {
			Utils.updateTracker(MainActivity.getInstance());
		}
		Utils.updateFloatingActivity(layoutView);
		Utils.toast(this, getResources().getString(R.string.chest_registered_silver));
	}

	/**
	 * Same flow for a gold chest, using the letter "g".
	 */
	public void goldenRegisteredWidget(View v) {
		Chest last = new Chest(ChestType.GOLD);
		if(Utils.isPositionFound(context)) {
			PreferencesDAO.setChestID(context, Utils.getLastChest(context).getId() + 1);
			PreferencesDAO.setChestsPattern(context, null);
			last.setId(PreferencesDAO.getChestID(context));
		}else {
			PreferencesDAO.setChestsPattern(context, PreferencesDAO.getChestsPattern()+"g");
		}
		Utils.lastRegisteredChest = last;
		
		if(MainActivity.getInstance() != null) {
			Utils.updateTracker(MainActivity.getInstance());
		}
		Utils.updateFloatingActivity(layoutView);
		Utils.toast(this, getResources().getString(R.string.chest_registered_gold));
	}

	/**
	 * Same flow for a giant chest, using the letter "i".
	 */
	public void giantRegisteredWidget(View v) {
		Chest last = new Chest(ChestType.GIANT);
		if(Utils.isPositionFound(context)) {
			PreferencesDAO.setChestID(context, Utils.getLastChest(context).getId() + 1);
			PreferencesDAO.setChestsPattern(context, null);
			last.setId(PreferencesDAO.getChestID(context));
		}else {
			PreferencesDAO.setChestsPattern(context, PreferencesDAO.getChestsPattern()+"i");
		}
		Utils.lastRegisteredChest = last;
		
		if(MainActivity.getInstance() != null) {
			Utils.updateTracker(MainActivity.getInstance());
		}
			
		Utils.updateFloatingActivity(layoutView);
		Utils.toast(this, getResources().getString(R.string.chest_registered_giant));
	}

	/**
	 * Same flow for a magical chest, using the letter "m".
	 */
	public void magicalRegisteredWidget(View v) {
		Chest last = new Chest(ChestType.MAGIC);
		if(Utils.isPositionFound(context)) {
			PreferencesDAO.setChestID(context, Utils.getLastChest(context).getId() + 1);
			PreferencesDAO.setChestsPattern(context, null);
			last.setId(PreferencesDAO.getChestID(context));
		}else {
			PreferencesDAO.setChestsPattern(context, PreferencesDAO.getChestsPattern()+"m");
		}
		Utils.lastRegisteredChest = last;
		
		if(MainActivity.getInstance() != null) {
			Utils.updateTracker(MainActivity.getInstance());
		}

			
		Utils.updateFloatingActivity(layoutView);
		Utils.toast(this, getResources().getString(R.string.chest_registered_magical));
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Any exception while building the overlay, such as a refused window, is printed and the
		// service stops itself, so it is not left active with no window.
		try {
			handleStart();
		}catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
		
		// START_STICKY asks the system to recreate the service if it is killed, which runs
		// handleStart again.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the overlay view if it is still in the window manager, then restarts the icon
		// service so the floating icon returns.
		if (layoutView != null && layoutView.getParent() != null) windowManager.removeView(layoutView);
		FloatingWindowInterface.active = false;
		
		FloatingWindowIcon.startService();
	}
	
}
