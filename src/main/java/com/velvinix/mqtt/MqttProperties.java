/*
 * Holds settings bound from the mqtt configuration prefix: the port the server listens on, 1883
 * unless set, and the cloud name.
 */
package com.velvinix.mqtt;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "mqtt")
public class MqttProperties {

    /**
     * mqtt端口
     */
    private int port = 1883;

    /**
     * hazelcast集群名，也是系统通讯总线地址的前缀
     */
    private String cloud;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getCloud() {
        return cloud;
    }

    /**
     * Cloud has no default, so it stays null unless mqtt.cloud is set.
     */
    public void setCloud(String cloud) {
        this.cloud = cloud;
    }
}
