/*
 * Authentication failure subtype for a device that is disabled.
 */
package com.velvinix.mqtt.auth;

/**
 * device已禁用
 */
public class DisabledException extends AuthenticationException {


    public DisabledException(String message) {
        super(message);
    }
}
