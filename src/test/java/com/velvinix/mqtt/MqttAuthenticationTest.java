/*
 * Checks MqttAuthentication against the TestSupport device table. A matching secret must
 * authenticate, and each kind of failure must raise its own exception type.
 */
package com.velvinix.mqtt;

import com.velvinix.mqtt.auth.BadSecretException;
import com.velvinix.mqtt.auth.DeviceAuthentication;
import com.velvinix.mqtt.auth.DeviceNotFoundException;
import com.velvinix.mqtt.auth.DisabledException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MqttAuthenticationTest {

    private final MqttAuthentication mqttAuthentication = TestSupport.authentication();

    @Test
    void authenticatesDeviceWithMatchingSecret() {
        assertTrue(mqttAuthentication.authentication(new DeviceAuthentication("pk1", "lamp", "s3cret")).isAuthenticated());
    }

    @Test
    void refusesWrongSecretDisabledAndUnknownDevice() {
        // Lamp is enabled with secret s3cret, so only the secret is wrong here. Fan has the right
        // secret but is disabled. Nobody has no entry, so the lookup returns null.
        assertThrows(BadSecretException.class,
                () -> mqttAuthentication.authentication(new DeviceAuthentication("pk1", "lamp", "wrong")));
        assertThrows(DisabledException.class,
                () -> mqttAuthentication.authentication(new DeviceAuthentication("pk1", "fan", "s3cret")));
        assertThrows(DeviceNotFoundException.class,
                () -> mqttAuthentication.authentication(new DeviceAuthentication("pk1", "nobody", "s3cret")));
    }
}
