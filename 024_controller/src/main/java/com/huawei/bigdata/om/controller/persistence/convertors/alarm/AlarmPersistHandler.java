/*
 * Answers reads over fault-management data. It holds DAOs for alarm and event definitions,
 * additional info, location info, resources and shield rules. getTableInfos maps a table name to a
 * Resources wrapper built on the matching DAO and returns that wrapper's string. The other methods
 * read every row through retrieveAll and reshape the result. Unlike the handlers next to it, it
 * has no @Profile, so Spring creates it whether or not "persistence-enabled" is active.
 */
package com.huawei.bigdata.om.controller.persistence.convertors.alarm;

import com.huawei.bigdata.om.controller.persistence.AlarmAdditionalInfoResources;
import com.huawei.bigdata.om.controller.persistence.AlarmDefinitionResources;
import com.huawei.bigdata.om.controller.persistence.AlarmLocationinfoResources;
import com.huawei.bigdata.om.controller.persistence.AlarmResResources;
import com.huawei.bigdata.om.controller.persistence.EventAdditionalInfoResources;
import com.huawei.bigdata.om.controller.persistence.EventDefinitionResources;
import com.huawei.bigdata.om.controller.persistence.EventLocationInfoResources;
import com.huawei.bigdata.om.controller.persistence.EventResResources;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmLocationinfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmResDao;
import com.huawei.bigdata.om.controller.persistence.dao.AlarmShieldRuleDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventAdditionalInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventDefinitionDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventLocationInfoDao;
import com.huawei.bigdata.om.controller.persistence.dao.EventResDao;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmShieldRuleEntity;
import com.huawei.bigdata.om.controller.util.AlarmUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlarmPersistHandler {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmPersistHandler.class);

    @Autowired
    private AlarmDefinitionDao alarmDefinitionDao;

    @Autowired
    private AlarmAdditionalInfoDao alarmAdditionalInfodao;

    @Autowired
    private AlarmLocationinfoDao alarmLocationinfoDao;

    @Autowired
    private AlarmResDao alarmResDao;

    @Autowired
    private EventDefinitionDao eventDefinitionDao;

    @Autowired
    private EventAdditionalInfoDao eventAdditionalInfoDao;

    @Autowired
    private EventLocationInfoDao eventLocationInfoDao;

    @Autowired
    private EventResDao eventResDao;

    /**
     * Only getShieldAlarms uses this DAO. The other eight DAOs each feed one branch of
     * getTableInfos, and alarmDefinitionDao also feeds the two definition reads.
     */
    @Autowired
    private AlarmShieldRuleDao alarmShieldRuleDao;

    /**
     * Dispatches on an exact, case-sensitive table name, and eight names are recognised. Each call
     * builds a new Resources object around the matching DAO and returns its string. An unknown or
     * null name falls through to the empty string, because the literal is the receiver of equals
     * and so never throws.
     */
    public String getTableInfos(String tableName) {
        LOG.debug("Enter getTableInfos. tableName={}", tableName);
        if ("tbl_fm_alarm_additionalinfo".equals(tableName)) {
            AlarmAdditionalInfoResources alarmAdditionalInfoResources = new AlarmAdditionalInfoResources(alarmAdditionalInfodao);
            LOG.debug("Leave getTableInfos.");
            return alarmAdditionalInfoResources.getAlarmAdditionalInfo();
        } else if ("tbl_fm_alarm_definition".equals(tableName)) {
            AlarmDefinitionResources alarmDefinitionResources = new AlarmDefinitionResources(alarmDefinitionDao);
            LOG.debug("Leave getTableInfos.");
            return alarmDefinitionResources.getAlarmDefinitionInfo();
        } else if ("tbl_fm_alarm_locationinfo".equals(tableName)) {
            AlarmLocationinfoResources alarmLocationinfoResources = new AlarmLocationinfoResources(alarmLocationinfoDao);
            LOG.debug("Leave getTableInfos.");
            return alarmLocationinfoResources.getAlarmLocationInfo();
        } else if ("tbl_fm_res".equals(tableName)) {
            AlarmResResources alarmResResources = new AlarmResResources(alarmResDao);
            LOG.debug("Leave getTableInfos.");
            return alarmResResources.getAlarmResInfo();
        } else if ("tbl_fm_event_definition".equals(tableName)) {
            EventDefinitionResources eventDefinitionResources = new EventDefinitionResources(eventDefinitionDao);
            LOG.debug("Leave getTableInfos.");
            return eventDefinitionResources.getEventDefinitionInfo();
        } else if ("tbl_fm_event_locationinfo".equals(tableName)) {
            EventLocationInfoResources eventLocationInfoResources = new EventLocationInfoResources(eventLocationInfoDao);
            LOG.debug("Leave getTableInfos.");
            // getEventLocationInfo runs twice here: once as the log argument, which is evaluated
            // whatever the log level, and again for the return value.
            LOG.debug("result = {}.",eventLocationInfoResources.getEventLocationInfo());
            return eventLocationInfoResources.getEventLocationInfo();
        } else if ("tbl_fm_event_additionalinfo".equals(tableName)) {
            EventAdditionalInfoResources eventAdditionalInfoResources = new EventAdditionalInfoResources(eventAdditionalInfoDao);
            LOG.debug("Leave getTableInfos.");
            return eventAdditionalInfoResources.getEventAdditionalInfo();
        } else if ("tbl_fm_event_res".equals(tableName)) {
            EventResResources eventResResources = new EventResResources(eventResDao);
            LOG.debug("Leave getTableInfos.");
            return eventResResources.getEventResInfo();
        }
        // This is reached only when no branch matched; for example, "tbl_fm_alarm" or "TBL_FM_RES"
        // returns "".
        LOG.debug("Leave getTableInfos.");
        return "";
    }

    /**
     * Collects distinct service names. Each stored definition is first expanded by
     * AlarmUtils.extendDefinitions, and every resulting definition adds its service name. For
     * example, stored definitions that expand to services A, B and B, C give the set {A, B, C}.
     * The order of the HashSet is not defined.
     */
    public Set<String> getAlarmServices() {
        LOG.debug("Enter to get alarm services.");
        List<AlarmDefinition> alarmDefinitions = alarmDefinitionDao.retrieveAll();
        Set<String> serviceSet = new HashSet<>();
        for (AlarmDefinition oriDefinition : alarmDefinitions) {
            for (AlarmDefinition alarmDefinition : AlarmUtils.extendDefinitions(oriDefinition)) {
                serviceSet.add(alarmDefinition.getServiceName());
            }
        }
        LOG.debug("Get alarm services are {}.", serviceSet);
        return serviceSet;
    }

    public List<AlarmDefinition> getAlarmDefinitions() {
        List<AlarmDefinition> alarmDefinitions = alarmDefinitionDao.retrieveAll();
        // The count is logged at info and the full list only at debug. The list returned is the
        // same reference the DAO produced.
        LOG.info("The alarm definitions size is {}.", alarmDefinitions.size());
        LOG.debug("The alarm definitions are {}.", alarmDefinitions);
        return alarmDefinitions;
    }

    /**
     * Turns each shield rule into an "id#servicename#source" string, keeping the DAO's order. For
     * example, id 7, service HDFS and source s1 give "7#HDFS#s1", and a null field becomes "null"
     * through string concatenation.
     */
    public List<String> getShieldAlarms() {
        List<String> shieldAlarms = new ArrayList<String>();
        List<AlarmShieldRuleEntity> alarmShieldRuleEntities = alarmShieldRuleDao.retrieveAll();
        for (AlarmShieldRuleEntity entity : alarmShieldRuleEntities) {
            shieldAlarms.add(entity.getId() + "#" + entity.getServicename() + "#" + entity.getSource());
        }
        LOG.info("The shield alarms are {}.", shieldAlarms);
        return shieldAlarms;
    }

}
