/*
 * Callback that hands the listener the current Editable of an edited text.
 */
package com.solsator.www.common.views;

import android.text.Editable;

/**
 * EditText内容的监听器
 */
public interface EditableListener {
    public void onTextChange(Editable text);
}
