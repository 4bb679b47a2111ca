/*
 * Adds nothing to AbstractStateModel; Service in this package lists the cluster package's
 * RoleInstance instead.
 */
package com.huawei.bigdata.om.web.model.view;

import com.huawei.bigdata.om.web.model.AbstractStateModel;

public class RoleInstance extends AbstractStateModel {

}
