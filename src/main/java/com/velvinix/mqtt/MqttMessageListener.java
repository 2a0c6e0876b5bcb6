/*
 * Callback receiving each published payload as text, with the sender's identity.
 */
package com.velvinix.mqtt;

public interface MqttMessageListener {
    void onMessage(String productKey, String deviceName, String message);
}
