/*
 * Describes a report type for the API: its name, source, chart types, title, help file, capability
 * flags and attribute list. Every string starts empty, every flag starts false and both lists
 * start as empty ArrayLists, so a new instance has no null fields.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控信息模型类型定义。
 *
 */
@Data
public class APIReportDefinition {

    @ApiModelProperty("报表名称")
    private String name = "";

    @ApiModelProperty("数据来源")
    private String source = "";

    /**
     * Holds either "normal" or a specific report name, as the property description states.
     */
    @ApiModelProperty("报表类型，分为普通类型报表和特殊类型报表，特殊类型的报表当前只有HDFS操作数统计。取值范围为：normal或具体的reportName")
    private String type = "";

    /**
     * One definition can list several chart types at once.
     */
    @ApiModelProperty("图表类型")
    private List<APIReportChartType> reportChartType = new ArrayList<>();

    @ApiModelProperty("图表标题")
    private String title = "";

    @ApiModelProperty("帮助文件")
    private String webHelpFile = "";

    @ApiModelProperty("是否支持增量模式显示")
    private boolean supportIncrement = false;

    @ApiModelProperty("是否支持租户查询")
    private boolean supportTenant = false;

    @ApiModelProperty("是否支持自定义参数")
    private boolean supportProperty = false;

    @ApiModelProperty("是否支持选择菜单")
    private boolean supportReportMenu = false;

    @ApiModelProperty("是否支持汇聚")
    private boolean supportAssemble = false;

    @ApiModelProperty("报表属性列表")
    private List<APIReportAttribute> reportAttributes = new ArrayList<>();

}
