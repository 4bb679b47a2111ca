package com.huawei.bigdata.om.controller.api.service;

import javax.ws.rs.Path;

/**
 * Disaster recovery settings of the controller as the client sees them; the client joins it to
 * its other services. No operation of it is called yet.
 */
@Path("disasterconfig")
public interface DisasterConfigService {
}
