/*
 * Credentials of one device plus a flag a provider sets once verified.
 */
package com.velvinix.mqtt.auth;

public interface Authentication {

    String getProductKey();

    String getDeviceName();

    String getDeviceSecret();

    boolean isAuthenticated();

    void setAuthenticated(boolean authenticated);
}
