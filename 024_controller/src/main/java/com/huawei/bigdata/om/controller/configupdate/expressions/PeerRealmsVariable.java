/*
 * Supplies the value of the expression kerberosRealm_peer_realms from the peer_realms key of the
 * same KRB_REALM_CONFIG file that PeerRealmVariable reads. The entity passed to getValue plays no
 * part in the result. The file is loaded afresh on every call, so each evaluation sees its current
 * contents.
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

public class PeerRealmsVariable extends ResourceVariable {

  public static final String EXPRESSION_FOR_PEER_REALMS = "kerberosRealm_peer_realms";

  public static final String PEER_REALMS_CONFIG_FILE =
      EnvUtil.getControllerHome() + "/share/om/acs/config/KRB_REALM_CONFIG";

  /**
   * Key looked up in the realm config file; it differs from PeerRealmVariable.PEER_REALM only in
   * its plural form.
   */
  public static final String PEER_REALMS = "peer_realms";

  private static final Logger LOG = LoggerFactory.getLogger(PeerRealmsVariable.class);

  public PeerRealmsVariable() {
  }

  @Override
  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    return getPeerRealmsFromConfigFile(PEER_REALMS);
  }

  @Override
  public String define() {
    return EXPRESSION_FOR_PEER_REALMS;
  }

  /**
   * 从平台的Property文件中获取给定的参数名的参数值
   *
   * @param configName 给定的参数名
   * @return 给定的参数名的参数值
   */
  public static String getPeerRealmsFromConfigFile(String configName) {
    Properties props = FileUtil.loadProperties(PEER_REALMS_CONFIG_FILE);
    if (props == null) {
      // A file that cannot be loaded yields an empty string, not null.
      LOG.error("Peer realm config  file loaded faild.");
      return "";
    }
    // An empty or null key name returns an empty string before any lookup is made.
    if (StringUtils.isEmpty(configName)) {
      LOG.error("Property {} is not found.", StringHelper.replaceBlank(configName));
      return "";
    }
    LOG.debug(
        "peer_realms value is {} .", StringHelper.replaceBlank(props.getProperty(configName)));

    return StringHelper.replaceBlank(props.getProperty(configName));
  }
}
