/*
 * Callback contract for a settings dialog: confirm, dismiss, or item selection.
 */
package com.solsator.www.module.setting.callback;

public interface SettingListener {
	void onConfirm();

	void onDismiss();

	void onSelected(int itemId);
}
