/*
 * Turns a backup configuration execution entity into a REST response that holds a display name and
 * short path text. buildInfo fills both fields from the entity, and plain setters are also
 * available. Responses sort by name through compareTo, while equals and hashCode use both the name
 * and the path.
 */
package com.huawei.bigdata.om.web.model.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.ConfigExecuteInfo;

import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Rest接口的配置文件备份参数返回
 */
public class BackupConfigExecInfoRsp implements Comparable<BackupConfigExecInfoRsp> {
    private String configName;

    private String pathInfo;

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getPathInfo() {
        return pathInfo;
    }

    public void setPathInfo(String pathInfo) {
        this.pathInfo = pathInfo;
    }

    /**
     * 根据具体备份配置执行实体构建配置文件备份响应实体
     *
     * @param info 配置文件执行备份实体
     */
    public void buildInfo(ConfigExecuteInfo info) {
        // A null or empty config name returns early and leaves both fields as they were, including
        // any values set before.
        if (StringUtils.isEmpty(info.getConfigName())) {
            return;
        }
        // Example: config name "A" with instance "B" gives "A(B)", and with no instance the name
        // is used unchanged; Locale.ENGLISH keeps the formatting independent of the default
        // locale.
        String ext = StringUtils.isEmpty(info.getInstanceName()) ? ""
                : String.format(Locale.ENGLISH, "(%s)", info.getInstanceName());
        this.configName = info.getConfigName() + ext;
        this.pathInfo = info.getBackupPath().showShortInfo();
    }

    /**
     * 实现Comparable接口，按配置名称比较
     *
     * @param other 比较对象
     * @return int 配置名称比较结果；other为null时返回-1
     */
    @Override
    public int compareTo(BackupConfigExecInfoRsp other) {
        // This object orders before a null argument.
        if (other == null) {
            return -1;
        }

        return configName.compareTo(other.getConfigName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupConfigExecInfoRsp that = (BackupConfigExecInfoRsp) o;
        return Objects.equals(configName, that.configName) && Objects.equals(pathInfo,
                that.pathInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(configName, pathInfo);
    }
}
