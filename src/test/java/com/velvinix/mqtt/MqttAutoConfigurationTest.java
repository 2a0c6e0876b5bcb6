/*
 * Boots the auto-configuration with only an authentication bean and checks the result from
 * outside. A device must be able to connect on port 18831, and a message published on the cluster
 * bus must reach the server's log. The port and cluster name come from the test properties, so the
 * extra clustered node uses the same name, mqtt-starter-test.
 */
package com.velvinix.mqtt;

import io.vertx.core.Vertx;
import io.vertx.spi.cluster.hazelcast.ConfigUtil;
import io.vertx.spi.cluster.hazelcast.HazelcastClusterManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Bean;

import static com.velvinix.mqtt.TestSupport.await;
import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(properties = {"mqtt.port=18831", "mqtt.cloud=mqtt-starter-test"})
@ExtendWith(OutputCaptureExtension.class)
class MqttAutoConfigurationTest {

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Application {

        @Bean
        MqttAuthentication mqttAuthentication() {
            return TestSupport.authentication();
        }
    }

    @Test
    void startsServerThatDevicesConnectTo() throws Exception {
        Vertx vertx = Vertx.vertx();
        try {
            // TestSupport.connect retries while the port is not yet listening.
            assertThat(TestSupport.connect(vertx, 18831, "pk1#lamp", "s3cret").isConnected()).isTrue();
        } finally {
            await(vertx.close());
        }
    }

    @Test
    void logsMessagesOnSystemChannel(CapturedOutput output) throws Exception {
        // A separate Hazelcast node whose cluster name equals mqtt.cloud joins the same event bus
        // as the started server.
        Vertx node = await(Vertx.builder()
                .withClusterManager(new HazelcastClusterManager(ConfigUtil.loadConfig().setClusterName("mqtt-starter-test")))
                .buildClustered());
        try {
            // The message is published up to 60 times, 500 ms apart, which gives about 30 s. The
            // server may not be on the bus yet when the node joins. The loop stops as soon as the
            // log shows the message.
            for (int i = 0; i < 60 && !output.getOut().contains("Recv: hello"); i++) {
                node.eventBus().publish("mqtt-starter-test/system", "hello");
                Thread.sleep(500);
            }
            assertThat(output.getOut()).contains("Recv: hello");
        } finally {
            await(node.close());
        }
    }
}
