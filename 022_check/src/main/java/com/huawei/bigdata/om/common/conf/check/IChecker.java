package com.huawei.bigdata.om.common.conf.check;

/**
 * 描述：配置项的校验接口
 *
 */
public interface IChecker {

    /**
     * 功能描述：获取配置元素对象
     */
    public <T> T getConf(String obj);

    /**  
     * 功能描述：前置查询工作，比如某些需要查询其角色个数等
     */
    public String preCheck(String nodeId);

    /**  
     * 功能描述：校验数据是否合法
     */
    public String check(CurConfigItemInfo curInfo,RefConfigurationsData refData);
}
