/*
 * Supplies the om.maintain.ssoport expression through AbstractSsoVariable's hook, returning the
 * SSO server port read from the given ControllerPropertyReader.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;

public class SsoServerPort extends AbstractSsoVariable {

  public static final String EXPRESSION_FOR_SSOPORT = "om.maintain.ssoport";

  public SsoServerPort() {
  }

  @Override
  public String getControllerPropetyValue(ControllerPropertyReader controllerPropertyReader) {
    // Returned without any formatting, unlike the IP in SsoServerIp.
    return controllerPropertyReader.getssoServerPort();
  }

  @Override
  public String define() {
    return EXPRESSION_FOR_SSOPORT;
  }
}
