/*
 * IPv4 helpers built on commons-net SubnetUtils that check whether a broadcast or gateway address
 * lies inside or on the edges of the subnet set by an address and dotted mask, whether three
 * addresses are pairwise distinct, and whether a dotted mask is a contiguous run of leading ones.
 * ipToInt packs a dotted string into an int so the mask checks can compare bit patterns. The
 * remaining methods convert between prefix lengths, ints and dotted strings. No state is shared
 * between calls.
 */
package com.velvefen.rbtool.net.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.net.util.SubnetUtils;

public class NetUtils {



    public static boolean isValidBroadcastAddress(String ip,String netMask,String broadcast) {
        SubnetUtils utils = new SubnetUtils(ip,netMask);
        // Network and broadcast addresses are tested separately because isInRange covers only the
        // usable host range by default.
        if (utils.getInfo().getBroadcastAddress().equals(broadcast) || utils.getInfo().isInRange(broadcast) ||
                utils.getInfo().getNetworkAddress().equals(broadcast))
            return true;
        return false;
    }

    public static boolean isValidGatewayAddress(String ip,String netMask,String gateway) {
        isValidNetMask(netMask);
        SubnetUtils utils = new SubnetUtils(ip,netMask);
        if (utils.getInfo().getBroadcastAddress().equals(gateway) || utils.getInfo().isInRange(gateway) ||
                utils.getInfo().getNetworkAddress().equals(gateway))
            return true;
        return false;
    }

    /**
     * Returns false as soon as any two of the three strings are equal.
     */
    public static boolean isIpUnique(String ip,String broadcast,String gateway) {
        if (ip.equals(broadcast) || ip.equals(gateway) || gateway.equals(broadcast))
            return false;
        return true;
    }

    public static boolean isValidNetMask(String netMask) {
        try {
            // Strings that SubnetUtils cannot parse as an address and mask give false before any
            // bit test.
            new SubnetUtils(netMask,netMask);
        } catch (Exception e) {
            return false;
        }
        int test = 0;
        int ip = ipToInt(netMask);
        for (int i = 0; i < 32; i++)
        {
            test |= 0x80000000;
            if (ip == test)
                return true;
            test >>= 1;
        }
        return false;
    }

    // Packs the first four address bytes into an int, most significant byte first
    private static int ipToInt(String ip)
    {
        try {
            InetAddress address = InetAddress.getByName(ip);
            int inet = 0;
            for (int i = 0; i < 4; i++) {
                int inetTemp = 0;
                inetTemp |= address.getAddress()[i];
                inetTemp <<= (3 - i) * 8;
                // Address bytes are signed, so this mask drops the sign-extension bits; byte 255
                // (-1) shifted by 24 keeps only 0xFF000000.
                inetTemp &= 255 << (3 - i) * 8;
                inet |= inetTemp;
            }
            return inet;
        } catch (UnknownHostException ex)
        {
            return -1;
        }
    }



    public static String getNetmaskIPFromInt(int netmask)
    {
        int mask = 0;
        // Sets the top netmask bits, so 24 gives 0xFFFFFF00, printed as 255.255.255.0.
        for (int i=0; i < netmask; i++)
        {
            int temp = 0x80000000;
            temp >>= i;
            mask |= temp;
        }
        return getIpFromInt(mask);
    }

    public static String getIpFromInt (int ip)
    {
        StringBuilder ipAddr = new StringBuilder();
        for (int i = 3; i >= 0; i--)
        {
            int byte_ = ip & (0xFF << i*8);
            // The unsigned shift keeps the top byte from turning negative, so 0xFF000000 yields
            // 255 rather than -1.
            byte_>>>=(i*8);
            ipAddr.append(Integer.toString(byte_));
            if (i != 0)
                ipAddr.append(".");
        }
        return ipAddr.toString();
    }

    public static int getNetmaskFromIp(String ip)
    {
        try {
            new SubnetUtils(ip,ip);
        } catch (Exception e) {
            return 1;
        }
        int netmask = 0;
        int mask = ipToInt(ip);
        for (int i = 0;i < 32; i++)
        {
            int test = 0x80000000;
            test >>>= i;
            if ((test & mask)==0)
                break;
            netmask++;
        }
        System.out.println("NETMASKA = " + netmask);
        return netmask;
    }
}
