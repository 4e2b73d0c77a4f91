/*
 * Draws a small icon in its own window over other apps and starts the overlay service when the
 * icon is tapped. onCreate builds the view and adds it to the window manager. Both are kept in
 * static fields, so startService and other classes can reach them once the service has run.
 * startService either unhides the drawn icon or starts the service the first time.
 */
package com.valvatec.chestsimulatorCLASH;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvatec.chestsimulatorCLASH.eu.tudor.utils.Utils;

/**
 * Service that draws the floating icon over other apps. A tap on the icon opens the overlay,
 * which hides the icon while it is open.
 */
public class FloatingWindowIcon extends Service {

    private static WindowManager windowManager;
    private static RelativeLayout chatheadView;

    public static RelativeLayout getChatheadView() {
        return chatheadView;
    }

    public static WindowManager getWindowManager() {
        return windowManager;
    }

    /**
     * Starts the service, or shows its icon again when it is already drawn but hidden.
     */
    public static void startService() {
        // A non-null view means onCreate has already run and added the window, so only its alpha
        // is restored.
        if (chatheadView != null) {
            chatheadView.setAlpha(1);
            // Reuses the view's own params, so the window keeps its place and flags.
            windowManager.updateViewLayout(chatheadView, chatheadView.getLayoutParams());
        } else {
            Context context = Utils.getContext();
            context.startService(new Intent(context, FloatingWindowIcon.class));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        chatheadView = new RelativeLayout(this);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.floating_icon);
        chatheadView.addView(icon);
        chatheadView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startService(new Intent(FloatingWindowIcon.this, FloatingWindowInterface.class));
            }
        });

        // TYPE_PHONE puts the window above other apps. FLAG_NOT_FOCUSABLE leaves key input to the
        // app below. TRANSLUCENT allows see-through pixels around the icon.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(chatheadView, params);
    }
}
