/*
 * Callback told the product key and device name of each accepted connection.
 */
package com.velvinix.mqtt;

public interface MqttConnectListener {

    void onConnected(String productKey, String deviceName);
}
