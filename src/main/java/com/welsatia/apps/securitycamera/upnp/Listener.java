/*
 * UpnpUtil's request methods report their results through these two callbacks.
 */
package com.welsatia.apps.securitycamera.upnp;

/**
 * Result of a UPnP request: exactly one of the two methods is called, off the UI thread.
 */
public interface Listener {
    void onSuccess();

    void onFailure();
}
