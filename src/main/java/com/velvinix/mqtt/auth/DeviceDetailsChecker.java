/*
 * Validates a loaded device, throwing to refuse it.
 */
package com.velvinix.mqtt.auth;

public interface DeviceDetailsChecker {

    void check(DeviceDetails device);
}
