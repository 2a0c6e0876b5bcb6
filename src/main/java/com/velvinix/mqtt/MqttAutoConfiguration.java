/*
 * Spring Boot auto-configuration that, when MqttServer is on the classpath, builds one MqttServer
 * from MqttProperties and whatever optional authentication and listener beans the application
 * supplies.
 */
package com.velvinix.mqtt;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@AutoConfiguration
@ConditionalOnClass({MqttServer.class})
@EnableConfigurationProperties({MqttProperties.class})
public class MqttAutoConfiguration {

    // Spring calls start right after construction, and the bean is skipped when the application
    // defines its own MqttServer.
    @Bean(initMethod = "start")
    @ConditionalOnMissingBean
    public MqttServer mqttServer(MqttProperties mqttProperties,
                                 ObjectProvider<MqttAuthentication> mqttAuthenticationProvider,
                                 ObjectProvider<MqttConnectListener> mqttConnectListenerProvider,
                                 ObjectProvider<MqttDisconnectListener> mqttDisconnectListenerProvider,
                                 ObjectProvider<MqttMessageListener> mqttMessageListenerProvider) {

        // getIfAvailable gives null when no bean of that type exists, so any listener may be null
        // and MqttVerticle checks before calling it; the cloud property becomes the Hazelcast
        // cluster name.
        return new MqttServer(mqttProperties.getPort(),
                mqttProperties.getCloud(),
                mqttAuthenticationProvider.getIfAvailable(),
                mqttConnectListenerProvider.getIfAvailable(),
                mqttDisconnectListenerProvider.getIfAvailable(),
                mqttMessageListenerProvider.getIfAvailable());

    }
}
