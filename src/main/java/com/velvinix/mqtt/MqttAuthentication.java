/*
 * Facade the verticle uses to check device credentials; it owns a DefaultAuthenticationProvider
 * whose lookup service must be injected through setDeviceDetailsService before any device is
 * authenticated.
 */
package com.velvinix.mqtt;

import com.velvinix.mqtt.auth.Authentication;
import com.velvinix.mqtt.auth.AuthenticationProvider;
import com.velvinix.mqtt.auth.DefaultAuthenticationProvider;
import com.velvinix.mqtt.auth.DeviceDetailsService;

public class MqttAuthentication {

    private final AuthenticationProvider authenticationProvider = new DefaultAuthenticationProvider();


    public Authentication authentication(Authentication authentication) {
        return authenticationProvider.authentication(authentication);
    }

    /**
     * The cast always succeeds because the field is only ever a DefaultAuthenticationProvider.
     */
    public void setDeviceDetailsService(DeviceDetailsService deviceDetailsService) {
        ((DefaultAuthenticationProvider) authenticationProvider).setDeviceDetailsService(deviceDetailsService);
    }
}
