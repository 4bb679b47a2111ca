/*
 * Turns each row of a list of string maps into a common-info map and a one-element data list, and
 * passes both to the PmcMonitorClient singleton. createCommonInfo copies the time, adds the fixed
 * version and derives id fields from the node value. createDataMapList copies the row minus those
 * header keys. Rows are sent one after another on the calling thread, and each send may sleep
 * between its retries.
 */
package com.zennorex.cep.pmcclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

/**
 *
 * Data conversion and send to pms.
 *
 */
public final class DataSend
{
    private static AppLogger logger = AppLogger.getInstance(DataSend.class);
    
    private DataSend()
    {
    
    }
    
    /**
     * Returns true for null, for empty and for every processed list; each send outcome goes only
     * to the debug log.
     */
    public static boolean sendData(List<Map<String, String>> outputStr)
    {
        if(null == outputStr || outputStr.isEmpty())
        {
            // 输出条件为空则不告警
            return true;
        }
        
        for (Map<String, String> paramMap : outputStr)
        {
            Map<String, String> commonInfoMap = createCommonInfo(paramMap);
    
            List<Map<String, String>> inputDataMapList = createDataMapList(paramMap);

            // 发送Rest请求
            boolean isRest = PmcMonitorClient.getInstance().sendDataToPMS(commonInfoMap, inputDataMapList);
    
            // 调试日志
            logger.debug("OutPut data, isRest={}, commonInfoMap={}, inputDataMapList={}",
                    new Object[]{isRest, commonInfoMap, inputDataMapList});
        }
    
        return true;
    }

    // 创建df部分的信息
    private static Map<String, String> createCommonInfo(Map<String, String> paramMap)
    {
        Map<String, String> commonInfoMap = new HashMap<String, String>();

        String timeStamp = paramMap.get(PmcConstances.TIME);
        commonInfoMap.put(PmcConstances.TIME, timeStamp);

        // version
        commonInfoMap.put(PmcConstances.VERSION, PmcConstances.VERSION_INFO);
        
        // 查询条件中的node字段Rest采集要求id字段
        String id = paramMap.get("node");
        // Example: node "a#svc#c1" gives id a, serviceName svc and clusterId c1, while "a#b" or
        // "a#b#" split into two parts, so the whole node string becomes the id.
        String[] infoArray = id.split(PmcConstances.SPLIT_SIGN);
        if (id.contains(PmcConstances.SPLIT_SIGN) && infoArray.length == PmcConstances.THREE)
        {
        	commonInfoMap.put(PmcConstances.ID, infoArray[0]);
        	commonInfoMap.put(PmcConstances.SERVICE_NAME, infoArray[1]);
        	commonInfoMap.put(PmcConstances.CLUSTER_ID, infoArray[2]);
        }
        else
        {
        	commonInfoMap.put(PmcConstances.ID, id);
        }

        return commonInfoMap;
    }

    // 创建data部分的信息
    private static List<Map<String, String>> createDataMapList(Map<String, String> paramMap)
    {
        List<Map<String, String>> inputDataMapList = new ArrayList<Map<String, String>>();
        
        Map<String, String> dataMap = new HashMap<String, String>();
        
        // Copying keeps the caller's row intact while header keys are stripped; every remaining
        // key is sent as data.
        dataMap.putAll(paramMap);

        // 拼装时使用一些指标
        dataMap.remove(PmcConstances.TIME);
        dataMap.remove("node");
        dataMap.remove(PmcConstances.PERIOD);
        dataMap.remove(PmcConstances.SERVICE_NAME);
        dataMap.remove(PmcConstances.CLUSTER_ID);

        // 每条数据
        inputDataMapList.add(dataMap);
        
        return inputDataMapList;
    }
}
