/*
 * Holds the settings and helpers shared by the collectors: interval, batch size, cluster name,
 * last collection time, and the properties that persist collect_pre_time. Subclasses call
 * checkCollectSwitch, initCollectConfig, getCollectInterval and getCollectNum from init, then read
 * these fields during collect.
 */
package com.huawei.bigdata.om.northbound.ftp.collection;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据收集的公共配置与方法
 *
 */
public class CollectionInfo {
    private static final Logger LOG = LoggerFactory.getLogger(CollectionInfo.class);

    /**
     * 间隔时间
     */
    protected int collectTime;

    /**
     * 最近一次收集时间
     */
    protected String collectLastTime = "";

    /**
     * 存放上次收集信息的时间
     */
    protected Properties preCollectTimeProperties;

    /**
     * 集群名称
     */
    protected String clusterName;

    /**
     * 最大收集数目
     */
    protected int maxCollectNum;

    /**
     * 初始化一些共用的值，始设置采集间隔
     */
    public CollectionInfo() {
        // These are the defaults kept when the configuration leaves a value empty: 3,600,000 ms,
        // which is 60 minutes, and 1000 entries per file.
        this.collectTime = 3600000;
        // 默认一次收集1000条
        this.maxCollectNum = 1000;
    }

    /**
     * 配置收集的最大数度
     * 
     * @param collectUploadProperties 用户配置参数
     */
    protected void getCollectNum(Properties collectUploadProperties) {
        String collectNumString;
        try {
            // A null properties object becomes an IllegalArgumentException. An absent or empty
            // value keeps the current batch size, and a non-numeric one throws
            // NumberFormatException from Integer.valueOf.
            collectNumString = (String) collectUploadProperties.get("perMaxCollectNum");
        } catch (NullPointerException e) {
            LOG.error("Config perMaxCollectNum is not exist.");
            throw new IllegalArgumentException("Config perMaxCollectNum is not exist.");
        }
        if (!ValidateUtil.isEmpty(collectNumString)) {
            this.maxCollectNum = Integer.valueOf(collectNumString);
        }
    }

    /**
     * 读取配置的收集时间间隔
     * 
     * @param collectUploadProperties 用户配置参数
     */
    protected void getCollectInterval(Properties collectUploadProperties) {
        String collectTimeString;
        try {
            // The configured value is in minutes and is converted to milliseconds, so "30" gives
            // 30 * 60 * 1000 = 1,800,000. An absent or empty value keeps the current interval.
            collectTimeString = (String) collectUploadProperties.get("collectInterval");
        } catch (NullPointerException e) {
            LOG.error("Config collectInterval is not exist.");
            throw new IllegalArgumentException("Config collectInterval is not exist.");
        }
        if (!StringUtils.isEmpty(collectTimeString)) {
            // 配置中的数字单位是分钟
            this.collectTime = Integer.valueOf(collectTimeString) * 60 * 1000;
        }
    }

    /**
     * 初始化数据收集的配置文件
     * 
     * @param configFile 配置文件
     * @return 是否初始化成功
     */
    protected boolean initCollectConfig(String configFile) {
        // 初始化使用的配置文件
        if (ValidateUtil.isNull(preCollectTimeProperties)) {
            // 新建pre_collect_time配置文件
            File file = new File(configFile);
            // This branch runs only when the properties were not loaded. It creates the file,
            // which is a no-op if the file exists, reloads it and stores an empty
            // collect_pre_time; subclasses read that empty value as having no start time.
            try {
                file.createNewFile();
            } catch (IOException e) {
                LOG.error("Creste File {} failed.", configFile);
                return false;
            }

            preCollectTimeProperties = FileUtil.loadProperties(configFile);
            preCollectTimeProperties.setProperty("collect_pre_time", "");
            FileUtil.refreshFile(configFile, preCollectTimeProperties);
        }

        return true;
    }

    /**
     * 检查收集开关的状态
     * 
     * @param collectUploadProperties 用户配置参数
     * @return 是否打开开关
     */
    protected boolean checkCollectSwitch(Properties collectUploadProperties) {
        // 读取收集开关
        String collectSwitch;

        try {
            // Only the trimmed value "true" opens the switch, and the match is case-sensitive. "
            // true " opens it, while "TRUE" or a missing key does not.
            collectSwitch = (String) collectUploadProperties.get("collectSwitch");
        } catch (NullPointerException e) {
            LOG.error("Config collectSwitch is not exist.");
            throw new IllegalArgumentException("Config collectSwitch is not exist.");
        }

        // 查看上传开关是否开启
        if (!StringUtils.equals(StringUtils.trim(collectSwitch), "true")) {
            return false;
        }

        return true;
    }
}
