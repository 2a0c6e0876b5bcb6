/*
 * Treats secrets as stored in plain form: encode returns the text unchanged and matches compares
 * the UTF-8 bytes of both.
 */
package com.velvinix.mqtt.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DefaultSecretEncoder implements SecretEncoder {

    @Override
    public String encode(CharSequence rawSecret) {
        return rawSecret.toString();
    }

    @Override
    public boolean matches(CharSequence rawSecret, String encodedSecret) {
        if (encodedSecret == null) {
            return false;
        }
        // MessageDigest.isEqual checks every byte rather than stopping at the first difference;
        // unequal lengths give false.
        return MessageDigest.isEqual(rawSecret.toString().getBytes(StandardCharsets.UTF_8),
                encodedSecret.getBytes(StandardCharsets.UTF_8));
    }
}
