/*
 * Runs a sample Spring Boot application that plugs an in-memory device table and logging listeners
 * into the MQTT starter. Devices are found by the key productKey + "#" + deviceName. The connect,
 * disconnect and message listeners only log the product key, device name and, for messages, the
 * payload.
 */
package com.velvinix.mqtt.example;

import com.velvinix.mqtt.MqttAuthentication;
import com.velvinix.mqtt.MqttConnectListener;
import com.velvinix.mqtt.MqttDisconnectListener;
import com.velvinix.mqtt.MqttMessageListener;
import com.velvinix.mqtt.auth.DeviceDetails;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class ExampleApplication {

    private static final Logger log = LoggerFactory.getLogger(ExampleApplication.class);

    /**
     * The record components are named like getters, so the generated accessors are
     * getProductKey(), getDeviceName(), getDeviceSecret() and isEnabled().
     */
    record Device(String getProductKey, String getDeviceName, String getDeviceSecret, boolean isEnabled)
            implements DeviceDetails {
    }

    //内存中的device存储
    private static final Map<String, DeviceDetails> DEVICES = Map.of(
            "pk1#lamp", new Device("pk1", "lamp", "lamp-secret", true),
            "pk1#fan", new Device("pk1", "fan", "fan-secret", false));

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public MqttAuthentication mqttAuthentication() {
        MqttAuthentication mqttAuthentication = new MqttAuthentication();
        // The lookup key joins product key and device name with "#", the same form as the DEVICES
        // keys; an unknown pair gets null from Map.get.
        mqttAuthentication.setDeviceDetailsService((productKey, deviceName) -> DEVICES.get(productKey + "#" + deviceName));
        return mqttAuthentication;
    }

    @Bean
    public MqttConnectListener mqttConnectListener() {
        return (productKey, deviceName) -> log.info("connected: {}#{}", productKey, deviceName);
    }

    @Bean
    public MqttDisconnectListener mqttDisconnectListener() {
        return (productKey, deviceName) -> log.info("disconnected: {}#{}", productKey, deviceName);
    }

    @Bean
    public MqttMessageListener mqttMessageListener() {
        return (productKey, deviceName, message) -> log.info("message from {}#{}: {}", productKey, deviceName, message);
    }
}
