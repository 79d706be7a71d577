/*
 * Logs to the active log whether removing the UPnP entry succeeded; neither outcome triggers any
 * further action.
 */
package com.welsatia.apps.securitycamera;

class UpnpRemoveCallback implements com.welsatia.apps.securitycamera.upnp.Listener {

    final MainActivity activity;

    UpnpRemoveCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // 開放先の削除ができた場合
        AppUtils.writeActiveLog("UPnp remove Success.");
    }

    @Override
    public void onFailure() {
        // 開放先の削除に失敗した場合
        AppUtils.writeActiveLog("UPnp remove failed.");
    }
}
