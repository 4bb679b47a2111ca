/*
 * Holds one filter: a directory and an optional regular expression, both empty strings by default
 * and stored without validation. Lombok @Data supplies equals, hashCode and toString.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 备份筛选条件
 *
 */
@Data
public class APIBackupQueryItem
{
    @ApiModelProperty("正则表达式")
    private String regexp = "";

    @ApiModelProperty(value = "目录名，与正则表达式配合时需要用顶级目录", required = true)
    private String dir = "";

    public String getRegexp()
    {
        return regexp;
    }

    public String getDir()
    {
        return dir;
    }

    public void setRegexp(String regexp)
    {
        this.regexp = regexp;
    }

    public void setDir(String dir)
    {
        this.dir = dir;
    }
}
