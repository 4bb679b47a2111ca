/*
 * Single hook that receives a Result, plugin data and a node type, and returns a Result.
 */
package com.zennorex.extern.pms;

public interface IPmsMonitorPluginAdapter
{
    Result dealTotalData(Result resultData, MonitorPluginDataBean monitorPluginDataBean, int nodeTypeId);
}
