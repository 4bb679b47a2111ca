package com.huawei.bigdata.om.controller.api.model;

/**
 * 服务正常态和升级态下模块间HA状态，用于分布式服务扩容，和扩容服务加入后的HA模式定义
 *  NORMAL : Normal  HA模式
 *  STOPPED： Offline HA模式
 *  ACTIVE_NORMAL： 主备Normal  HA模式，即指定某个扩容节点为主节点，支持HA切换，其他的扩容节点都为备节点
 *  STANDBY_NORMAL：负载分配, 即所有扩容节点都分配负载，不存在主备关系，需要worker的HA功能。
 * 
 */
public enum NormalHAMode{
	/**
	 * Renaming a constant changes its name() and valueOf() text.
	 */
	NORMAL, STOPPED, ACTIVE_NORMAL,STANDBY_NORMAL
}
