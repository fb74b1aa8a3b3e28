/*
 * Stand-in for the Unity ads adapter's event types: the two error kinds ads.event reports.
 */
package com.unity3d.scar.adapter.common;

public enum GMAEvent {
    INTERNAL_LOAD_ERROR,
    INTERNAL_SHOW_ERROR
}
