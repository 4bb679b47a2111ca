/*
 * Status notice for the UI, where infoType selects the kind and the other fields carry text, alarm
 * counts and time.
 */
package com.huawei.bigdata.om.web.api.model.ui;

import com.huawei.bigdata.om.web.api.model.alarm.APIAlarmStatInfo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APISysStatusInfo {
    @ApiModelProperty("信息类型，'1'：告警数量统计 '2'：用户超时登出  '3'：用户被删除  '4'：权限被修改  '5'：用户被锁屏")
    private int infoType;

    @ApiModelProperty("信息内容")
    private String infoContent = "";

    @ApiModelProperty("告警统计信息")
    private List<APIAlarmStatInfo> alarmStat = new ArrayList<APIAlarmStatInfo>();

    @ApiModelProperty("系统当前UTC时间")
    private long timestamp;

    @ApiModelProperty("系统时区的偏移量，单位为分钟，例如北京时间，此值为-480")
    private int timezoneOffset;
}
