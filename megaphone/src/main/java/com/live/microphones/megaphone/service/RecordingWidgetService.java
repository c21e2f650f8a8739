/*
 * onCreate builds an ImageView, adds it as an overlay window at the top-left corner and makes a
 * tap start RecordingActivity and stop the service. onDestroy removes that same view, so both
 * fields are set in onCreate and read in onDestroy. Binding is not supported.
 */
package com.live.microphones.megaphone.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.live.microphones.megaphone.R;
import com.live.microphones.megaphone.activities.RecordingActivity;

/**
 * Shows a small floating widget over other apps while a recording runs. Tapping it brings the
 * recording screen back.
 */
public class RecordingWidgetService extends Service {
    private WindowManager windowManager;
    private ImageView widget;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        widget = new ImageView(this);
        widget.setImageResource(R.drawable.ic_record);
        // TYPE_APPLICATION_OVERLAY exists only from API 26 (Android O), and apps that target 26 or
        // higher must use it; older devices fall back to TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the window underneath, and TRANSLUCENT lets the
        // transparent parts of the icon show through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(RecordingWidgetService.this, RecordingActivity.class);
                // NEW_TASK is required to start an activity from a Service context.
                // REORDER_TO_FRONT brings an existing RecordingActivity forward instead of
                // creating another one.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                // Stopping the service leads to onDestroy, which takes the widget off the screen.
                stopSelf();
            }
        });
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(widget, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(widget);
    }
}
