package com.zennorex.extern.pms;

import java.util.List;
import java.util.Map;

/**
 * 监控数据接收接口类
 */
public interface MonitorCollectorService
{
    /**
     * 监控数据接收接口
     * @param filedsMap map<字段key, 字段数据Item>
     * @param fieldsList 字段数据 List<map<字段key,字段数据Item>>
     * @return 接收结果
     */
    public boolean sendMonitorData(Map<String, String> filedsMap, List<Map<String, String>> fieldsList);
    
    /**
     * 监控数据接收接口
     * @param mmSource 监控数据列表
     * @return 接收结果
     */
    public boolean sendMonitorBeanData(List<ReceiveMetricInfoBean> mmSource);
}
