/*
 * Encodes a raw secret and compares a raw secret with an encoded one.
 */
package com.velvinix.mqtt.auth;

public interface SecretEncoder {

    String encode(CharSequence rawSecret);

    boolean matches(CharSequence rawSecret, String encodedSecret);
}
