/*
 * Supplies the two steps AbstractAuthenticationProvider leaves open: it loads the device by
 * product key and device name from an injected DeviceDetailsService, then compares the sent secret
 * with the stored one through DefaultSecretEncoder.
 */
package com.velvinix.mqtt.auth;

public class DefaultAuthenticationProvider extends AbstractAuthenticationProvider {

    private final SecretEncoder secretEncoder = new DefaultSecretEncoder();

    /**
     * Set through MqttAuthentication before use; while null, retrieveDevice throws
     * NullPointerException and the connection is refused.
     */
    private DeviceDetailsService deviceDetailsService;

    @Override
    protected DeviceDetails retrieveDevice(DeviceAuthentication authentication) throws AuthenticationException {

        DeviceDetails device = deviceDetailsService.loadDevice(authentication.getProductKey(), authentication.getDeviceName());
        if (device == null) {
            throw new DeviceNotFoundException(String.format("productKey: %s, deviceName: %s not found.", authentication.getProductKey(), authentication.getDeviceName()));
        }
        return device;
    }

    @Override
    protected void additionalAuthenticationChecks(DeviceDetails device, DeviceAuthentication authentication) throws AuthenticationException {
        // The null check comes first because matches calls toString on the raw secret.
        if (authentication.getDeviceSecret() == null
                || !this.secretEncoder.matches(authentication.getDeviceSecret(), device.getDeviceSecret())) {
            throw new BadSecretException("Bad secret");
        }
    }

    public DeviceDetailsService getDeviceDetailsService() {
        return deviceDetailsService;
    }

    public void setDeviceDetailsService(final DeviceDetailsService deviceDetailsService) {
        this.deviceDetailsService = deviceDetailsService;
    }
}
