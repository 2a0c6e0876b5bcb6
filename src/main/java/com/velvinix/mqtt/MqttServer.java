/*
 * Starts a clustered Vert.x instance joined through Hazelcast and deploys one MqttVerticle into it
 * with the port, authentication and listeners given at construction. Startup is asynchronous:
 * start returns at once, and the vertx field and the system event-bus consumer exist only once the
 * clustered instance has been built successfully. close shuts that instance down if it exists.
 */
package com.velvinix.mqtt;

import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;
import io.vertx.core.eventbus.Message;
import io.vertx.core.spi.cluster.ClusterManager;
import io.vertx.spi.cluster.hazelcast.ConfigUtil;
import io.vertx.spi.cluster.hazelcast.HazelcastClusterManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mqtt server
 */
public class MqttServer {

    private static final Logger log = LoggerFactory.getLogger(MqttServer.class);

    private final int port;
    private final String cluster;
    private final MqttAuthentication mqttAuthentication;
    private final MqttConnectListener mqttConnectListener;
    private final MqttDisconnectListener mqttDisconnectListener;
    private final MqttMessageListener mqttMessageListener;

    /**
     * Null until the clustered build completes, so close before then does nothing.
     */
    private Vertx vertx;

    public MqttServer(final int port,
                      final String cluster,
                      final MqttAuthentication mqttAuthentication,
                      final MqttConnectListener mqttConnectListener,
                      final MqttDisconnectListener mqttDisconnectListener,
                      final MqttMessageListener mqttMessageListener) {

        this.port = port;
        this.cluster = cluster;
        this.mqttAuthentication = mqttAuthentication;
        this.mqttConnectListener = mqttConnectListener;
        this.mqttDisconnectListener = mqttDisconnectListener;
        this.mqttMessageListener = mqttMessageListener;
    }

    public void start() {

        // The cluster string names the Hazelcast cluster, so only nodes configured with the same
        // name join each other.
        ClusterManager clusterManager = new HazelcastClusterManager(ConfigUtil.loadConfig().setClusterName(cluster));

        Vertx.builder().with(new VertxOptions().setWorkerPoolSize(64))
                .withClusterManager(clusterManager)
                .buildClustered()
                .onComplete(ar -> {
                    // On failure nothing is deployed and vertx stays null.
                    if (ar.succeeded()) {
                        vertx = ar.result();
                        //mqtt实现类
                        vertx.deployVerticle(new MqttVerticle(port,
                                        mqttAuthentication, mqttConnectListener, mqttDisconnectListener, mqttMessageListener));

                        // Runs once deployment has been requested, not once it finishes, since
                        // deployVerticle is asynchronous too.
                        configureVertx();
                    }
                });
    }

    public void close() {
        if (vertx != null) {
            vertx.close();
        }
    }

    /**
     * Registers a consumer at address cluster + "/system", for example "prod/system" when cluster
     * is "prod", which logs every String body sent there from any node.
     */
    private void configureVertx() {

        //监听系统通讯总线
        vertx.eventBus().consumer(cluster + "/system", new Handler<Message<String>>() {
            @Override
            public void handle(Message<String> event) {
                log.info("Recv: {}", event.body());
            }
        });
    }

}
