/*
 * Reads the Kerberos cross-realm encryption type from a properties file under the controller home
 * and returns it as the kerberosRealm_cross_realm_enc_type variable. getValue ignores the entity
 * and always asks the static loader for the cross_realm_enc_type key. The loader loads the file
 * again on every call, so each resolution reflects the file as it is at that moment.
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

public class CrossRealmEncTypeVariable extends ResourceVariable
{
    public static final String EXPRESSION_FOR_CROSS_REALM_ENC_TYPE = "kerberosRealm_cross_realm_enc_type";

    /**
     * Built once at class load from the controller home; it is the same file path that
     * DefaultRealmVariable reads.
     */
    public static final String CROSS_REALM_ENC_TYPE_CONFIG_FILE =
            EnvUtil.getControllerHome() + "/share/om/acs/config/KRB_REALM_CONFIG";

    public static final String CROSS_REALM_ENC_TYPE = "cross_realm_enc_type";

    private static final Logger LOG = LoggerFactory.getLogger(CrossRealmEncTypeVariable.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        return getCrossRealmEncTypeFromConfigFile(CROSS_REALM_ENC_TYPE);
    }

    @Override
    public String define()
    {
        return EXPRESSION_FOR_CROSS_REALM_ENC_TYPE;
    }

    /**
     * @param configName 配置文件中的配置项key
     * */
    public static String getCrossRealmEncTypeFromConfigFile(String configName)
    {
        Properties ipProps = FileUtil.loadProperties(CROSS_REALM_ENC_TYPE_CONFIG_FILE);
        // A null from the loader counts as a failed load, and the method returns an empty string
        // rather than throwing.
        if(ipProps ==null)
        {
            LOG.error("Cross Realm Enc Type loaded faild.");
            return "";
        }

        // The key is checked only after the file is loaded, so a null or empty key still costs a
        // file read before it returns an empty string.
        if(StringUtils.isEmpty(configName))
        {
            LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
            return "";
        }

        LOG.debug("cross_realm_enc_type value is {} .", StringHelper.replaceBlank(ipProps.getProperty(configName)));
        // The looked-up value is passed through StringHelper.replaceBlank before it is returned,
        // in the same form that is logged at debug level just above.
        return StringHelper.replaceBlank(ipProps.getProperty(configName));
    }



}
