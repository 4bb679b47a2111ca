/*
 * Builds the third.lib expression value: the path of the owning service's directory under
 * third_lib in the bigdata home. getValue finds the service through
 * ConfigCommonUtil.getManagedService and joins the parts with the platform file separator.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.io.File;

public class ThirdLibVariable extends ResourceVariable {

  public static final String EXPRESSION_FOR_THIRD_LIB = "third.lib";

  private static final String THIRD_LIB = "third_lib";

  public ThirdLibVariable() {
  }

  @Override
  public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
    String serName = "";
    ManagedService managedService = ConfigCommonUtil.getManagedService(managedEntity);
    if (managedService != null) {
      serName = managedService.getName();
    } else {
      // Entities without an owning service give an empty string, not a partial path.
      return "";
    }
    StringBuffer thirdLib = new StringBuffer(EnvUtil.getBigdataHome());
    // For example, with home /opt/bd, separator / and service Svc1 the result is
    // /opt/bd/third_lib/Svc1.
    thirdLib.append(File.separator).append(THIRD_LIB).append(File.separator).append(serName);

    return thirdLib.toString();
  }

  @Override
  public String define() {
    return EXPRESSION_FOR_THIRD_LIB;
  }
}
