package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.controller.api.model.IPModel;

import io.netty.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IPv6Util
{
    private static final Logger LOG = LoggerFactory.getLogger(IPv6Util.class);
    
    private static final String COLON = ":";
    
    /**
     * validate the ip address format.
     * 
     * @param ip
     *            ip address, ipv4 ot ipv6
     * @param ipModel
     *            ip model
     * @return true if valid ip, false if invalid ip.
     */
    public static boolean validateIPAddr(String ip, IPModel ipModel) {
        if (StringUtils.isEmpty(ip)) {
            return false;
        }
        // Any model other than IPV6, including null, is validated as IPv4.
        if (IPModel.IPV6 == ipModel) {
            return NetUtil.isValidIpV6Address(ip);
        }
        return NetUtil.isValidIpV4Address(ip);
    }
    
    /**
     * ip address normalization
     * 
     * @param ip
     *            the ip
     * @return the normalized ip
     * @throws UnknownHostException
     *             when unknown host error
     */
    public static String normalizeIpAddr(String ip)
        throws UnknownHostException
    {
        // A host name is resolved through DNS. A literal is rewritten to its full form, e.g. "::1"
        // gives "0:0:0:0:0:0:0:1".
        return InetAddress.getByName(ip).getHostAddress();
    }
    
    /**
     * get packages path from sftp url
     * 
     * @param scpUrl
     *            ftp or sftp url
     * @param ipModel
     *            the ip model
     * @return packages path
     */
    public static String getPackagesPathFromSftpUrl(String scpUrl, IPModel ipModel) {
        if (IPModel.IPV6 == ipModel) {
            return getPackagesPathFromIPv6SftpUrl(scpUrl);
        }
        return getPackagesPathFromIPv4SftpUrl(scpUrl);
    }
    
    /**
     * compare two ips
     * 
     * @param ip1
     *            ip1
     * @param ip2
     *            ip2
     * @return true if the same ip, false if not the same ip
     */
    public static boolean isSameIP(String ip1, String ip2) {
        // Both addresses are normalized so that different notations of one IPv6 address compare
        // equal. If either cannot be resolved, the result is false.
        String normalIP1 = "";
        String normalIP2 = "";
        
        try {
            normalIP1 = InetAddress.getByName(ip1).getHostAddress();
            normalIP2 = InetAddress.getByName(ip2).getHostAddress();
        } catch (UnknownHostException e) {
            LOG.error("Failed to normalize ip addr. IP1: {}, IP2: {}.", ip1, ip2, e);
            return false;
        }

        // Case is ignored because IPv6 hex digits may come in either case.
        return StringUtils.equalsIgnoreCase(normalIP1, normalIP2);
    }
    
    private static String getPackagesPathFromIPv4SftpUrl(String scpUrl) {
        String[] sftpUrlArrya = scpUrl.split(COLON);
        if (2 != sftpUrlArrya.length) {
            throw new IllegalArgumentException("OM_FTPPATH format is error, it's value is " + scpUrl);
        }
        
        return sftpUrlArrya[1];
    }
    
    private static String getPackagesPathFromIPv6SftpUrl(String scpUrl) {
        // Takes the text after the last colon, so the path must not contain one. A URL with no
        // colon gives "".
        return StringUtils.substringAfterLast(scpUrl, COLON);
    }
}
