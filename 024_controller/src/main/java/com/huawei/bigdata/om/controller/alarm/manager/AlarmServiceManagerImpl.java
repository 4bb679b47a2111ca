/*
 * Rebuilds two UTF-8 properties files on every call: the alarm file gets a fixed set of built-in
 * ID/level pairs, then entries derived from out-of-service alarm definitions and from event
 * definitions, and the service file maps each out-of-service service name to its key prefix. Both
 * files are loaded, cleared, filled in memory and only then saved, so nothing partial is written
 * if a definition throws before the save. After both saves succeed, the public entry point asks
 * the injected alarm and service-health collaborators to refresh their in-memory maps; any
 * exception skips that refresh.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.alarm.model.AlarmXmlDefinition;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.service.servicehealth.ServiceHealthUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.BuilderParameters;
import org.apache.commons.configuration2.builder.FileBasedBuilderParametersImpl;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlarmServiceManagerImpl {
    private static final Logger LOG = LoggerFactory.getLogger(AlarmServiceManagerImpl.class);

    /**
     * Key suffixes: the two OUT_OF_SERVICE ones are appended to upper-cased service names, the
     * plain _ID/_LEVEL ones to converted event names, and SERVICE_NAME forms the value written to
     * the service file.
     */
    private static final String ALARM_ID_NAME = "_OUT_OF_SERVICE_ID";

    private static final String ALARM_LEVEL_NAME = "_OUT_OF_SERVICE_LEVEL";

    private static final String ALARM_ID = "_ID";

    private static final String ALARM_LEVEL = "_LEVEL";

    private static final String SERVICE_NAME = "_OUT_OF_SERVICE";

    /**
     * Spring-injected collaborators, used only after both files have been saved.
     */
    @Autowired
    private AlarmServiceImpl alarmServiceImpl;

    @Autowired
    private ServiceHealthUtil serviceHealthUtil;

    /**
     * 管理端初始化
     *
     * @param alarmDefs 告警定义
     * @param eventDefs 事件定义
     * @throws IllegalArgumentException
     * @throws ConfigurationException
     */
    public void initAlarmAndServiceToHost(List<AlarmXmlDefinition> alarmDefs, List<AlarmXmlDefinition> eventDefs)
            throws IllegalArgumentException, ConfigurationException {
        // The helper returns true whenever generation finishes without throwing; a
        // ConfigurationException or runtime exception propagates from here and the map refreshes
        // below do not run.
        boolean retval = initAlarmAndServiceProperties(alarmDefs, eventDefs);

        if (!retval) {
            return;
        }
        //更新内存中的告警信息
        alarmServiceImpl.updateAlarmMap();
        // Alarm map is refreshed before the service map; both calls follow the saves in
        // generateProperties.
        serviceHealthUtil.updateServiceMap();
    }

    private boolean initAlarmAndServiceProperties(List<AlarmXmlDefinition> alarmDefs,
                                                  List<AlarmXmlDefinition> eventDefs)
            throws IllegalArgumentException, ConfigurationException {
        generateProperties(alarmDefs, eventDefs);

        return true;
    }

    private void generateProperties(List<AlarmXmlDefinition> alarmDefs, List<AlarmXmlDefinition> eventDefs)
            throws IllegalArgumentException, ConfigurationException {
        // The two-argument forms restrict read and write to the owner and clear execute for
        // everyone; failures are only logged, so generation continues with whatever permissions
        // the file already has.
        File alarmFile = new File(AlarmConstants.ALARM_INFO_PROPERTIES);
        ValidateUtil.checkNull(alarmFile); // 不会抛出空指针异常
        if (!alarmFile.setReadable(true, true)) {
            LOG.error("Failed to set Readable for {}.", alarmFile.getName());
        }
        if (!alarmFile.setWritable(true, true)) {
            LOG.error("Failed to set writable for {}.", alarmFile.getName());
        }
        if (!alarmFile.setExecutable(false, false)) {
            LOG.error("Failed to set Executable for {}.", alarmFile.getName());
        }

        File serviceFile = new File(AlarmConstants.SERVICE_INFO_PROPERTIES);
        ValidateUtil.checkNull(serviceFile); // 不会抛出空指针异常
        // The single-argument File setters apply to the owner only, so this file gets owner
        // read/write and the owner's execute bit cleared.
        if (!serviceFile.setReadable(true)) {
            LOG.error("Failed to set Readable for {}.", serviceFile.getName());
        }
        if (!serviceFile.setWritable(true)) {
            LOG.error("Failed to set Writable for {}.", serviceFile.getName());
        }
        if (!serviceFile.setExecutable(false)) {
            LOG.error("Failed to set Executable for {}.", serviceFile.getName());
        }

        // getConfiguration loads the current file contents through the builder; load problems
        // surface as ConfigurationException and abort the whole method before anything is cleared
        // or saved.
        FileBasedConfigurationBuilder<PropertiesConfiguration> alarmbuilder =
                new FileBasedConfigurationBuilder<PropertiesConfiguration>(PropertiesConfiguration.class).configure(
                        new BuilderParameters[] {new FileBasedBuilderParametersImpl().setFile(alarmFile).setEncoding(
                                "UTF-8")});
        PropertiesConfiguration propAlarm = alarmbuilder.getConfiguration();

        FileBasedConfigurationBuilder<PropertiesConfiguration> servicebuilder =
                new FileBasedConfigurationBuilder<PropertiesConfiguration>(PropertiesConfiguration.class).configure(
                        new BuilderParameters[] {new FileBasedBuilderParametersImpl().setFile(serviceFile).setEncoding(
                                "UTF-8")});
        PropertiesConfiguration propService = servicebuilder.getConfiguration();

        // Clearing both loaded configurations means the saved files hold only what this run
        // writes, so keys from definitions that have since been removed disappear.
        propAlarm.clear();
        propService.clear();
        // Fixed entries come in NAME_ID / NAME_LEVEL pairs with both values stored as strings;
        // they are written first, so a definition below that produces the same key replaces the
        // fixed value, because setProperty overwrites.
        propAlarm.setProperty("PROCESS_DOWN_ID", "12007");
        propAlarm.setProperty("PROCESS_DOWN_LEVEL", "2");
        propAlarm.setProperty("NODE_DOWN_ID", "12006");
        propAlarm.setProperty("NODE_DOWN_LEVEL", "2");
        propAlarm.setProperty("LICENSE_INVALID_ID", "12029");
        propAlarm.setProperty("LICENSE_INVALID_LEVEL", "2");
        propAlarm.setProperty("LICENSE_NOTFOUND_ID", "12030");
        propAlarm.setProperty("LICENSE_NOTFOUND_LEVEL", "2");
        propAlarm.setProperty("NAMESERVICE_ABNORMAL_ID", "14010");
        propAlarm.setProperty("NAMESERVICE_ABNORMAL_LEVEL", "2");
        propAlarm.setProperty("BACKUP_FAILUERE_ID", "12034");
        propAlarm.setProperty("BACKUP_FAILUERE_LEVEL", "2");
        // 恢复失败告警
        propAlarm.setProperty("RECOVERY_FATAL_ERROR_ID", "12035");
        propAlarm.setProperty("RECOVERY_FATAL_ERROR_LEVEL", "1");
        // 存储空间容量即将到期告警
        propAlarm.setProperty("LICENSE_ABOUT_EXPIRED_ID", "12036");
        propAlarm.setProperty("LICENSE_ABOUT_EXPIRED_LEVEL", "3");
        // 存储空间容量即将超限告警
        propAlarm.setProperty("LICENSE_ABOUT_OVERRUN_ID", "12056");
        propAlarm.setProperty("LICENSE_ABOUT_OVERRUN_LEVEL", "3");
        // 元数据备份未配置第三方OBS存储空间告警
        propAlarm.setProperty("METADATA_NO_CONFIG_THIRD_PARTY_BACKUP_ID",
                "12057");
        propAlarm.setProperty("METADATA_NO_CONFIG_THIRD_PARTY_BACKUP_LEVEL",
                "2");
        // SNS空间容量不足告警
        propAlarm.setProperty("LICENSE_SNS_LACKED_ID", "12058");
        propAlarm.setProperty("LICENSE_SNS_LACKED_LEVEL", "3");
        // SNS容量即将到期告警
        propAlarm.setProperty("LICENSE_SNS_ABOUT_EXPIRED_ID", "12059");
        propAlarm.setProperty("LICENSE_SNS_ABOUT_EXPIRED_LEVEL", "3");
        // SNS容量过期告警
        propAlarm.setProperty("LICENSE_SNS_EXPIRED_ID", "12060");
        propAlarm.setProperty("LICENSE_SNS_EXPIRED_LEVEL", "2");

        propAlarm.setProperty("OMS_CONFIG_NOT_SUPPORT_ID", "12062");
        propAlarm.setProperty("OMS_CONFIG_NOT_SUPPORT_LEVEL", "2");

        // 鉴权失败告警
        propAlarm.setProperty("AUTH_CHECK_ID", "12066");
        propAlarm.setProperty("AUTH_CHECK_LEVEL", "2");

        // 新建观察者失败告警
        propAlarm.setProperty("UPDATE_OBSERVATION_ID", "12087");
        propAlarm.setProperty("UPDATE_OBSERVATION_LEVEL", "2");

        // 操作系统重启告警
        propAlarm.setProperty("NODE_RESTART_ID", "12086");
        propAlarm.setProperty("NODE_RESTART_LEVEL", "3");

        // 高级特性未授权告警
        propAlarm.setProperty("ADVANCED_FEATURES_ARE_NOT_LICENSED_ID",
                "12088");
        propAlarm.setProperty("ADVANCED_FEATURES_ARE_NOT_LICENSED_LEVEL",
                "3");

        // 特性为授权后被使能告警
        propAlarm.setProperty("SERVICE_FEATURES_ARE_NOT_LICENSED_ID",
                "12090");
        propAlarm.setProperty("SERVICE_FEATURES_ARE_NOT_LICENSED_LEVEL",
                "3");

        // MPPDB低版本告警
        propAlarm.setProperty("MPPDB_CLIENT_LOW_VERSION_ALARM_ID", "37042");
        propAlarm.setProperty("MPPDB_CLIENT_LOW_VERSION_ALARM_LEVEL",
                "4");

        propAlarm.setProperty("AZ_UNHEALTHY_ID", "12101");
        propAlarm.setProperty("AZ_UNHEALTHY_LEVEL", "2");

        propAlarm.setProperty("AZ_COMPONENT_ROLE_INCORRECT_DEPLOY_ID",
                "12102");
        propAlarm.setProperty("AZ_COMPONENT_ROLE_INCORRECT_DEPLOY_LEVEL",
                "2");

        // 上报CES失败告警
        propAlarm.setProperty("METRIC_REPORT_CES_ID", "12172");
        propAlarm.setProperty("METRIC_REPORT_CES_LEVEL", "2");

        // Alarm definitions are applied before events, so an event whose converted name plus _ID
        // matches an alarm-derived key wins.
        for (AlarmXmlDefinition alarm : alarmDefs) {
            setPropAlarm(propAlarm, propService, alarm);
        }

        LOG.info("Start to write eventInfo to alarmInfo.properties.");
        for (AlarmXmlDefinition alarm : eventDefs) {
            // Example: an event named "Disk Full" with severity 2 yields DISK_FULL_ID set to its
            // alarm ID and DISK_FULL_LEVEL set to "2"; the name conversion runs twice per event
            // with the same result.
            propAlarm.setProperty(getEventNameToUpperCase(alarm.getAlarmEnName()) + ALARM_ID, alarm.getAlarmId());
            propAlarm.setProperty(getEventNameToUpperCase(alarm.getAlarmEnName()) + ALARM_LEVEL,
                    String.valueOf(alarm.getAlarmSeverity()));
        }
        LOG.info("End to write eventInfo to alarmInfo.properties.");

        // Saving writes each builder's configuration back to its own file; if the first save
        // fails, the service file is left unchanged.
        alarmbuilder.save();
        servicebuilder.save();
    }

    private void setPropAlarm(PropertiesConfiguration propAlarm, PropertiesConfiguration propService,
                              AlarmXmlDefinition alarm) {
        // Definitions not flagged as out-of-service add nothing to either file, and a flagged
        // definition needs a non-null service name for the toUpperCase calls.
        if (alarm.getIsOutOfService()) {
            String serviceName = alarm.getServiceName();
            // Example: service "hdfs" yields HDFS_OUT_OF_SERVICE_ID and HDFS_OUT_OF_SERVICE_LEVEL
            // in the alarm file and hdfs=HDFS_OUT_OF_SERVICE in the service file; several alarms
            // for one service leave only the last one's ID and level.
            propAlarm.setProperty(serviceName.toUpperCase(Locale.ENGLISH) + ALARM_ID_NAME, alarm.getAlarmId());
            propAlarm.setProperty(serviceName.toUpperCase(Locale.ENGLISH) + ALARM_LEVEL_NAME,
                    String.valueOf(alarm.getAlarmSeverity()));
            propService.setProperty(serviceName, serviceName.toUpperCase(Locale.ENGLISH) + SERVICE_NAME);
        }
    }

    /**
     * Joins the space-separated words of the name with underscores and upper-cases each word;
     * Locale.US keeps the case mapping independent of the JVM default locale.
     */
    private String getEventNameToUpperCase(String eventName) {
        LOG.debug("Enter getEventNameToUpperCase, eventName = {}.", eventName);
        StringBuffer sb = new StringBuffer();
        // split drops trailing empty tokens but keeps inner and leading ones, so "Disk  Full"
        // becomes DISK__FULL and a leading space yields a leading underscore.
        String[] splitName = eventName.split(" ");
        sb.append(splitName[0].toUpperCase(Locale.US));

        // Starting at index 1 puts an underscore only between words, never before the first one.
        for (int i = 1; i < splitName.length; i++) {
            sb.append("_").append(splitName[i].toUpperCase(Locale.US));
        }

        return sb.toString();
    }
}
