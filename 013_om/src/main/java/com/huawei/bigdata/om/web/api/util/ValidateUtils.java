package com.huawei.bigdata.om.web.api.util;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.web.api.model.auth.ApiAdIntegrationConfig;
import com.huawei.bigdata.om.web.api.model.ui.APIMutualTrustConfig;

/**
 * Checks of the v2 API requests that span more than one setting.
 */
public final class ValidateUtils
{
    private static final Logger LOG = LoggerFactory.getLogger(ValidateUtils.class);

    private static final String LIST_SEPARATOR = ",";

    private static final String PORT_SEPARATOR = ":";

    private ValidateUtils()
    {
    }

    /**
     * The Kerberos realms of the AD integration and of the mutual trust must not clash: with AD
     * integration on, its realm may be neither the cluster's own realm nor a trusted peer realm.
     * When the mutual trust is the side being changed (adModify false) and the manager's address
     * model is known, each peer KDC must also be an address of that model.
     */
    public static boolean isValidRealmConfig(ApiAdIntegrationConfig adConfig, APIMutualTrustConfig mutualTrustConfig,
        boolean adModify, IPModel ipModel)
    {
        if (mutualTrustConfig == null)
        {
            return true;
        }
        if (adConfig != null && adConfig.isEnable() && StringUtils.isNotEmpty(adConfig.getAdRealm()))
        {
            String adRealm = adConfig.getAdRealm();
            if (StringUtils.equalsIgnoreCase(adRealm, mutualTrustConfig.getDefaultRealm())
                || StringUtils.equalsIgnoreCase(adRealm, mutualTrustConfig.getPeerRealm())
                || containsIgnoreCase(mutualTrustConfig.getPeerRealms(), adRealm))
            {
                LOG.error("The AD realm clashes with the mutual trust realms, adModify={}.", adModify);
                return false;
            }
        }
        if (!adModify && ipModel != null && StringUtils.isNotEmpty(mutualTrustConfig.getPeerKdcServices()))
        {
            for (String kdc : mutualTrustConfig.getPeerKdcServices().split(LIST_SEPARATOR))
            {
                String address = kdc.trim();
                int port = address.lastIndexOf(PORT_SEPARATOR);
                if (port > 0 && (address.indexOf(PORT_SEPARATOR) == port || address.charAt(port - 1) == ']'))
                {
                    address = address.substring(0, port);
                }
                address = StringUtils.strip(address, "[]");
                if (!IPv6Util.validateIPAddr(address, ipModel))
                {
                    LOG.error("A peer KDC address does not fit the address model {}.", ipModel);
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean containsIgnoreCase(String list, String value)
    {
        if (StringUtils.isEmpty(list))
        {
            return false;
        }
        for (String item : list.split(LIST_SEPARATOR))
        {
            if (StringUtils.equalsIgnoreCase(item.trim(), value))
            {
                return true;
            }
        }
        return false;
    }
}
