/*
 * Holds the product key, device name and secret parsed from one MQTT CONNECT, plus an
 * authenticated flag that starts false.
 */
package com.velvinix.mqtt.auth;

public class DeviceAuthentication implements Authentication {

    /**
     * The only mutable state; AbstractAuthenticationProvider sets it true after every check
     * passes, and MqttVerticle reads it to accept or reject.
     */
    private boolean authenticated = false;

    private final String productKey;

    private final String deviceName;

    private final String deviceSecret;


    public DeviceAuthentication(String productKey, String deviceName, String deviceSecret) {

        this.productKey = productKey;
        this.deviceName = deviceName;
        this.deviceSecret = deviceSecret;
    }

    @Override
    public String getProductKey() {
        return productKey;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getDeviceSecret() {
        return deviceSecret;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public void setAuthenticated(boolean isAuthenticated) {
        this.authenticated = isAuthenticated;
    }
}
