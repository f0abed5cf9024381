/*
 * Drives the app's Bluetooth printing against a simulated adapter with one bonded printer. The
 * printer's socket writes into an in-memory Paper stream, so each test can read back the exact
 * receipt bytes. The connection lives in static fields of the print-settings class, and a link
 * made by connect() is used later by the order details. Tests set the print switches through the
 * preferences before opening screens. They then check button visibility, the receipt layout in
 * GBK, printing triggered by accepting an order, and how write failures and a lost bond drop the
 * link.
 */
package com.solsator.www.module.main.aty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;
import com.solsator.www.common.AppPrefs;
import com.solsator.www.module.order.aty.OrderInfoAty_;
import com.solsator.www.module.setting.aty.PrintSettingAty;
import com.solsator.www.module.setting.aty.PrintSettingAty_;
import com.solsator.www.module.setting.aty.SettingAty_;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;

import lanritra.unity.SellerOrder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Bluetooth printer: connecting it in settings, the print switches, receipts and bond loss. */
public class PrinterTest extends AppTest {

    /** The printer's end of the RFCOMM socket: keeps every byte the app writes. */
    static class Paper extends PipedOutputStream {
        /**
         * Holds every byte the app writes, in order, for the receipt assertions.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /**
         * When set, every write throws an IOException, so a print attempt fails part-way.
         */
        boolean broken;

        @Override
        public void write(int b) throws IOException {
            // Single-byte writes go through the array overload, so the broken flag covers them
            // too.
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (broken) {
                throw new IOException("Broken pipe");
            }
            bytes.write(b, off, len);
        }

        String text() {
            // The receipt assertions assume the app encodes its text in GBK, two bytes per Chinese
            // character. Decoding with another charset would garble every comparison.
            return new String(bytes.toByteArray(), Charset.forName("GBK"));
        }
    }

    /**
     * A new Paper for each test, wired to the paired printer's socket in the setup below.
     */
    final Paper paper = new Paper();
    BluetoothDevice device;
    AppPrefs prefs;

    @Before
    public void pairPrinter() throws Exception {
        // Sets up an enabled adapter with exactly one device, named and bonded so it shows in the
        // print-settings list, and sends that device's RFCOMM socket output to paper.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("XP-58");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(device.createRfcommSocketToServiceRecord(null)).setOutputStream(paper);
        // Gives the tests direct access to the print switches that the screens read and write.
        prefs = new AppPrefs(context);
    }

    /**
     * A null intent launches the screen on its own. Otherwise the intent started by the settings
     * screen is used, so the result can go back to it.
     */
    private PrintSettingAty_ openPrintSetting(Intent intent) {
        return launch(PrintSettingAty_.class, intent != null ? intent : new Intent(context, PrintSettingAty_.class));
    }

    private void connect(PrintSettingAty_ screen) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.lv_devices);
        // Taps the first and only bonded device. The screen closes itself once the connection
        // succeeds, which is what the wait detects.
        list.performItemClick(null, 0, 0);
        waitUntil(screen::isFinishing);
    }

    private OrderInfoAty_ openOrder(String id) throws Exception {
        OrderInfoAty_ info = launch(OrderInfoAty_.class, OrderInfoAty_.newIntentBuilder(context).orderId(id).get());
        // The details load after launch, so the wait ends once the order number on screen matches.
        waitUntil(() -> text(info.getWindow().getDecorView(), R.id.tv_order_id).equals(id));
        return info;
    }

    private static String settingState(Activity settings) {
        return text(settings.getWindow().getDecorView(), R.id.tv_connect_state);
    }

    /** Taps the first new order's accept button in the main screen's "no" tab and confirms. */
    private SellerOrder acceptFirstNewOrder() throws Exception {
        MainAty_ main = launch(MainAty_.class, new Intent(context, MainAty_.class));
        // Waits for the new-orders fragment, its view and more than two list entries, since each
        // of them appears only after launch.
        waitUntil(() -> main.orderPagerAdapter.fragmentNo != null && main.orderPagerAdapter.fragmentNo.getView() != null
                && ((ListView) main.orderPagerAdapter.fragmentNo.getView().findViewById(R.id.listview)).getCount() > 2);
        ListView list = (ListView) main.orderPagerAdapter.fragmentNo.getView().findViewById(R.id.listview);
        // Position 1 holds the first order, which must still have status "1" before it is
        // accepted.
        SellerOrder order = (SellerOrder) list.getAdapter().getItem(1);
        assertEquals("1", order.status);
        // The accept button belongs to the row view, so the row is built from the adapter and its
        // button clicked. The dialog's second button then confirms.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_two).performClick();
        return order;
    }

    /** The settings screen's printer row connects the paired printer, then shows its name. */
    @Test
    public void connectsPairedPrinterFromSettings() throws Exception {
        SettingAty_ settings = launch(SettingAty_.class, new Intent(context, SettingAty_.class));
        settings.findViewById(R.id.ll_config_printer).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(PrintSettingAty_.class.getName(), started.intent.getComponent().getClassName());
        PrintSettingAty_ screen = openPrintSetting(started.intent);
        assertEquals("XP-58", ((ListView) screen.findViewById(R.id.lv_devices)).getAdapter().getItem(0));
        connect(screen);
        // Because these fields are static, a settings screen launched later still shows the
        // connected printer.
        assertSame(device, PrintSettingAty.connectedDevice);
        assertTrue(PrintSettingAty.printerConnection.isConnected());
        assertSame(paper, PrintSettingAty.printerOutput);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is handed back by hand, and only then does the settings row update its text.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("已连接设备：XP-58", settingState(settings));
        assertEquals("已连接设备：XP-58", settingState(launch(SettingAty_.class, new Intent(context, SettingAty_.class))));
    }

    /** The switches persist and show their state again; disconnect closes the link and returns 10. */
    @Test
    public void switchesPersistAndDisconnectClosesLink() throws Exception {
        PrintSettingAty_ screen = openPrintSetting(null);
        ((CompoundButton) screen.findViewById(R.id.cb_bl_print)).performClick();
        ((CompoundButton) screen.findViewById(R.id.cb_auto_print)).performClick();
        assertTrue(prefs.blPrintPref().get());
        assertTrue(prefs.autoPrintPref().get());
        connect(screen);
        // The socket is kept now because disconnect clears the static field, and the test still
        // has to check that the socket itself was closed.
        BluetoothSocket socket = PrintSettingAty.printerConnection;
        SettingAty_ settings = launch(SettingAty_.class, new Intent(context, SettingAty_.class));
        settings.findViewById(R.id.ll_config_printer).performClick();
        Intent toPrint = shadowOf(settings).getNextStartedActivityForResult().intent;

        // Reopening shows the saved switch state, and the next auto-print tap turns that switch
        // off again.
        PrintSettingAty_ again = openPrintSetting(toPrint);
        assertTrue(((CompoundButton) again.findViewById(R.id.cb_bl_print)).isChecked());
        ((CompoundButton) again.findViewById(R.id.cb_auto_print)).performClick();
        assertFalse(prefs.autoPrintPref().get());
        again.findViewById(R.id.tv_disconnect).performClick();
        assertFalse(socket.isConnected());
        assertNull(PrintSettingAty.connectedDevice);
        assertNull(PrintSettingAty.printerConnection);
        assertNull(PrintSettingAty.printerOutput);
        assertEquals(10, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        // Result 10 makes the settings row report that no printer is connected.
        shadowOf(settings).receiveResult(toPrint, 10, null);
        assertEquals("未连接打印机", settingState(settings));
    }

    /** A failed reconnect drops the old link, keeps the screen open and leaves settings showing no printer. */
    @Test
    public void failedReconnectShowsNoPrinter() throws Exception {
        // Connects once, so the reconnect below starts from a live link.
        connect(openPrintSetting(null));
        SettingAty_ settings = launch(SettingAty_.class, new Intent(context, SettingAty_.class));
        settings.findViewById(R.id.ll_config_printer).performClick();
        Intent toPrint = shadowOf(settings).getNextStartedActivityForResult().intent;
        PrintSettingAty_ screen = openPrintSetting(toPrint);
        // Tapping the printer closes the old link first, the same socket, so connecting again fails.
        ((ListView) screen.findViewById(R.id.lv_devices)).performItemClick(null, 0, 0);
        waitForToast("连接失败");
        assertNull(PrintSettingAty.printerOutput);
        assertFalse(screen.isFinishing());
        // Whatever result code the screen set is handed back, and settings must still show no
        // printer.
        shadowOf(settings).receiveResult(toPrint, shadowOf(screen).getResultCode(), null);
        assertEquals("未连接打印机", settingState(settings));
    }

    /** The detail's print button prints the receipt of the order on screen. */
    @Test
    public void detailPrintsReceipt() throws Exception {
        login();
        // Bluetooth printing is switched on through the preferences before any screen reads it,
        // since the print button stays hidden while it is off.
        prefs.edit().blPrintEditor().put(true).apply();
        connect(openPrintSetting(null));
        View print = openOrder("201606010014").findViewById(R.id.tv_print);
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        byte[] bytes = paper.bytes.toByteArray();
        // Only the first two bytes are compared as raw values. The rest of the output is checked
        // as text.
        assertArrayEquals(new byte[]{0x1B, 0x40}, new byte[]{bytes[0], bytes[1]});
        String receipt = paper.text();
        assertTrue(receipt.contains("老王黄焖鸡（中关村店）"));
        // Item rows are 32 columns wide. The name is padded to 19 bytes, here 5 characters at two
        // bytes each plus 9 spaces. The quantity, price and line total follow in 1+6+6=13 columns.
        assertTrue(receipt.contains("\n红烧牛肉面" + " ".repeat(9) + "1    22    22"));
        // 3 characters make 6 bytes, and 13 spaces pad them to the same 19 columns.
        assertTrue(receipt.contains("\n冰红茶" + " ".repeat(13) + "3   3.5  10.5"));
        assertTrue(receipt.contains("\n紫菜蛋花汤" + " ".repeat(9) + "1     6     6"));
        // The total row spans the same 32 columns: 4 label bytes, 24 spaces and a 4-character
        // amount.
        assertTrue(receipt.contains("\n合计" + " ".repeat(24) + "43.5"));
        assertTrue(receipt.contains("\n地址：北京市海淀区知春路113号"));
    }

    /** The print button stays hidden for a new order and with Bluetooth printing off. */
    @Test
    public void printButtonHiddenForNewOrderOrPrintingOff() throws Exception {
        login();
        prefs.edit().blPrintEditor().put(true).apply();
        connect(openPrintSetting(null));
        // This order is still new, so its print button stays hidden even with a printer connected.
        assertEquals(View.GONE, openOrder("201606010001").findViewById(R.id.tv_print).getVisibility());
        prefs.edit().blPrintEditor().put(false).apply();
        // Turning Bluetooth printing off hides the button on the same order that showed it before.
        assertEquals(View.GONE, openOrder("201606010014").findViewById(R.id.tv_print).getVisibility());
    }

    /** Accepting from the list with auto-print on prints that order's receipt. */
    @Test
    public void acceptFromListAutoPrints() throws Exception {
        login();
        // Only auto-print is enabled, so accepting an order is the one thing that can trigger the
        // receipt.
        prefs.edit().autoPrintEditor().put(true).apply();
        connect(openPrintSetting(null));
        SellerOrder order = acceptFirstNewOrder();
        // Printing follows the accept, so the test waits until the order's address reaches the
        // paper.
        waitUntil(() -> paper.text().contains("地址：" + order.u_address));
        // The accept itself must reach the server and move the order to status "7".
        assertEquals("7", server.order(order.orderid).status);
    }

    /** Without a printer the print button is hidden, and printing anyway asks to reconnect. */
    @Test
    public void noPrinterAsksToReconnect() throws Exception {
        login();
        prefs.edit().blPrintEditor().put(true).apply();
        View print = openOrder("201606010014").findViewById(R.id.tv_print);
        // connect() is not called here, so no printer is linked and the button starts hidden.
        assertEquals(View.GONE, print.getVisibility());
        // performClick runs the listener even on a hidden view, which drives the print path
        // without a printer.
        print.performClick();
        assertEquals("打印机已断开，请到设置中重新连接打印机", ShadowToast.getTextOfLatestToast());
        prefs.edit().autoPrintEditor().put(true).apply();
        // Clears the earlier identical toast, so the wait can only match the one raised by
        // auto-print after the accept.
        ShadowToast.reset();
        acceptFirstNewOrder();
        waitForToast("打印机已断开，请到设置中重新连接打印机");
    }

    /** A write failure mid-print tells the user and drops the link. */
    @Test
    public void printFailureClosesLink() throws Exception {
        login();
        prefs.edit().blPrintEditor().put(true).apply();
        connect(openPrintSetting(null));
        // Makes the next write throw, so the print fails after the link is up.
        paper.broken = true;
        openOrder("201606010014").findViewById(R.id.tv_print).performClick();
        assertEquals("打印失败", ShadowToast.getTextOfLatestToast());
        // The failure drops the output stream, so a later print needs a fresh connection.
        assertNull(PrintSettingAty.printerOutput);
    }

    /** A bond change closes the link only once the printer itself is no longer bonded. */
    @Test
    public void losingBondClosesLink() throws Exception {
        connect(openPrintSetting(null));
        // The main screen is launched so that its handling of bond changes is active while the
        // broadcasts are sent.
        launch(MainAty_.class, new Intent(context, MainAty_.class));
        Intent bondChanged = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        context.sendBroadcast(bondChanged);
        // Gives the first broadcast a pass to be handled. The link must survive because the device
        // is still bonded.
        waitUntil(() -> true);
        assertNotNull(PrintSettingAty.printerOutput);
        // Only now does the device report no bond, so the same broadcast drops the link and
        // toasts.
        shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
        context.sendBroadcast(bondChanged);
        waitForToast("蓝牙设备已断开");
        assertNull(PrintSettingAty.printerOutput);
        assertNull(PrintSettingAty.connectedDevice);
    }

    /** A food name over 16 bytes puts its numbers on the next line; 16 bytes keeps them on its own. */
    @Test
    public void longFoodNameWrapsNumbers() throws Exception {
        synchronized (server) {
            // Both names are changed on the server before login, so the order detail loads them.
            server.order("201606010014").attrs.get(0).name = "秘制黄焖鸡米饭大份A";
            server.order("201606010014").attrs.get(1).name = "冰镇柠檬红茶大杯";
        }
        login();
        prefs.edit().blPrintEditor().put(true).apply();
        connect(openPrintSetting(null));
        openOrder("201606010014").findViewById(R.id.tv_print).performClick();
        String receipt = paper.text();
        // The first name is 9 Chinese characters plus one letter, which makes 19 bytes and goes
        // over the 16-byte limit. Its numbers therefore move to a new line indented by the full 19
        // columns.
        assertTrue(receipt.contains("\n秘制黄焖鸡米饭大份A\n" + " ".repeat(19) + "1    22    22"));
        // The second name is 8 characters, exactly 16 bytes, so its numbers stay on the same line
        // after 3 spaces of padding to column 19.
        assertTrue(receipt.contains("\n冰镇柠檬红茶大杯" + " ".repeat(3) + "3   3.5  10.5"));
    }
}
