/*
 * Callback told the product key and device name when an accepted connection closes.
 */
package com.velvinix.mqtt;

public interface MqttDisconnectListener {

    void onDisconnected(String productKey, String deviceName);
}
