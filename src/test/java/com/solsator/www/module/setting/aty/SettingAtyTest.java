/*
 * Robolectric tests of the settings screen, launched fresh before each test after the new-order
 * sound is registered with ShadowMediaPlayer. The tests tap rows through click and check what
 * follows: the stored sound setting, the JPushInterface.stopped flag, the player's state, started
 * intents, the version-check dialog and toasts, and the printer connect text after an activity
 * result. The version test changes the server's release build under its lock, then stops the
 * server for the no-reply case.
 */
package com.solsator.www.module.setting.aty;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;
import com.solsator.www.base.browser.GeneralBrowserAty_;
import com.solsator.www.common.AppPrefs;
import com.solsator.www.common.views.ChoiceDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class SettingAtyTest extends AppTest {
    private SettingAty_ screen;

    @Before
    public void open() {
        // Robolectric's media player rejects a data source with no registered info. This gives the
        // sound a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + R.raw.receiver_order), new ShadowMediaPlayer.MediaInfo(100, 0));
        screen = launch(SettingAty_.class, new Intent(context, SettingAty_.class));
    }

    /** Clicks the view and returns what tv_notify then says. */
    private String click(int id) {
        screen.findViewById(id).performClick();
        // The text is read right after performClick, which runs the click listener before
        // returning.
        return text(screen.getWindow().getDecorView(), R.id.tv_notify);
    }

    /** The sound switch flips the stored setting, stops or resumes push and says which. */
    @Test
    public void soundSwitchFlipsSettingAndPush() {
        AppPrefs prefs = new AppPrefs(context);
        // stopped is static and outlives a test, so it is reset first.
        JPushInterface.stopped = false;
        assertEquals(context.getString(R.string.open_video_notify), text(screen.getWindow().getDecorView(), R.id.tv_notify));
        // The first tap turns sound off: the text becomes the close message, the setting false and
        // push stopped. The second tap reverses all three.
        assertEquals(context.getString(R.string.close_video_notify), click(R.id.ll_switch));
        assertFalse(prefs.videoNotifyPref().get());
        assertTrue(JPushInterface.stopped);
        assertEquals(context.getString(R.string.open_video_notify), click(R.id.ll_switch));
        assertTrue(prefs.videoNotifyPref().get());
        assertFalse(JPushInterface.stopped);
    }

    /** Play starts the new-order sound; a tap while it plays starts a fresh player. */
    @Test
    public void playStartsSound() {
        click(R.id.ll_try_listen);
        // The first player is kept to show it reaches END, that is, released, when the second tap
        // makes a new one. screen.player then holds the new, started player.
        MediaPlayer first = screen.player;
        assertEquals(State.STARTED, shadowOf(first).getState());
        click(R.id.ll_try_listen);
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(State.STARTED, shadowOf(screen.player).getState());
    }

    /** The printer help row opens the help page under its title. */
    @Test
    public void printerHelpOpensBrowser() {
        click(R.id.tv_printer_install);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(GeneralBrowserAty_.class.getName(), page.getComponent().getClassName());
        assertEquals("http://wm.example/m.php?mod=help.printer", page.getStringExtra("m_url"));
        assertEquals(context.getString(R.string.printer_install), page.getStringExtra("m_title"));
    }

    /** Check version offers the update (立即升级 opens the release) or, when newest, says so; no reply closes the loading. */
    @Test
    public void checkVersionOffersUpdateOrSaysNewest() throws Exception {
        click(R.id.tv_check_version);
        // Waits for a ChoiceDialog, not just any dialog, since a loading dialog is shown while the
        // check runs.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChoiceDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView upgrade = (TextView) dialog.findViewById(R.id.btn_two);
        assertEquals("立即升级", upgrade.getText().toString());
        upgrade.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.takeaway.example/download/seller-1.2.0.apk", view.getDataString());
        // Lowering the server's release build makes the app's build count as newest, so the next
        // check toasts is_newest instead of offering an update.
        synchronized (server) {
            server.release.build = 20160101;
        }
        click(R.id.tv_check_version);
        waitForToast(context.getString(R.string.is_newest));

        server.stop();
        click(R.id.tv_check_version);
        // Runs queued main-looper work so the failed request can close the loading dialog before
        // the wait checks it.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The connect state says not connected when print settings come back with 10. */
    @Test
    public void printSettingResult10ShowsNoConnect() {
        TextView state = (TextView) screen.findViewById(R.id.tv_connect_state);
        // The label is set to connected text first, so the assert proves that result code 10
        // rewrote it. The started intent is fed back with that code and no data.
        state.setText("已连接设备：X");
        click(R.id.ll_config_printer);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 10, null);
        assertEquals(context.getString(R.string.no_connect), state.getText().toString());
    }
}
