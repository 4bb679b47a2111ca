/*
 * Collects one round of host performance data into a list of PMData that all share a single
 * capture time. The helper's getMonitorDatas fills the list first. Then every public helper method
 * whose name starts with "collect" is invoked reflectively with the same time and list, so all
 * results build up in one list. The metric names passed in are only checked for emptiness and do
 * not choose which metrics are gathered. Configuration changes are handed to the helper after the
 * superclass has stored them.
 */
package com.huawei.bigdata.om.pm;

import com.huawei.bigdata.om.common.utils.ClassLoadUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.PMData;
import com.huawei.bigdata.om.extern.monitor.interfaces.ConfigableIMonitorCollectAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostMetricCollector extends ConfigableIMonitorCollectAdapter
{
    private static final Logger LOG = LoggerFactory.getLogger(HostMetricCollector.class);
    
    /**
     * Does all the actual collection. The second constructor can replace it, and it is kept in
     * step with configuration through setEnvMap.
     */
    private HostMonitorDataUtil collectMetricsTool = new HostMonitorDataUtil();
    
    private static final String METHOD_START_FLAG = "collect";
    
    public HostMetricCollector()
    {
        super();
    }
    
    public HostMetricCollector(HostMonitorDataUtil tool)
    {
        this.collectMetricsTool = tool;
    }
    
    public ArrayList<PMData> collectMonitorDatas(List<String> metricNameList)
    {
        LOG.debug("metricNameList is {}.", metricNameList);
        // 输入参数校验
        if (CollectionUtils.isEmpty(metricNameList))
        {
            LOG.error("The input parameters metricNameList is empty in function collectMonitorDatas.");
            // Callers get null here, not an empty list, when no metric names are given.
            return null;
        }
        
        // 返回值定义
        ArrayList<PMData> pmDataList = new ArrayList<PMData>();
        
        // 获取当前的系统时间
        String time = String.valueOf(System.currentTimeMillis());
        
        // 获取磁盘指标
        collectMetricsTool.getMonitorDatas(pmDataList, time);
        
        // 获取其他监控指标的方法
        getMonitorDatas(time, pmDataList);
        
        // An empty result is logged as an error but still returned, unlike the null returned for
        // empty input.
        if (pmDataList.isEmpty())
        {
            LOG.error("Collect host monitorData failed, resultList is empty.");
        }
        else
        {
            LOG.info("Collect host monitorData successed, pmDataList.size = {}.", pmDataList.size());
        }
        return pmDataList;
    }
    
    /**
     * 通过反射的方式获取监控指标信息
     * 
     * @param time
     *            采集时间
     * @param pmDataList
     *            监控单次数据
     */
    private void getMonitorDatas(String time, ArrayList<PMData> pmDataList)
    {
        Class<? extends HostMonitorDataUtil> hostMonitorClass = collectMetricsTool.getClass();
        if (null == hostMonitorClass)
        {
            LOG.error("Get hostMonitorClass is null");
            return;
        }
        // getMethods also returns inherited public methods and gives no guaranteed order, so the
        // collect methods may run in any sequence.
        Method[] methods = hostMonitorClass.getMethods();
        String methodName = null;
        for (Method method : methods)
        {
            methodName = method.getName();
            if (methodName.startsWith(METHOD_START_FLAG))
            {
                LOG.debug("Class method name {}.", methodName);
                Object[] params = {time, pmDataList};
                try
                {
                    ClassLoadUtil.classLoadCheck(collectMetricsTool);
                    // Each collect method must take a String and an ArrayList in that order. A
                    // different signature, or an exception thrown inside the method, is caught
                    // below so the remaining methods still run.
                    method.invoke(collectMetricsTool, params);
                }
                catch (Exception e)
                {
                    LOG.error("executeMethod catch other exception," + "the methodName is {}, the exception is.",
                            methodName,
                            e);
                }
            }
        }
        LOG.debug("Leave to get monitor datas, pmDataList.size = {}.", pmDataList.size());
    }
    
    @Override
    public void setConfigurations(Properties properties)
    {
        // The superclass call must come first so that configKVs already holds the new values when
        // it is passed to the helper; updateConfig follows the same order.
        super.setConfigurations(properties);
        collectMetricsTool.setEnvMap(configKVs);
    }
    
    @Override
    public void updateConfig(String key, String value)
    {
        super.updateConfig(key, value);
        collectMetricsTool.setEnvMap(configKVs);
    }
    
}
