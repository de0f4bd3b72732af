/*
 * Resolves a host with the system resolver and returns the addresses reordered so IPv4 entries
 * come before IPv6 ones. The comparator returns 0 within a family, and object-array sort is
 * stable, so the resolver's order inside each family is kept.
 */
package com.amazon.aria.network;

import okhttp3.Dns;

import java.util.Objects;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Default dns lookup based on operating system which sorts by address family, ipv4 first then ipv6. */
public class SortingDns implements Dns {
    @Override
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Objects.requireNonNull(hostname, "hostname is marked non-null but is null");

        try {
            // The returned array is cloned before sorting so the array the resolver returned is
            // left in its original order.
            InetAddress[] responses = InetAddress.getAllByName(hostname).clone();
            Arrays.sort(responses, new InetAddressFamilyComparator());
            return Arrays.asList(responses);
        } catch (NullPointerException e) {
            throw new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
        }

    }

    public static class InetAddressFamilyComparator implements Comparator<InetAddress> {
        @Override
        public final int compare(InetAddress ip1, InetAddress ip2) {
            if ((ip1 instanceof Inet4Address && ip2 instanceof Inet4Address) || (ip1 instanceof Inet6Address && ip2 instanceof Inet6Address)) {
                return 0;
            }
            if (ip1 instanceof Inet4Address) {
                return -1;
            }
            if (ip2 instanceof Inet4Address) {
                return 1;
            }
            return 0;
        }
    }
}
