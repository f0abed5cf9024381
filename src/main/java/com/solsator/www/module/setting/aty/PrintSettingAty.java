package com.solsator.www.module.setting.aty;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.xfli_seller.wm.R;

import com.analytics.agent.StatisticsAgent;
import com.solsator.www.base.view.BaseAty;
import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.crypto.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth print settings: pick a paired printer, toggle printing and auto-print, disconnect.
 * The printer link is kept in static fields and the ESC/POS commands below write to it. Start
 * PrintSettingAty_, not this class.
 */
@EActivity(R.layout.ac_print_setting)
public class PrintSettingAty extends BaseAty {

    /** Serial port profile, which Bluetooth receipt printers speak. */
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final Charset GBK = Charset.forName("GBK");

    public static BluetoothDevice connectedDevice;
    public static BluetoothSocket printerConnection;
    public static OutputStream printerOutput;

    @ViewById
    Toolbar toolbar;
    @ViewById
    CompoundButton blPrintSwitch;
    @ViewById
    CompoundButton autoPrintSwitch;
    @ViewById
    TextView disconnectText;
    @ViewById
    ListView deviceList;
    @Pref
    AppPrefs prefs;

    // Same order as the rows of deviceList.
    List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @AfterViews
    void setupViews() {
        setSupportActionBar(toolbar);
        ActionBar ab = initActionBar();
        if (null != ab) {
            ab.setTitle("打印设置");
        }

        blPrintSwitch.setChecked(prefs.blPrintPref().get());
        autoPrintSwitch.setChecked(prefs.autoPrintPref().get());

        List<String> names = new ArrayList<String>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(device);
                names.add(device.getName() != null ? device.getName() : device.getAddress());
            }
        }
        deviceList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @CheckedChange
    void blPrintSwitch(boolean isChecked) {
        prefs.edit().blPrintEditor().put(isChecked).apply();
    }

    @CheckedChange
    void autoPrintSwitch(boolean isChecked) {
        prefs.edit().autoPrintEditor().put(isChecked).apply();
    }

    @ItemClick
    void deviceList(int position) {
        // Only one printer at a time, and most printers take one link: the old one goes first.
        closeConnection();
        connectDevice(devices.get(position));
    }

    @Background
    void connectDevice(BluetoothDevice device) {
        // connect() blocks until the printer answers or the attempt fails.
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            onConnected(device, socket, socket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            onConnectFailed();
        }
    }

    @UiThread
    void onConnected(BluetoothDevice device, BluetoothSocket socket, OutputStream output) {
        connectedDevice = device;
        printerConnection = socket;
        printerOutput = output;
        ToastUtils.showToast(this, "连接成功");
        setResult(RESULT_OK);
        finish();
    }

    @UiThread
    void onConnectFailed() {
        ToastUtils.showToast(this, "连接失败");
        // The old link was closed before this attempt, so nothing is connected now.
        setResult(10);
    }

    @Click
    void disconnectText() {
        closeConnection();
        // SettingAty reads 10 as "not connected".
        setResult(10);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }

    /**
     * Closes the printer link quietly; safe to call when nothing is connected.
     */
    public static void closeConnection() {
        if (printerConnection != null) {
            try {
                printerConnection.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        connectedDevice = null;
        printerConnection = null;
        printerOutput = null;
    }

    // ESC/POS commands. Each writes straight to printerOutput.

    private static void write(byte[] data) throws IOException {
        printerOutput.write(data);
    }

    /** ESC @: reset the printer. */
    public static void initPrinter() throws IOException {
        write(new byte[]{0x1B, 0x40});
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static void setAlignment(int n) throws IOException {
        write(new byte[]{0x1B, 0x61, (byte) n});
    }

    /** ESC E n: bold on or off. */
    public static void setBold(boolean bold) throws IOException {
        write(new byte[]{0x1B, 0x45, (byte) (bold ? 1 : 0)});
    }

    /** GS ! n: width and height multiples, e.g. 0x00 normal, 0x11 double. */
    public static void setTextSize(int n) throws IOException {
        write(new byte[]{0x1D, 0x21, (byte) n});
    }

    public static void printText(String text) throws IOException {
        write(text.getBytes(GBK));
    }

    public static void printSpaces(int n) throws IOException {
        if (n <= 0) {
            return;
        }
        byte[] spaces = new byte[n];
        for (int i = 0; i < n; i++) {
            spaces[i] = ' ';
        }
        write(spaces);
    }

    public static void newLine() throws IOException {
        write(new byte[]{0x0A});
    }

    /** A line break first, then the text. */
    public static void printLine(String text) throws IOException {
        newLine();
        printText(text);
    }

    /** ESC d n: print and feed n lines. */
    public static void feedLines(int n) throws IOException {
        write(new byte[]{0x1B, 0x64, (byte) n});
    }

    public static void finishPrint() throws IOException {
        printerOutput.flush();
    }
}
