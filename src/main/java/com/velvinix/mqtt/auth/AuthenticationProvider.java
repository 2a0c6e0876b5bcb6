/*
 * Verifies an Authentication, returning it marked authenticated or throwing.
 */
package com.velvinix.mqtt.auth;

public interface AuthenticationProvider {

    Authentication authentication(Authentication authentication) throws AuthenticationException;
}
