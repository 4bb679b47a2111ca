/*
 * Defines the threshold and clean-notice hooks a PMS alarm plugin provides. The maintenance-mode
 * notice defaults to returning true, so implementers need not handle it.
 */
package com.zennorex.extern.pms;

import com.zennorex.extern.pms.been.parse.AlarmCleanModel;

import java.util.List;
import java.util.Map;

public interface ICommonPmsPluginAdapter
{
    boolean isAlarmThresholdValid(String serverType, String metricName, String serviceName, String source,
            Map<String, String> thresholdMap);
    
    boolean updateAlarmThreshold(List<AlarmthresholdBean> thresholdBeans);
    
    boolean notifyAlarmClean(List<AlarmCleanModel> cleanModels);
    
    default boolean notifyAlarmCleanForMaintenanceMode(String type, List<String> valueList)
    {
        return true;
    }
}
