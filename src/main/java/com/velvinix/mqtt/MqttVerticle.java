/*
 * Handles MQTT clients inside Vert.x: each connecting client is authenticated from its username,
 * read as productKey#deviceName, and its password, the device secret, then rejected or accepted.
 * Accepted endpoints get handlers for close, publish, subscribe, unsubscribe and ping. Payloads go
 * to the message listener and are acknowledged per QoS, and subscriptions are granted as
 * requested. Listeners are optional and skipped when null.
 */
package com.velvinix.mqtt;

import com.velvinix.mqtt.auth.DeviceAuthentication;
import com.velvinix.mqtt.util.StringUtil;

import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.vertx.core.AbstractVerticle;
import io.vertx.mqtt.MqttEndpoint;
import io.vertx.mqtt.MqttServerOptions;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MqttVerticle extends AbstractVerticle {

    private static final Logger log = LoggerFactory.getLogger(MqttVerticle.class);

    private final int port;

    private final MqttAuthentication mqttAuthentication;
    private final MqttConnectListener mqttConnectListener;
    private final MqttDisconnectListener mqttDisconnectListener;
    private final MqttMessageListener mqttMessageListener;

    public MqttVerticle(final int port,
                        final MqttAuthentication mqttAuthentication,
                        final MqttConnectListener mqttConnectListener,
                        final MqttDisconnectListener mqttDisconnectListener,
                        final MqttMessageListener mqttMessageListener) {
        this.port = port;

        this.mqttAuthentication = mqttAuthentication;
        this.mqttConnectListener = mqttConnectListener;
        this.mqttDisconnectListener = mqttDisconnectListener;
        this.mqttMessageListener = mqttMessageListener;
    }

    @Override
    public void start() throws Exception {
        //mqtt配置
        MqttServerOptions options = new MqttServerOptions().setMaxMessageSize(65535);
        // The options cap the MQTT message size at 65535 bytes.
        final io.vertx.mqtt.MqttServer mqttServer = io.vertx.mqtt.MqttServer.create(vertx, options);
        mqttServer.endpointHandler(endpoint -> {

            // A failed check answers CONNECT with the bad user name or password code, and no
            // listener is notified.
            if (!authenticateEndpoint(endpoint)) {
                endpoint.reject(MqttConnectReturnCode.CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD);
            } else {
                // Runs before the CONNACK is sent, so the listener sees the device before its
                // traffic is handled.
                if (mqttConnectListener != null) {
                    mqttConnectListener.onConnected(getProductKey(endpoint), getDeviceName(endpoint));
                }

                // false makes the CONNACK report no stored session; handlers are attached right
                // after in the same callback.
                endpoint.accept(false);
                configureEndpoint(endpoint);
            }
        }).listen(port, ar -> {
            if (ar.succeeded()) {
                log.info("mqtt server started on port {}", port);
            } else {
                log.error("mqtt server start failed", ar.cause());
            }
        });
    }

    //配置endpoint各种监听
    private void configureEndpoint(MqttEndpoint endpoint) {

        //监听connection关闭事件
        endpoint.closeHandler(v -> {
            // The identity is parsed again from the username, giving the values the connect
            // listener got.
            if (mqttDisconnectListener != null) {
                mqttDisconnectListener.onDisconnected(getProductKey(endpoint), getDeviceName(endpoint));
            }
        });

        //监听publish消息，并根据qos回复ack、rec消息
        endpoint.publishHandler(message -> {

            // The payload buffer is decoded to a String, so the listener always receives text.
            if (mqttMessageListener != null) {
                mqttMessageListener.onMessage(getProductKey(endpoint), getDeviceName(endpoint), message.payload().toString());
            }

            // QoS 1 is answered with PUBACK and QoS 2 with PUBREC, while QoS 0 gets no reply; for
            // QoS 2 the client then sends PUBREL, which the release handler answers with PUBCOMP
            // for the same message id.
            if (message.qosLevel() == MqttQoS.AT_LEAST_ONCE) {
                // Give some response to the client (acknowledge PUBLISH packet)
                endpoint.publishAcknowledge(message.messageId());
            } else if (message.qosLevel() == MqttQoS.EXACTLY_ONCE) {
                // Start the QoS 2 protocol flow (PUBREC packet as response)
                endpoint.publishReceived(message.messageId());
            }
        }).publishReleaseHandler(endpoint::publishComplete);

        // 监听订阅请求
        endpoint.subscribeHandler(subscribeMessage -> {
            // Each requested QoS is granted unchanged and in request order so the SUBACK lines up
            // with the topics; two topics at QoS 1 and 2 get [1, 2].
            List<MqttQoS> grantedQosLevels = new ArrayList<>();
            subscribeMessage.topicSubscriptions().forEach(s -> grantedQosLevels.add(s.qualityOfService()));
            // ack the subscriptions request
            endpoint.subscribeAcknowledge(subscribeMessage.messageId(), grantedQosLevels);
        });

        //监听退订请求
        endpoint.unsubscribeHandler(unsubscribeMessage -> {
            // ack the unsubscription request
            endpoint.unsubscribeAcknowledge(unsubscribeMessage.messageId());
        });

        //监听ping请求
        endpoint.pingHandler(v -> {
            log.info("ping...");
        });
    }

    /**
     * Returns true only when the provider marks the DeviceAuthentication authenticated; missing
     * parts and every exception, such as an unknown device, disabled device or bad secret, end in
     * false and a rejected client.
     */
    private boolean authenticateEndpoint(MqttEndpoint endpoint) {
        try {
            String productKey = getProductKey(endpoint);
            String deviceName = getDeviceName(endpoint);
            String deviceSecret = getDeviceSecret(endpoint);

            // If anyEmpty reports a missing value, the provider is never consulted.
            if (StringUtil.anyEmpty(productKey, deviceName, deviceSecret)) {
                return false;
            }

            DeviceAuthentication authentication = new DeviceAuthentication(productKey, deviceName, deviceSecret);
            mqttAuthentication.authentication(authentication);
            // The provider sets the flag on this same object, so its return value is not needed.
            return authentication.isAuthenticated();
        } catch (Exception e) {
            log.error("", e);
            return false;
        }
    }

    private String getProductKey(MqttEndpoint endpoint) {
        String username = endpoint.auth().getUsername();

        // Splitting "pk1#dev7" gives [pk1, dev7]; "pk1#dev7#x" gives three parts and "pk1#" one,
        // since split drops trailing empty strings, so both return null.
        String[] array = username.split("#");
        if (array.length != 2) {
            return null;
        }

        return array[0];
    }

    private String getDeviceName(MqttEndpoint endpoint) {
        String username = endpoint.auth().getUsername();

        String[] array = username.split("#");
        if (array.length != 2) {
            return null;
        }

        return array[1];
    }

    private String getDeviceSecret(MqttEndpoint endpoint) {
        return endpoint.auth().getPassword();
    }
}
