/*
 * Builds alarm threshold rows from a list supplied through setAlarmThresholdList and writes them
 * to the database. Both update methods convert each item to an entity and copy the major threshold
 * from any stored row with the same metric, server type, service name and source, unless that
 * row's warning value is "-1". alarmThresholdUpdate also applies thresholds recorded by an older
 * release, looked up by metric name plus "_rt"; alarmThresholdUpdateReport uses the report
 * conversion and skips that step. Neither method writes anything until the list has been set and
 * is non-empty.
 */
package com.huawei.bigdata.om.controller.pm;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PmAlarmThresholdEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;
import com.huawei.bigdata.om.controller.pm.parsexlsx.bean.AlarmThresholdInfo;
import com.huawei.bigdata.om.controller.pm.util.ThresHoldReaderService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlarmThresholdManage {
    private static final Logger LOG = LoggerFactory.getLogger(AlarmThresholdManage.class);

    @Autowired
    DataPersistTransactionContext<PmAlarmThresholdEntity> dataPersist;
    
    @Autowired
    PersistenceQueryHandler persistenceQueryHandler;

    /**
     * Null until set; both update methods return early while it is null or empty.
     */
    private List<AlarmThresholdInfo> alarmThresholdList = null;
    
    @Autowired
    private  ThresHoldReaderService thresHoldReaderService;


    public List<AlarmThresholdInfo> getAlarmThresholdList() {
        return alarmThresholdList;
    }

    /**
     * The list reference is kept as given and read by both update methods.
     */
    public void setAlarmThresholdList(List<AlarmThresholdInfo> alarmThresholdList) {
        LOG.info("set alarmThreshosdList is {}", alarmThresholdList);
        this.alarmThresholdList = alarmThresholdList;
    }

    public void alarmThresholdUpdate() {
        if (ValidateUtil.isNull(new Object[] {dataPersist, alarmThresholdList})) {
            LOG.warn("dataPersist or alarmThresholdList is null.");
            return;
        }
        if (alarmThresholdList.isEmpty()) {
            LOG.warn("alarmThresholdList is empty!");
            return;
        }
        // Every stored threshold row is loaded and then scanned once per list item, so the work
        // grows with list size times row count.
        List<PmAlarmThresholdEntity> thresholdList = persistenceQueryHandler.getAllPmAlarmThresholdEntity();
        LOG.info("thresholdList is {}", thresholdList);
        
        Map<String, PmAlarmThresholdEntity> oldPMAlarmThreHoldEntities =thresHoldReaderService.getOldPmAlarmThreHoldEntities();
        LOG.info("oldPMAlarmThreHoldEntities is {}", oldPMAlarmThreHoldEntities);
        
        List<BaseEntity<PmAlarmThresholdEntity>> presentAlarmList = new ArrayList<BaseEntity<PmAlarmThresholdEntity>>();
        for (AlarmThresholdInfo alarmInfo : alarmThresholdList) {
            PmAlarmThresholdEntity alarmEntity = alarmInfo.convertToPmAlarmThresholdEntity();
            // When several stored rows match, each overwrites the major value in turn, so the last
            // matching row wins.
            for (PmAlarmThresholdEntity threshold : thresholdList) {
                // Rows whose warning is "-1" are skipped even when all four keys match; for
                // example, a stored row with major "80" and warning "-1" leaves the converted
                // major value unchanged.
                if (StringUtils.equals(alarmEntity.getMetricName(), threshold.getMetricName())
      
                	&& StringUtils.equals(alarmEntity.getServerType(), threshold.getServerType())
                    && StringUtils.equals(alarmEntity.getServiceName(), threshold.getServiceName())
                    && StringUtils.equals(alarmEntity.getSource(), threshold.getSource())
                    && !"-1".equals(threshold.getAlarmthrWarning())) {
    
                    alarmEntity.setAlarmthrMajor(threshold.getAlarmthrMajor());
 
                }
            }
            // 存在老版本入库的告警阀值时，沿用其阀值
    		PmAlarmThresholdEntity oldClusterPMentity = oldPMAlarmThreHoldEntities.get(alarmInfo.getMetricName()+ "_rt");
    		if(oldClusterPMentity != null ){
    			alarmEntity.setAlarmthrMajor(oldClusterPMentity.getAlarmthrMajor());
    			alarmEntity.setAlarmthrWarning(oldClusterPMentity.getAlarmthrWarning());
     		}	
            presentAlarmList.add(alarmEntity);
        }
        LOG.info("presentAlarmList is {}", presentAlarmList);
        // A failed write is only logged; the method returns normally either way.
        if (!dataPersist.addOrUpdateToDB(presentAlarmList)) {
            LOG.warn("alarmThresholdUpdate is failed!");
        }
    }

    /**
     * Same merge as alarmThresholdUpdate, but with the report conversion and without the
     * older-release override.
     */
    public void alarmThresholdUpdateReport(){
        List<BaseEntity<PmAlarmThresholdEntity>> presentAlarmList = new ArrayList<BaseEntity<PmAlarmThresholdEntity>>();
        if (ValidateUtil.isNull(new Object[] {dataPersist, alarmThresholdList})) {
            LOG.warn("dataPersist or alarmThresholdList is null.");
            return;
        }
        if (alarmThresholdList.isEmpty()) {
            LOG.warn("alarmThresholdList is empty!");
            return;
        }
        List<PmAlarmThresholdEntity> thresholdList = persistenceQueryHandler.getAllPmAlarmThresholdEntity();

        for (AlarmThresholdInfo alarmInfo : alarmThresholdList) {
            PmAlarmThresholdEntity alarmEntity = alarmInfo.convertReportToPmAlarmThresholdEntity();
            for (PmAlarmThresholdEntity threshold : thresholdList) {
                if (StringUtils.equals(alarmEntity.getMetricName(), threshold.getMetricName())
                        && StringUtils.equals(alarmEntity.getServerType(), threshold.getServerType())
                        && StringUtils.equals(alarmEntity.getServiceName(), threshold.getServiceName())
                        && StringUtils.equals(alarmEntity.getSource(), threshold.getSource())
                        && !"-1".equals(threshold.getAlarmthrWarning())) {
                    // The last matching stored row wins here too.
                    alarmEntity.setAlarmthrMajor(threshold.getAlarmthrMajor());
                }
            }
            presentAlarmList.add(alarmEntity);
        }
        // A failure is only logged, under the same message as alarmThresholdUpdate, so the two
        // paths cannot be told apart in the log.
        if (!dataPersist.addOrUpdateToDB(presentAlarmList)) {
            LOG.warn("alarmThresholdUpdate is failed!");
        }
    }
}
