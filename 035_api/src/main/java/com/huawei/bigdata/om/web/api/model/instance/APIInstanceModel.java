/*
 * Extends the configuration model with instance placement fields: host IP, instance group and HDFS
 * Federation name-service options. Lombok adds a getter and setter for each field and a toString
 * that includes the superclass fields.
 */
package com.huawei.bigdata.om.web.api.model.instance;

import com.huawei.bigdata.om.web.api.model.config.APIConfigurationModel;

import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * API Instance Model定义
 */
@ToString(callSuper = true)
public class APIInstanceModel extends APIConfigurationModel {

    @ApiModelProperty(value = "主机IP", required = true)
    @Getter
    @Setter
    private String ip;

    @ApiModelProperty(value = "NameService名称", notes = "目前仅HDFS Federation使用")
    @Getter
    @Setter
    private String pairName;

    @ApiModelProperty(value = "所关联的实例ID", notes = "选择已有JN方式添加nameservice所使用")
    @Getter
    @Setter
    private String relationInstances;

    @ApiModelProperty(value = "所属的pairName", notes = "选择新增JN实例方式添加nameservice所使用")
    @Getter
    @Setter
    private String relationPairs;

    @ApiModelProperty(value = "附加信息", notes = "目前仅HDFS添加从状态NameNode时使用")
    @Getter
    @Setter
    private String addition;

    @ApiModelProperty("实例组名称")
    @Getter
    @Setter
    private String instanceGroupName;
}
