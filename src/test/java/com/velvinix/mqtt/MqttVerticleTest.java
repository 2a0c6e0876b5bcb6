/*
 * Deploys MqttVerticle directly on port 18832 and drives it with a real MQTT client. Its listeners
 * push text events into one shared queue. Tests read that queue in order, with a 5 s timeout per
 * read, so each expected event must arrive before the next one is read. An event left over from
 * one test would shift what the next test reads. One test walks through a full session, and the
 * other checks refused credentials.
 */
package com.velvinix.mqtt;

import io.netty.handler.codec.mqtt.MqttConnectReturnCode;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;
import io.vertx.mqtt.MqttClient;
import io.vertx.mqtt.MqttConnectionException;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.velvinix.mqtt.TestSupport.await;
import static com.velvinix.mqtt.TestSupport.connect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MqttVerticleTest {

    private static final int PORT = 18832;

    /**
     * The queue is static because the verticle is deployed once in deploy() and its listeners
     * serve every test.
     */
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private static Vertx vertx;

    @BeforeAll
    static void deploy() throws Exception {
        vertx = Vertx.vertx();
        await(vertx.deployVerticle(new MqttVerticle(PORT, TestSupport.authentication(),
                (productKey, deviceName) -> events.add("connected " + productKey + " " + deviceName),
                (productKey, deviceName) -> events.add("disconnected " + productKey + " " + deviceName),
                (productKey, deviceName, message) -> events.add(productKey + " " + deviceName + ": " + message))));
    }

    @AfterAll
    static void close() throws Exception {
        await(vertx.close());
    }

    @Test
    void deviceConnectsPublishesSubscribesAndDisconnects() throws Exception {
        MqttClient client = connect(vertx, PORT, "pk1#lamp", "s3cret");
        assertEquals("connected pk1 lamp", events.poll(5, TimeUnit.SECONDS));

        // Publish and unsubscribe completions put message ids into this single queue, and
        // subscribe completions put the granted QoS list. All of them are read in order.
        BlockingQueue<Object> acks = new LinkedBlockingQueue<>();
        client.publishCompletionHandler(acks::add);
        client.subscribeCompletionHandler(ack -> acks.add(ack.grantedQoSLevels()));
        client.unsubscribeCompletionHandler(acks::add);

        for (MqttQoS qos : List.of(MqttQoS.AT_MOST_ONCE, MqttQoS.AT_LEAST_ONCE, MqttQoS.EXACTLY_ONCE)) {
            Integer messageId = await(client.publish("t/a", Buffer.buffer("qos" + qos.value()), qos, false, false));
            assertEquals("pk1 lamp: qos" + qos.value(), events.poll(5, TimeUnit.SECONDS));
            // QoS 0 has no acknowledgement. Only QoS 1 and 2 are expected to complete with the
            // message id that publish returned.
            if (qos != MqttQoS.AT_MOST_ONCE) {
                assertEquals(messageId, acks.poll(5, TimeUnit.SECONDS));
            }
        }

        await(client.subscribe("t/b", 1));
        // Subscribing at QoS 1 expects the server to grant exactly [1].
        assertEquals(List.of(1), acks.poll(5, TimeUnit.SECONDS));
        Integer messageId = await(client.unsubscribe("t/b"));
        assertEquals(messageId, acks.poll(5, TimeUnit.SECONDS));

        await(client.disconnect());
        assertEquals("disconnected pk1 lamp", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void refusesWrongSecretAndUserNameWithoutSeparator() {
        // The first pair has a wrong secret and the second lacks the # separator. Both must be
        // refused with the bad user name or password code, not retried.
        for (String[] credentials : new String[][]{{"pk1#lamp", "wrong"}, {"pk1lamp", "s3cret"}}) {
            ExecutionException e = assertThrows(ExecutionException.class,
                    () -> connect(vertx, PORT, credentials[0], credentials[1]));
            assertEquals(MqttConnectReturnCode.CONNECTION_REFUSED_BAD_USER_NAME_OR_PASSWORD,
                    ((MqttConnectionException) e.getCause()).code());
        }
    }
}
