/*
 * Plays a bundled order alert sound when a JPush notification-received broadcast arrives and the
 * sound preference is enabled; the generated subclass injects the preference first.
 */
package com.solsator.www.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import cn.jpush.android.api.JPushInterface;
import cn.xfli_seller.wm.R;

import com.solsator.www.common.AppPrefs;

import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 极光推送接受：收到通知时按设置播放新订单提示音
 */
@EReceiver
public class JpushReceiver extends BroadcastReceiver {
	/**
	 * Created on the first play, then reused for later broadcasts; null until then.
	 */
	MediaPlayer player;
	@Pref AppPrefs settings;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			if (settings.videoNotifyPref().get()) {
				if (null != player) {
					// Skips restarting while the sound is still playing.
					if (!player.isPlaying()) {
						player.start();
					}
				} else {
					player = MediaPlayer.create(context, R.raw.receiver_order);
					player.start();
				}
			}			
		}
	}
}
