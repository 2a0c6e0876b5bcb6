/*
 * Stored record of a device: identity, expected secret and enabled state.
 */
package com.velvinix.mqtt.auth;

public interface DeviceDetails {

    String getProductKey();

    String getDeviceName();

    String getDeviceSecret();

    boolean isEnabled();
}
