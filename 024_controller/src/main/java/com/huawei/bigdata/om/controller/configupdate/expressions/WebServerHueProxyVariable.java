/*
 * Resolves the om.webserver.hueproxy variable to an https URL built from the controller's maintain
 * IP and the Hue proxy port recorded for the entity's cluster.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.config.util.ConfigCommonUtil;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.HuePortPropertyReader;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;

public class WebServerHueProxyVariable extends ResourceVariable
{
    /**
     * Also used as this variable's key in VariableRegistry.
     */
    public final static String EXPRESSION_FOR_WS_HUEPORT = "om.webserver.hueproxy";
    
    @Override
    public String define()
    {
        return EXPRESSION_FOR_WS_HUEPORT;
    }
    
    @Override
    public String getValue(ManagedEntity<?, ?, ?> entity)
    {
        ManagedCluster managedCluster = ConfigCommonUtil.getManagedCluster(entity);
        // An entity with no resolvable cluster yields an empty string rather than a partial URL.
        if(null == managedCluster)
        {
            return "";
        }
        int clusterID = managedCluster.getId();
        // The reader is fetched by bean name from the application context on every call, and the
        // port it returns for the cluster id is used as-is.
        HuePortPropertyReader portPropertyReader = 
            (HuePortPropertyReader)AppContextUtils.getBean("huePortPropertyReader");
        String hueProxyPort = portPropertyReader.getHuePortByClusterId(clusterID);
        
        ControllerPropertyReader propertyReader = getControllerPropertyReader(entity);
        String maintainIP = OMSUtil.addBracketForIP(propertyReader.getMaintainIP());
        
        StringBuilder retValue = new StringBuilder();
        retValue.append("https").append("://").append(maintainIP).append(':').append(hueProxyPort);
        
        return retValue.toString();
    }
}
