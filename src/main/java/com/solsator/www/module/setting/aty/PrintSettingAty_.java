/*
 * Makes the annotations on PrintSettingAty work at runtime. onCreate builds the prefs and
 * registers this activity for view-change callbacks. Setting the layout then fires onViewChanged,
 * which looks up the views, attaches listeners that forward to the parent's handler methods, and
 * runs setupViews. Tapping a device row runs deviceList, which calls connectDevice; that override
 * runs the parent's blocking connect on BackgroundExecutor. The parent then calls onConnected or
 * onConnectFailed from that worker thread, and those overrides post the parent bodies to the main
 * looper through handler_.
 */
package com.solsator.www.module.setting.aty;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.solsator.www.common.AppPrefs;

import java.io.OutputStream;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires prefs, view fields, listeners and thread hops onto PrintSettingAty. Start
 * it through intentBuilder so this class is the one launched.
 */
public final class PrintSettingAty_ extends PrintSettingAty
        implements HasViews, OnViewChangedListener {

    /**
     * Each activity gets its own notifier. Every setContentView overload fires it, so every call
     * rebinds the view fields and runs setupViews again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted from the connect worker thread runs on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate, so the listener registered
        // in init_ attaches to this activity's notifier. The previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds the views and then runs setupViews.
        setContentView(R.layout.ac_print_setting);
    }

    private void init_(Bundle savedInstanceState) {
        // Built before the layout is set, because setupViews reads blPrintPref and autoPrintPref
        // through this field.
        prefs = new AppPrefs(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrintSettingAtyIntentBuilder intentBuilder(Context context) {
        return new PrintSettingAtyIntentBuilder(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the first back press is routed to onBackPressed by hand.
        if (((SdkVersionHelper.getSdkInt()) < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The normal key handling still runs after the manual onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks its id. Listeners are set only on views that
        // were found.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        // The layout ids do not match the field names, so each lookup names its id. setupViews
        // uses the switches and the list without null checks, so a renamed id fails there.
        blPrintSwitch = ((CompoundButton) hasViews.findViewById(R.id.cb_bl_print));
        autoPrintSwitch = ((CompoundButton) hasViews.findViewById(R.id.cb_auto_print));
        disconnectText = ((TextView) hasViews.findViewById(R.id.tv_disconnect));
        deviceList = ((ListView) hasViews.findViewById(R.id.lv_devices));
        if (disconnectText != null) {
            disconnectText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PrintSettingAty_.this.disconnectText();
                }
            });
        }
        if (blPrintSwitch != null) {
            blPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    PrintSettingAty_.this.blPrintSwitch(b);
                }
            });
        }
        if (autoPrintSwitch != null) {
            autoPrintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    PrintSettingAty_.this.autoPrintSwitch(b);
                }
            });
        }
        if (deviceList != null) {
            deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used as an index into devices, which setupViews fills in
                    // the same order as the adapter's rows.
                    PrintSettingAty_.this.deviceList(position);
                }
            });
        }
        // The listeners are attached first. Calling setChecked in setupViews therefore fires them
        // whenever the stored value differs from the layout's initial state, and they write that
        // same value back to prefs.
        setupViews();
    }

    @Override
    public void onConnected(final BluetoothDevice device, final BluetoothSocket socket, final OutputStream output) {
        // Posted to the main looper so the super call runs on the UI thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The qualified super call runs the parent's body; calling onConnected here would
                // post this override again.
                PrintSettingAty_.super.onConnected(device, socket, output);
            }
        });
    }

    @Override
    public void onConnectFailed() {
        // The failure toast and setResult(10) touch the activity, so they are posted to the main
        // thread like onConnected.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PrintSettingAty_.super.onConnectFailed();
            }
        });
    }

    @Override
    public void connectDevice(final BluetoothDevice device) {
        // Returns at once, so the item click on the UI thread is not blocked while
        // socket.connect() waits for the printer.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PrintSettingAty_.super.connectDevice(device);
                } catch (Throwable e) {
                    // The parent catches IOException itself, so only other throwables reach here.
                    // They go to the default uncaught handler rather than being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
