/*
 * Supplies the om.maintain.ssoip expression by giving AbstractSsoVariable the SSO server IP from
 * the ControllerPropertyReader it is handed.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.util.OMSUtil;

public class SsoServerIp extends AbstractSsoVariable {

  public static final String EXPRESSION_FOR_SSOIP = "om.maintain.ssoip";

  public SsoServerIp() {
  }

  @Override
  public String getControllerPropetyValue(ControllerPropertyReader controllerPropertyReader) {
    // The raw IP is passed through OMSUtil.addBracketForIP before being returned.
    return OMSUtil.addBracketForIP(controllerPropertyReader.getssoServerIP());
  }

  @Override
  public String define() {
    return EXPRESSION_FOR_SSOIP;
  }
}
