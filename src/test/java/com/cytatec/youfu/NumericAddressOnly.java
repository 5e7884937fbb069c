package com.cytatec.youfu;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Android's InetAddresses.isNumericAddress as on a device: only an IP literal is numeric.
 * Robolectric's own shadow resolves the name, so "localhost" counts as an IP there and the OSS
 * SDK then refuses its https endpoint ("endpoint should not be format with https://ip").
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
public class NumericAddressOnly {
    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        try {
            return address.matches("[0-9.]+|.*:.*") ? InetAddress.getByName(address) : null;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
