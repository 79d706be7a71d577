/*
 * Consumes Search and Back for the clear dialog so neither key can dismiss it. Any other key
 * returns false and is handled as usual.
 */
package com.welsatia.apps.securitycamera;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ClearActiveLogKeyListener implements DialogInterface.OnKeyListener {
	final ClearActiveLogClickListener parent;
	
	ClearActiveLogKeyListener(ClearActiveLogClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
            return true;// 検索ボタン、戻るボタンは無効とする。
        }
        return false;
	}
}
