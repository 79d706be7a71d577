/*
 * Plain holder that SystemInfo.getMemInfo fills by writing the public fields directly.
 */
package com.welsatia.apps.securitycamera.upnp;

/**
 * Memory figures of /proc/meminfo in kB; -1 when they could not be read.
 */
public class MemoryInfo {
    public long free = -1;
    public long total = -1;
}
