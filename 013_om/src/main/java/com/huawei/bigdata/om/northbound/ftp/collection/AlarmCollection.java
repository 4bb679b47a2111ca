/*
 * Gathers the alarms raised since the last recorded collection time and writes them as XML files
 * into the alarm store directory. init must succeed first. It loads the switch, interval and
 * batch-size settings and the stored collect_pre_time, prepares the store directory and fixes the
 * paging of the alarm query. collect then resolves the cluster name once and queries alarms
 * between collect_pre_time and now. It sorts them by occurrence time and passes them to
 * collectAlarms, which writes one file per batch and advances collect_pre_time after each file.
 */
package com.huawei.bigdata.om.northbound.ftp.collection;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.northbound.ftp.CollectionUploadConstants;
import com.huawei.bigdata.om.northbound.ftp.model.AlarmBean;
import com.huawei.bigdata.om.northbound.ftp.model.AlarmBeans;
import com.huawei.bigdata.om.northbound.ftp.model.Alarms;
import com.huawei.bigdata.om.web.client.AlarmsClient;
import com.huawei.bigdata.om.web.model.alarm.OmAlarmModel;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.zennorex.extern.fms.model.QueryCondition;

import java.io.File;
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
 * 获取告警信息
 *
 */
public class AlarmCollection extends CollectionInfo implements ICollection {
    // 存放文件前缀名
    public static final String ALARM_PRE_NAME = "alarm-";

    private static final Logger LOG = LoggerFactory.getLogger(AlarmCollection.class);

    /**
     * 告警查询每页最大条数
     */
    private static final int ALARM_COUNT_LIMIT = 2000;

    /**
     * 查询条件
     */
    private QueryCondition queryCondition = new QueryCondition();

    /**
     * 初始化函数
     *
     * @return boolean 是否初始化成功
     */
    @Override
    public boolean init() {
        // Loading the pre-collect-time file may yield nothing without this being an error, because
        // initCollectConfig below creates and seeds that file whenever preCollectTimeProperties
        // was not loaded.
        Properties alarmCollectUploadProperties = null;

        // 读取配置文件
        alarmCollectUploadProperties =
                FileUtil.loadProperties(CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "alarm_collect_upload.properties");
        // 读取上次收集到的告警时间
        preCollectTimeProperties = FileUtil
                .loadProperties(CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "alarm_pre_collect_time.properties");
        // 当从配置文件读取参数为null则报错
        if (ValidateUtil.isNull(alarmCollectUploadProperties)) {
            LOG.error("Failed ro reading alarm config file.");
            return false;
        }

        // 查看上传开关是否开启
        if (checkCollectSwitch(alarmCollectUploadProperties) == false) {
            // 开关关闭，直接退出
            LOG.info("No need to collect alarm.");
            return false;
        }

        // 初始化使用的配置文件
        if (initCollectConfig(
                CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "alarm_pre_collect_time.properties") == false) {
            // The pre-collect-time file is created only when it could not be loaded. Its
            // collect_pre_time is seeded with an empty value, so the first collect sets no time
            // window on the query.
            return false;
        }

        // 获取采集时间间隔
        getCollectInterval(alarmCollectUploadProperties);

        // 获取最大单次收集数
        getCollectNum(alarmCollectUploadProperties);

        // 创建缓存目录
        File alarmCollectRootDir = new File(CollectionUploadConstants.ALARM_STORE_DIR);
        // The directory is created only if absent. A failed mkdirs on a missing directory aborts
        // initialization, since changeFileName later writes every file into this path.
        if (!alarmCollectRootDir.exists() && !alarmCollectRootDir.mkdirs()) {
            LOG.error("Failed to make dir {}.", alarmCollectRootDir);
            return false;
        }

        // 设定查询条件
        queryCondition.setSinglePageNum(ALARM_COUNT_LIMIT);
        // The query always asks for the first page with ALARM_COUNT_LIMIT entries per page.
        // maxCollectNum only splits whatever this query returns into separate files.
        queryCondition.setCurrentPageNum(1);
        queryCondition.setiDisplay(-1);

        return true;
    }

    /**
     * 收集函数,遍历得到的告警将其收集到xml文件
     *
     * @throws ParseException 时间格式不符合规范
     */
    @Override
    public void collect() throws ParseException {
        // The cluster name is looked up once and cached in the inherited clusterName field. It
        // becomes the Dn of every XML file and the source of alarms that carry no location.
        if (StringUtils.isEmpty(clusterName)) {
            Client client = (Client) ToolSpring.getBean("controllerClient");
            if (client == null) {
                throw new IllegalArgumentException("Failed to get current cluster name.");
            }
            Cluster cluster = client.getCurrentClusterInfo();
            if (cluster == null) {
                throw new IllegalArgumentException("Failed to get current cluster name.");
            }
            clusterName = cluster.getStack();
        }
        // endTime is captured before the query, so the window runs from collect_pre_time to this
        // moment. It is formatted with the same pattern that setQueryTime parses back.
        Date nowDate = new Date();
        String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowDate);
        // The collect_pre_time key must exist, and initCollectConfig seeds it. A missing key is an
        // error, while an empty value makes setQueryTime leave the query times unset.
        Object obj = preCollectTimeProperties.get("collect_pre_time");
        if (obj != null) {
            collectLastTime = (String) obj;
            setQueryTime(endTime);
            AlarmsClient alarmsClient = new AlarmsClient();
            List<OmAlarmModel> alarmModelList = alarmsClient.getAlarms(queryCondition);
            if (alarmModelList.size() == 0 || ValidateUtil.isNull(alarmModelList)) {
                LOG.info("No alarm need to collect.");
                return;
            }
            // 进行排序
            sortAlarms(alarmModelList);

            if (alarmModelList.size() != 0) {
                collectAlarms(alarmModelList);
            } else {
                LOG.info("No alarm need to collect.");
                return;
            }
        } else {
            LOG.error("Config collect_pre_time is not exist.");
            throw new IllegalArgumentException("Config collect_pre_time is not exist.");
        }
    }

    /**
     * 收集告事件信息
     * 
     * @param alarmModelList 告警列表
     * @throws ParseException 时间格式不符合规范
     */
    private void collectAlarms(List<OmAlarmModel> alarmModelList) throws ParseException {
        // 剩余待收集的告警数
        int length = 1;
        long maxClearTime;
        long tmpClearTime;
        long tmpLastCollectTime;
        String alarmLocation;

        // 将查询得到信息放入xml文件，每次循环生成一个文件
        while (length > 0) {
            // maxClearTime is reset for every batch, so each update of collect_pre_time considers
            // only the clear times of alarms in the file just written.
            maxClearTime = 0;
            // 单次最大收集告警数
            List<OmAlarmModel> tmpAlarmModelList;
            // A batch holds at most maxCollectNum alarms as a subList view of the sorted list. For
            // example, with maxCollectNum 1000 and 2500 alarms the batches are 1000, 1000 and 500,
            // and the last is taken whole because 500 < 1000.
            if (alarmModelList.size() < this.maxCollectNum) {
                tmpAlarmModelList = alarmModelList;
            } else {
                tmpAlarmModelList = alarmModelList.subList(0, this.maxCollectNum);
            }
            int storeLength = tmpAlarmModelList.size();
            // The list is sorted ascending by occurrence time, so the batch's last element has its
            // latest occurrence time. A ParseException here propagates out of collect before any
            // file of this batch is written.
            tmpLastCollectTime =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(tmpAlarmModelList.get(tmpAlarmModelList.size() - 1).getOccurTime())
                            .getTime();
            List<AlarmBean> alarmCollectBeanList = new ArrayList<AlarmBean>();
            for (OmAlarmModel alarmModel : tmpAlarmModelList) {
                AlarmBean alarmCollectBean = new AlarmBean();
                alarmLocation = alarmModel.getLocation();
                // 若location为空，则告警所在地域为集群名称
                if (StringUtils.isEmpty(alarmLocation)) {
                    alarmCollectBean.setSource(clusterName);
                } else {
                    alarmCollectBean.setSource(alarmLocation);
                }

                // 配置清除告警级别对应的级别
                if (!ValidateUtil.isEmpty(alarmModel.getClearTime())) {
                    tmpClearTime =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarmModel.getClearTime()).getTime();
                    if (tmpClearTime > maxClearTime) {
                        maxClearTime = tmpClearTime;
                    }
                    // 清除告警
                    alarmCollectBean.setGrade(-2);
                } else {
                    alarmCollectBean.setGrade(alarmModel.getAlarmLevel());
                }
                alarmCollectBean.setTime(alarmModel.getOccurTime());
                alarmCollectBean.setAlarmName(alarmModel.getAlarmName());
                alarmCollectBean.setCode(alarmModel.getAlarmID());
                alarmCollectBeanList.add(alarmCollectBean);
            }
            AlarmBeans alarmBeans = addAlarms(alarmCollectBeanList);
            // 生成xml文件并更改后缀名
            changeFileName(alarmBeans);

            // While more than maxCollectNum alarms remain, the list is narrowed past the batch
            // just written and the loop repeats. Otherwise this batch consumed everything. With
            // exactly maxCollectNum alarms, one full-size batch ends the loop.
            if (alarmModelList.size() > this.maxCollectNum) {
                alarmModelList = alarmModelList.subList(tmpAlarmModelList.size(), alarmModelList.size());
                length = alarmModelList.size();
            } else {
                length = 0;
            }
            // 若最大清除告警时间大于最近收集告警时间，则用最大清除时间，否则用最近收集告警时间
            preCollectTimeProperties.setProperty("collect_pre_time",
                    getLastCollectTime(maxClearTime, tmpLastCollectTime));
            // The new collect_pre_time is persisted and the store directory synced after every
            // file. An exception in a later batch therefore keeps the advanced time of the files
            // already written.
            FileUtil.refreshFile(CollectionUploadConstants.LOCAL_CONFIG_ROOT_DIR + "alarm_pre_collect_time.properties",
                    preCollectTimeProperties);
            HaUtil.syncFile(CollectionUploadConstants.ALARM_STORE_DIR);

            LOG.info("Collecting {} alarm.", storeLength);

        }
    }

    /**
     * Takes the later of the batch's latest clear time and its latest occurrence time, then adds
     * one second so the next query starts after both. Example: latest occurrence 10:00:00 and
     * latest clear 10:05:30 give 10:05:31. With no cleared alarm, maxClearTime stays 0 and the
     * occurrence time plus one second is used.
     */
    private String getLastCollectTime(long maxClearTime, long tmpLastCollectTime) {
        String lastCollectTime;
        // 若最大清除告警时间大于最近收集告警时间，则用最大清除时间，否则用最近收集告警时间，上次收集时间+1
        if (maxClearTime < tmpLastCollectTime) {
            lastCollectTime =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(tmpLastCollectTime + 1000));
        } else {
            lastCollectTime =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(maxClearTime + 1000));
        }
        return lastCollectTime;
    }

    /**
     * 存储生成的xml文件并更改后缀名
     * 
     * @param alarmBeans 告警信息的列表
     */
    private void changeFileName(AlarmBeans alarmBeans) {
        // 更改文件后缀名，先以.xml后缀存储，存储成功再改为.dat后缀
        Date tempDate = new Date();
        // 用时间戳表示文件名
        String fileDateName = String.valueOf(tempDate.getTime());
        // Each file is named by the current epoch milliseconds plus a fixed marker. The XML is
        // first written under the .xml name and renamed to .dat only after objectToXml reports
        // success, so the .dat name appears only for a completed write.
        String storeFileTmpName = fileDateName + "~hw~stdxml" + ".xml";
        File fullPathStoreTmpFile =
                new File(CollectionUploadConstants.ALARM_STORE_DIR + storeFileTmpName);
        if (!XMLUtils.objectToXml(alarmBeans,
                CollectionUploadConstants.ALARM_STORE_DIR + storeFileTmpName)) {
            LOG.error("Failed to collect alarm.");
            throw new RuntimeException("Failed to collect alarm.");
        }
        String storeFileName = fileDateName + "~hw~stdxml" + ".dat";
        File fullPathStoreFile =
                new File(CollectionUploadConstants.ALARM_STORE_DIR + storeFileName);
        // If the rename fails, the .xml file is deleted and a RuntimeException ends collect before
        // collect_pre_time is advanced for this batch.
        if (!fullPathStoreTmpFile.renameTo(fullPathStoreFile)) {
            FileUtils.deleteQuietly(fullPathStoreTmpFile);
            LOG.error("Failed to rname alarm file {}.", fullPathStoreTmpFile);
            throw new RuntimeException("Failed to rname alarm file.");
        }
    }

    /**
     * 将收集的xml文件拼成规定格式
     * 
     * @param alarmCollectBeanList 告警数组
     * @return 拼装后的告警信息
     */
    private AlarmBeans addAlarms(List<AlarmBean> alarmCollectBeanList) {
        // Wraps the batch into the Alarms container with the cluster name as Dn. This is the
        // object structure XMLUtils.objectToXml serializes.
        AlarmBeans alarmBeans = new AlarmBeans();
        Alarms alarms = new Alarms();
        alarms.setAlarmCollectBeanList(alarmCollectBeanList);
        alarms.setDn(clusterName);
        alarmBeans.setAlarms(alarms);
        return alarmBeans;
    }

    /**
     * 用上次收集时间和结束时间给查询条件设时间
     *
     * @param endTime 结束时间
     */
    private void setQueryTime(String endTime) {
        // With an empty collectLastTime nothing is set, and the condition keeps whatever times it
        // already had. Otherwise both bounds are sent as epoch seconds cast to int: the parsed
        // milliseconds divided by 1000.
        if (!collectLastTime.isEmpty()) {
            try {
                queryCondition.setBegionTime((int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(collectLastTime).getTime() / 1000));
                queryCondition.setEndTime((int) (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(endTime).getTime() / 1000));
            } catch (ParseException e) {
                LOG.error("Parse time exception", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 将查询得到的告警按照其提出时间由小到大排序
     * 
     * @param alarmModelList 告警数组
     */
    private void sortAlarms(List<OmAlarmModel> alarmModelList) {
        // Sorts in place by occurrence time at second precision, so alarms within the same second
        // compare equal. An unparsable time throws RuntimeException from inside the sort and
        // aborts collect.
        Collections.sort(alarmModelList, new Comparator<OmAlarmModel>() {
            @Override
            public int compare(OmAlarmModel left, OmAlarmModel right) {
                try {
                    return (Long.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(left.getOccurTime()).getTime() / 1000)).compareTo(Long.valueOf(
                                    (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .parse(right.getOccurTime()).getTime() / 1000)));
                } catch (ParseException e) {
                    LOG.error("Parse time exception", e);
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 获取收集间隔时间
     *
     * @return int 收集间隔时间
     */
    @Override
    public int getIntervalTime() {
        // The interval is in milliseconds: either the configured collectInterval minutes converted
        // to milliseconds or the one-hour default set in CollectionInfo.
        return this.collectTime;
    }
}
