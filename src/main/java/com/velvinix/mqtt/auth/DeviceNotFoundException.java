/*
 * Authentication failure subtype for a device that cannot be found.
 */
package com.velvinix.mqtt.auth;

/**
 * device不存在
 */
public class DeviceNotFoundException extends AuthenticationException {


    public DeviceNotFoundException(String message) {
        super(message);
    }
}
