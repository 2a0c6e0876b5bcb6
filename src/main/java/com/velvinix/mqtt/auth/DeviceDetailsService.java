/*
 * Looks up a device by product key and name; null means not found.
 */
package com.velvinix.mqtt.auth;

/**
 * device加载接口
 */
public interface DeviceDetailsService {

    DeviceDetails loadDevice(String productKey, String deviceName);
}
