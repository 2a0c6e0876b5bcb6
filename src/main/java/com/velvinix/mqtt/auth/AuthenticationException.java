/*
 * Unchecked base exception for failed device authentication, with a message and an optional cause.
 */
package com.velvinix.mqtt.auth;

/**
 * 认证失败
 */
public class AuthenticationException extends RuntimeException {


    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
