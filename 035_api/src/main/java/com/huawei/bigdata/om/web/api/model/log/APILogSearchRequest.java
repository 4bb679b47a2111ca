/*
 * Lombok-generated request bean for a log search: the text or pattern to find, which sources,
 * hosts and single file to scan, the time window, and limits on waiting time and result count.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

@Data
public class APILogSearchRequest {
  @ApiModelProperty(value = "检索内容，关键字或正则表达式", required = true)
  private String keyWord = "";

  @ApiModelProperty("指定具体文件进行搜索，仅在searchScop选择单个角色对象时有效")
  private String logFileName = "";

  /**
   * Defaults to INFO when the caller leaves it unset.
   */
  @ApiModelProperty(value = "最低日志级别", required = true)
  private APILogLevel minLogLevel = APILogLevel.INFO;

  @ApiModelProperty("主机")
  private String hosts = "";

  @ApiModelProperty(value = "起始时间", required = true)
  private String startTime = "";

  @ApiModelProperty(value = "截止时间", required = true)
  private String endTime = "";

  /**
   * Primitive, so a missing value becomes 0 rather than null.
   */
  @ApiModelProperty("超时时长")
  private long timeOut;

  @ApiModelProperty("最多展示多少条日志")
  private int maxLogsNum;

  /**
   * Unlike the other object fields, this has no default and stays null until it is set.
   */
  @ApiModelProperty(value = "来源", required = true)
  private List<APILogSourceRequest> sources;

}
