/*
 * Fixes the order of a device authentication: a subclass retrieves the device, a shared check
 * refuses disabled devices, the subclass checks the secret, and only then is the request marked
 * authenticated. Any step that throws stops the sequence and leaves the flag false.
 */
package com.velvinix.mqtt.auth;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽出公共逻辑，子类负责检索device，其他检验内容默认
 */
public abstract class AbstractAuthenticationProvider implements AuthenticationProvider {

    private static final Logger log = LoggerFactory.getLogger(AbstractAuthenticationProvider.class);

    private final DeviceDetailsChecker preAuthenticationChecks = new DefaultPreAuthenticationChecks();

    /**
     * 检索device
     */
    protected abstract DeviceDetails retrieveDevice(DeviceAuthentication authentication) throws AuthenticationException;


    /**
     * 子类实现额外的检查
     */
    protected abstract void additionalAuthenticationChecks(DeviceDetails device, DeviceAuthentication authentication) throws AuthenticationException;


    @Override
    public Authentication authentication(Authentication authentication) throws AuthenticationException {

        // The cast means an Authentication that is not a DeviceAuthentication fails with
        // ClassCastException.
        DeviceDetails device = retrieveDevice((DeviceAuthentication) authentication);
        preAuthenticationChecks.check(device);
        additionalAuthenticationChecks(device, (DeviceAuthentication) authentication);
        authentication.setAuthenticated(true);
        return authentication;
    }


    /**
     * A disabled device is refused before its secret is compared, so the outcome is the same
     * whatever secret was sent.
     */
    private static class DefaultPreAuthenticationChecks implements DeviceDetailsChecker {
        @Override
        public void check(DeviceDetails device) {
            if (!device.isEnabled()) {
                log.info("Device is disabled");

                throw new DisabledException("Device is disabled");
            }
        }
    }
}
