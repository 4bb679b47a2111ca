/*
 * Tests ValidateUtils.isValidRealmConfig against an AD integration setting and a mutual trust
 * setting. With AD enabled, the AD realm is refused when it equals the local default realm or one
 * of the comma-separated peer realms. With AD disabled, the AD realm is not checked. In the last
 * two tests the third argument is false and an IP model is given, and each peer KDC entry is
 * expected to fit that model. An IPv6 entry may carry a port when the address is in brackets.
 */
package com.huawei.bigdata.om.web.api.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdIntegrationConfig;
import com.huawei.bigdata.om.web.api.model.ui.APIMutualTrustConfig;

class ValidateUtilsTest
{
    private static ApiAdIntegrationConfig ad(boolean enable, String realm)
    {
        ApiAdIntegrationConfig config = new ApiAdIntegrationConfig();
        config.setEnable(enable);
        config.setAdRealm(realm);
        return config;
    }

    private static APIMutualTrustConfig trust(String defaultRealm, String peerRealms, String kdcs)
    {
        APIMutualTrustConfig config = new APIMutualTrustConfig();
        config.setDefaultRealm(defaultRealm);
        config.setPeerRealms(peerRealms);
        config.setPeerKdcServices(kdcs);
        return config;
    }

    @Test
    void theAdRealmMayNotBeALocalOrTrustedRealm()
    {
        APIMutualTrustConfig trust = trust("HADOOP.COM", "PEER1.COM,PEER2.COM", null);
        // Lowercase hadoop.com against HADOOP.COM is refused, so the local realm is compared
        // without regard to case.
        assertFalse(ValidateUtils.isValidRealmConfig(ad(true, "hadoop.com"), trust, true, null));
        assertFalse(ValidateUtils.isValidRealmConfig(ad(true, "PEER2.COM"), trust, true, null));
        assertTrue(ValidateUtils.isValidRealmConfig(ad(true, "AD.COM"), trust, true, null));
        // The local realm itself passes once AD integration is off.
        assertTrue(ValidateUtils.isValidRealmConfig(ad(false, "HADOOP.COM"), trust, true, null));
    }

    @Test
    void peerKdcsMustFitTheAddressModelWhenTheTrustChanges()
    {
        APIMutualTrustConfig trust = trust("HADOOP.COM", "PEER.COM", "192.168.0.10:21732,192.168.0.11:21732");
        // AD is off with a null realm, so only the KDC list decides the result here.
        assertTrue(ValidateUtils.isValidRealmConfig(ad(false, null), trust, false, IPModel.IPV4));
        // A single entry with a host name instead of an IPv4 address makes the whole list fail.
        trust.setPeerKdcServices("192.168.0.10:21732,no-address:21732");
        assertFalse(ValidateUtils.isValidRealmConfig(ad(false, null), trust, false, IPModel.IPV4));
    }

    @Test
    void bracketedIpv6PeerKdcWithPortFitsTheIpv6Model()
    {
        // One entry is bracketed with a port and the other is bare with no port, and both must be
        // accepted.
        APIMutualTrustConfig trust = trust("HADOOP.COM", "PEER.COM", "[fd00::10]:21732,fd00::11");
        assertTrue(ValidateUtils.isValidRealmConfig(ad(false, null), trust, false, IPModel.IPV6));
    }
}
