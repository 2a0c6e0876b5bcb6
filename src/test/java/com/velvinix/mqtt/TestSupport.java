/*
 * Shared test fixtures: an MqttAuthentication over a fixed table of two devices, a blocking await
 * for Vert.x futures, and a retrying MQTT connect. Both devices use the secret s3cret; lamp is
 * enabled and fan is disabled.
 */
package com.velvinix.mqtt;

import com.velvinix.mqtt.auth.DeviceDetails;

import io.vertx.core.Future;
import io.vertx.core.Vertx;
import io.vertx.mqtt.MqttClient;
import io.vertx.mqtt.MqttClientOptions;
import io.vertx.mqtt.MqttConnectionException;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 测试用的device存储与mqtt客户端
 */
class TestSupport {

    record Device(String getProductKey, String getDeviceName, String getDeviceSecret, boolean isEnabled)
            implements DeviceDetails {
    }

    static MqttAuthentication authentication() {
        Map<String, DeviceDetails> devices = Map.of(
                "pk1#lamp", new Device("pk1", "lamp", "s3cret", true),
                "pk1#fan", new Device("pk1", "fan", "s3cret", false));

        MqttAuthentication mqttAuthentication = new MqttAuthentication();
        mqttAuthentication.setDeviceDetailsService((productKey, deviceName) -> devices.get(productKey + "#" + deviceName));
        return mqttAuthentication;
    }

    static <T> T await(Future<T> future) throws Exception {
        // Blocks for up to 10 s. A failed future surfaces as ExecutionException and one that takes
        // too long as TimeoutException.
        return future.toCompletionStage().toCompletableFuture().get(10, TimeUnit.SECONDS);
    }

    //服务端异步启动，连接被拒(端口未监听)时重试，mqtt层的拒绝直接抛出
    static MqttClient connect(Vertx vertx, int port, String username, String password) throws Exception {
        // Makes at most 61 attempts, for i from 0 to 60, 500 ms apart, which is about 30 s. A
        // fresh client is created for each attempt.
        for (int i = 0; ; i++) {
            MqttClient client = MqttClient.create(vertx, new MqttClientOptions().setUsername(username).setPassword(password));
            try {
                await(client.connect(port, "localhost"));
                return client;
            } catch (ExecutionException e) {
                // MqttConnectionException means the server answered and refused, so it is rethrown
                // at once for the test to inspect.
                if (e.getCause() instanceof MqttConnectionException || i == 60) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }
}
