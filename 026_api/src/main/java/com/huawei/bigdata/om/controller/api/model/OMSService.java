package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * oms服务查询
 * 
 */
@XmlRootElement(name = "omsService")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class OMSService
{
    // 对应pldt返回的nodeName,给出节点名字，状态：1-正常，2-异常
	private String nodeName;
	// 对应pldt返回的resName
	private String resName;
	//pldt状态
	private int resStatus;
	// 对应玩数pldt的resHAStatus  状态： 0-正常，1-冗余，2-故障
	private int resHAStatus;
	// 对应pldt的resType. 1-虚拟机 2-实体机 3-OMS_WEB容器ServiceName为omsweb 4-OMS application服务ServiceName为serviceproxy 。
	private int resType;
}
