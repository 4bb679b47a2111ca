/*
 * Gathers the audit log entries recorded since the last collection and writes them as JSON files
 * into the audit store directory. init must succeed first. It loads the switch, interval and
 * batch-size settings and the stored collect_pre_time, creates the store directory and fixes the
 * search limit. collect resolves the cluster name once, searches the audit log between
 * collect_pre_time and now, and sorts the entries by operation start time. collectAudits then
 * writes one file per batch and advances collect_pre_time after each file.
 */
package com.huawei.bigdata.om.northbound.ftp.collection;

import com.galaxmanager.iam.itfc.model.OpLogBean;
import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.northbound.ftp.CollectionUploadConstants;
import com.huawei.bigdata.om.northbound.ftp.model.AuditBean;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogRequest;
import com.huawei.bigdata.om.web.model.proto.auditlog.SearchAuditLogResponse;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取审计信息
 *
 */
public class AuditCollection extends CollectionInfo implements ICollection {
    private static final Logger LOG = LoggerFactory.getLogger(AuditCollection.class);

    // 读取审计每次最大条数
    private static final String COUNT_LIMIT = "100000";

    // 存放文件前缀名
    private static final String AUDIT_PRE_NAME = "audit-";

    // 审计查询条件
    private SearchAuditLogRequest searchAuditLogRequest = new SearchAuditLogRequest();

    /**
     * 初始化函数
     *
     * @return boolean 是否初始化成功
     */
    @Override
    public boolean init() {
        // Follows the same order as the alarm collector. The config file must load, the switch
        // must read "true", and the pre-collect-time file is created if it could not be loaded.
        // Interval, batch size and the store directory are set up after that.
        Properties auditCollectUploadProperties = null;

        // 读取审计配置文件
        auditCollectUploadProperties =
                FileUtil.loadProperties(CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "audit_collect_upload.properties");
        preCollectTimeProperties = FileUtil
                .loadProperties(CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "audit_pre_collect_time.properties");
        if (ValidateUtil.isNull(auditCollectUploadProperties)) {
            LOG.error("Failed ro reading audit config file.");
            return false;
        }

        // 查看上传开关是否开启
        if (checkCollectSwitch(auditCollectUploadProperties) == false) {
            // 开关关闭，直接退出
            LOG.info("No need to collect audit.");
            return false;
        }

        // 初始化配置文件
        if (initCollectConfig(
                CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "audit_pre_collect_time.properties") == false) {
            return false;
        }

        // 获取采集时间
        getCollectInterval(auditCollectUploadProperties);

        // 获取单次收集数
        getCollectNum(auditCollectUploadProperties);

        // 创建存储路径
        File auditCollectRootDir = new File(CollectionUploadConstants.AUDIT_STORE_DIR);
        // The directory is created only if missing. A failed mkdirs aborts initialization because
        // every audit file is written into it.
        if (!auditCollectRootDir.exists() && !auditCollectRootDir.mkdirs()) {
            LOG.error("Failed to make dir {}.", auditCollectRootDir);
            return false;
        }

        // 设置审计查询条件
        searchAuditLogRequest.setLimit(COUNT_LIMIT);
        // The limit is passed as a string and the collect-log flag is set. Neither field changes
        // later, so every collect run reuses them; only the start and end times are updated per
        // run.
        searchAuditLogRequest.setCollectLog(true);

        return true;
    }

    /**
     * 收集函数，遍历审计信息并收集以上次收集时间作为此次开始时间
     *
     */
    @Override
    public void collect() {
        // The cluster name is resolved lazily on the first run and cached. It is then attached to
        // every AuditBean.
        if (StringUtils.isEmpty(clusterName)) {
            Client controllerClient = (Client) ToolSpring.getBean("controllerClient");
            if (controllerClient == null) {
                throw new IllegalArgumentException("Failed to get current cluster name.");
            }
            Cluster cluster = controllerClient.getCurrentClusterInfo();
            if (cluster == null) {
                throw new IllegalArgumentException("Failed to get current cluster name.");
            }
            clusterName = cluster.getStack();
        }
        Date now = new Date();
        // 得到当前采集的时间
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        // The collect_pre_time key must exist. When its value is empty, no start or end time is
        // set on the request.
        Object obj = preCollectTimeProperties.get("collect_pre_time");
        if (obj != null) {
            collectLastTime = (String) obj;
            // 查询上次到这次的审计日志
            if (!collectLastTime.isEmpty()) {
                searchAuditLogRequest.setStartTime(collectLastTime);
                searchAuditLogRequest.setEndTime(endTime);
            }
            // The search runs with the "en-us" locale. Its entry list is what the rest of the run
            // batches and writes.
            RESTResponse<SearchAuditLogResponse> searchAuditLogResponse = AuditLogUtils
                    .searchAuditLog(this.searchAuditLogRequest, "en-us");

            List<OpLogBean> opLogBeanList = searchAuditLogResponse.getResObj().getOpLogBeanList();

            // An empty result ends the run without touching collect_pre_time, so the next run
            // searches from the same start time.
            if (opLogBeanList.size() == 0) {
                LOG.info("No audit log need to collect.");
                return;
            }
            // 把得到的审计信息按时间由小到大排序
            sortAudits(opLogBeanList);

            collectAudits(opLogBeanList);
        } else {
            LOG.error("Config collect_pre_time is not exist.");
            throw new IllegalArgumentException("Config collect_pre_time is not exist.");

        }
    }

    /**
     * 收集审计信息
     * 
     * @param opLogBeanList 审计信息列表
     */
    private void collectAudits(List<OpLogBean> opLogBeanList) {
        // 剩余待收集的审计数
        int length = 1;
        // 文件个数计数
        int count = 0;
        long tmpLastCollectTime;

        // 将查询得到信息放入json文件，每收集一次文件个数加1
        while (length > 0) {
            // count numbers the files of this run from 1. Batches written within the same second
            // therefore still get distinct names through the "-count" suffix.
            count++;
            // 单次最大收集审计log数
            List<OpLogBean> tmpAuditBeanList;
            // Batching works as for alarms. For example, maxCollectNum 1000 and 1500 entries give
            // a 1000-entry file followed by a 500-entry file.
            if (opLogBeanList.size() < this.maxCollectNum) {
                tmpAuditBeanList = opLogBeanList;
            } else {
                tmpAuditBeanList = opLogBeanList.subList(0, this.maxCollectNum);
            }
            int storeLength = tmpAuditBeanList.size();
            // 采集的最近的一条log时间
            try {
                // The next start time is the latest operation start time in the batch plus one
                // second; after sorting, the last element is the latest. No other timestamp is
                // considered. A parse failure surfaces as IllegalStateException.
                tmpLastCollectTime =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                .parse(tmpAuditBeanList.get(tmpAuditBeanList.size() - 1).getOpStartTime())
                                .getTime()
                                + 1000;
            } catch (ParseException e) {
                LOG.error("Parse time exception", e);
                throw new IllegalStateException(e);
            }

            String lastCollectTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(tmpLastCollectTime));
            // 收集的审计信息列表
            List<AuditBean> auditCollectBeanList = new ArrayList<AuditBean>();
            for (OpLogBean opLogBean : tmpAuditBeanList) {
                // Each entry is wrapped together with the cluster name, and the whole batch is
                // serialized into a single JSON array below.
                auditCollectBeanList.add(new AuditBean(opLogBean, this.clusterName));
            }
            // 输出collectLog
            String outPutAudit = JsonUtil.object2Json(auditCollectBeanList);
            Date tempDate = new Date();

            String fileDateName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(tempDate);
            // For example, the second batch of a run is written as audit-<seconds timestamp>-2.tmp
            // and later renamed to the same name ending in .dat.
            String storeFileTmpName = AUDIT_PRE_NAME + fileDateName + "-" + count + ".tmp";
            // 将收集信息放入该文件夹
            File fullPathStoreTmpFile =
                    new File(CollectionUploadConstants.AUDIT_STORE_DIR + storeFileTmpName);
            // 更改文件后缀名，对生成的json文件，先使用生成的json文件名生成.tmp后缀来存储，存储成功再改为.dat后缀
            try {
                // A write failure deletes the partial .tmp file and throws before collect_pre_time
                // is advanced, so these entries are searched again on the next run.
                FileUtils.write(fullPathStoreTmpFile, outPutAudit);
            } catch (IOException e) {
                FileUtils.deleteQuietly(fullPathStoreTmpFile);
                LOG.error("Failed to store audit.", e);
                throw new RuntimeException(e);
            }

            String storeFileName = AUDIT_PRE_NAME + fileDateName + "-" + count + ".dat";
            File fullPathStoreFile =
                    new File(CollectionUploadConstants.AUDIT_STORE_DIR + storeFileName);
            // The .dat name appears only after the JSON was fully written. A failed rename removes
            // the .tmp file and aborts the run.
            if (!fullPathStoreTmpFile.renameTo(fullPathStoreFile)) {
                FileUtils.deleteQuietly(fullPathStoreTmpFile);
                LOG.error("Failed to rname audit.", fullPathStoreTmpFile);
                throw new RuntimeException("Failed to rname audit.");
            }

            // While more than maxCollectNum entries remain, the list is narrowed past the batch
            // just written. Otherwise the loop ends after this file.
            if (opLogBeanList.size() > this.maxCollectNum) {
                opLogBeanList = opLogBeanList.subList(tmpAuditBeanList.size(), opLogBeanList.size());
                length = opLogBeanList.size();
            } else {
                length = 0;
            }
            // Progress is persisted and the store directory synced after each file. Files already
            // written are therefore not collected again if a later batch fails.
            preCollectTimeProperties.setProperty("collect_pre_time", lastCollectTime);
            FileUtil.refreshFile(
                    CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "audit_pre_collect_time.properties",
                    preCollectTimeProperties);
            HaUtil.syncFile(CollectionUploadConstants.AUDIT_STORE_DIR);

            LOG.info("Collecting {} audit.", storeLength);
        }
    }

    /**
     * 对审计log进行排序
     * 
     * @param opLogBeanList 操作日志列表
     */
    private void sortAudits(List<OpLogBean> opLogBeanList) {
        // Sorts in place ascending by operation start time at second precision. An unparsable time
        // throws RuntimeException and aborts collect.
        Collections.sort(opLogBeanList, new Comparator<OpLogBean>() {

            @Override
            public int compare(OpLogBean l1, OpLogBean l2) {
                try {
                    return (Long.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(l1.getOpStartTime()).getTime() / 1000)).compareTo(
                                    Long.valueOf((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .parse(l2.getOpStartTime()).getTime() / 1000)));
                } catch (ParseException e) {
                    LOG.error("Parse time exception", e);
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 返回收集间隔时间
     *
     * @return int 收集间隔时间
     */
    @Override
    public int getIntervalTime() {
        // Returns the interval in milliseconds, derived from collectInterval minutes or the
        // one-hour default.
        return this.collectTime;
    }
}
