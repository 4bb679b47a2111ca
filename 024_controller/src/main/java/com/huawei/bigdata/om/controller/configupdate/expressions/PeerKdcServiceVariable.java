/*
 * Supplies the kerberosRealm_peer_kdc_services expression straight from the peer_kdc_services key
 * of the realm properties file under the controller home. It does not look at any configuration
 * item on the entity, whereas KerberosRealmVariable does. The static lookup accepts any key of
 * that file.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PeerKdcService表达式处理类
 */
public class PeerKdcServiceVariable extends ResourceVariable {
    /**
     * The expression name is the kerberosRealm_ prefix followed by the key name it reads.
     */
    public static final String EXPRESSION_FOR_PEER_KDC_SERVICE = "kerberosRealm_peer_kdc_services";
    private static final Logger LOG = LoggerFactory.getLogger(PeerKdcServiceVariable.class);
    /**
     * The same realm properties file that KerberosRealmVariable reads, with the path built once
     * from the controller home.
     */
    public static final String PEER_KDC_SERVICE_CONFIG_FILE = EnvUtil.getControllerHome() + "/share/om/acs/config/KRB_REALM_CONFIG";
    public static final String PEER_KDC_SERVICE = "peer_kdc_services";

    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        return getPeerKdcServiceFromConfigFile(PEER_KDC_SERVICE);
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_PEER_KDC_SERVICE;
    }

    /**
     * 从KRB_REALM_CONFIG获取配置值
     */
    public static String getPeerKdcServiceFromConfigFile(String configName) {
        // Failure to load the file and an empty key both log an error and return an empty string.
        Properties prop = FileUtil.loadProperties(PEER_KDC_SERVICE_CONFIG_FILE);
        if (prop == null) {
            LOG.error("peer kdc services file loaded faild.");
            return "";
        }
        if (StringUtils.isEmpty(configName)) {
            LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
            return "";
        }
        // The value is logged only at debug level, then returned through
        // StringHelper.replaceBlank; an absent key passes null to it.
        LOG.debug("peer_kdc_services value is {} .", StringHelper.replaceBlank(prop.getProperty(configName)));
        return StringHelper.replaceBlank(prop.getProperty(configName));
    }
}
