package com.solsator.www.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.solsator.www.AppTest;
import com.solsator.www.common.AppPrefs;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class JpushReceiverTest extends AppTest {
    private final Intent notice = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);

    @Before
    public void registerSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/"
                + R.raw.receiver_order), new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Sends the notice as the SDK does and returns the manifest's receiver that got it. */
    private JpushReceiver push() {
        context.sendBroadcast(notice);
        shadowOf(Looper.getMainLooper()).idle();
        List<BroadcastReceiver> receivers = shadowOf((Application) context).getReceiversForIntent(notice);
        assertEquals(1, receivers.size());
        return (JpushReceiver) receivers.get(0);
    }

    /** With the sound on, a notice plays the sound; a second notice while it plays does not restart it. */
    @Test
    public void noticePlaysSoundOnce() {
        MediaPlayer player = push().player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertSame(player, push().player);
        assertEquals(40, player.getCurrentPosition());
    }

    /** With the sound setting off, a notice makes no sound. */
    @Test
    public void noticeSilentWhenSoundOff() {
        new AppPrefs(context).edit().videoNotifyEditor().put(false).apply();
        assertNull(push().player);
    }
}
