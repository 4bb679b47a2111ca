package com.huawei.bigdata.om.extern.monitor.interfaces;

import java.util.Properties;

/**
 * A monitor collection plug-in that the node agent also hands the service's monitor configuration
 * (monitorExternal.properties and the user's settings).
 */
public interface IMonitorCollectNeedConfigurationsAdapter extends IMonitorCollectAdapter {
    void setConfigurations(Properties properties);
}
