/*
 * Thrown by DefaultAuthenticationProvider when the sent secret is null or differs from the stored
 * one.
 */
package com.velvinix.mqtt.auth;

/**
 * secret不匹配
 */
public class BadSecretException extends AuthenticationException {


    public BadSecretException(String message) {
        super(message);
    }

    public BadSecretException(String message, Throwable cause) {
        super(message, cause);
    }
}
