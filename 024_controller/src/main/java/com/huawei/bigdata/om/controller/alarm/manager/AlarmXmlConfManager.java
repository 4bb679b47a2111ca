/*
 * Reads alarm, event and threshold configuration from XML files under service pack directories and
 * turns it into persistence entities. Each list method walks the given pack paths. For each path
 * it collects every file of one fixed name at any depth below that path, plus the same-named file
 * in a shared directory under the controller home if it exists. It unmarshals each file through
 * xmlStrToObject and merges the results. Definition and location entries get a pack name, either
 * the path's last segment or "Manager" for special alarms and events, and definitions also get a
 * fixed MOC name. Methods that take a list of pack paths remove equal duplicates on their normal
 * return, since the shared file is read again for every path.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.alarm.model.AlarmAdditionalInfoList;
import com.huawei.bigdata.om.controller.alarm.model.AlarmDefinitionList;
import com.huawei.bigdata.om.controller.alarm.model.AlarmLocationInfoList;
import com.huawei.bigdata.om.controller.alarm.model.AlarmResList;
import com.huawei.bigdata.om.controller.alarm.model.AlarmXmlDefinition;
import com.huawei.bigdata.om.controller.alarm.model.EventAdditionalInfoList;
import com.huawei.bigdata.om.controller.alarm.model.EventDefinitionList;
import com.huawei.bigdata.om.controller.alarm.model.EventLocationInfoList;
import com.huawei.bigdata.om.controller.alarm.model.EventResList;
import com.huawei.bigdata.om.controller.alarm.threshold.AlarmThresholdUtil;
import com.huawei.bigdata.om.controller.api.common.alarms.AlarmConstants;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.AlarmHealthInfo;
import com.huawei.bigdata.om.controller.api.extern.monitor.parse.bean.AlarmHealthInfoGroup;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmLocationinfo;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmRes;
import com.huawei.bigdata.om.controller.persistence.entities.EventAdditionalInfo;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinition;
import com.huawei.bigdata.om.controller.persistence.entities.EventDefinitionOmm;
import com.huawei.bigdata.om.controller.persistence.entities.EventLocationInfo;
import com.huawei.bigdata.om.controller.persistence.entities.EventRes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * xls file manager
 * <p>
 * the file store at FusionInsight server
 *
 */
public class AlarmXmlConfManager {
    private static final Logger LOG = LoggerFactory.getLogger(AlarmXmlConfManager.class);

    /**
     * Shared directory checked by getAllConfList; it ends with a slash because the file name is
     * joined to it by plain string concatenation there.
     */
    public static final String ALARM_OM_XLS_FILE_PATH =
            EnvUtil.getControllerHome() + "/etc/om/alarm/";

    /**
     * 告警xml文件的名称
     */

    private static final String ALARM_XML_DEFINITION_NAME = "alarm_definition.xml";

    /**
     * Each file name here is matched exactly, case included, by the name filter used when
     * searching a pack path at any depth.
     */
    private static final String ALARM_XML_LOCATION_NAME = "alarm_location.xml";

    private static final String ALARM_XML_ADDITION_NAME = "alarm_addition.xml";

    private static final String ALARM_XML_RES_NAME = "alarm_res.xml";

    /**
     * 事件xml文件的名称
     */
    private static final String EVENT_XML_DEFINITION_NAME = "event_definition.xml";

    private static final String EVENT_XML_LOCATION_NAME = "event_location.xml";

    private static final String EVENT_XML_ADDITION_NAME = "event_addition.xml";

    private static final String EVENT_XML_RES_NAME = "event_res.xml";

    /**
     * 阈值xml文件的名称
     */
    private static final String ALARM_HEALTH_CHECK_INFO_FILE_NAME = "alarm_healthcheak_info.xml";

    /**
     * 存放阈值规则的xml文件路径
     */
    private static final String ALARM_OM_HEALTH_FILE_PATH = EnvUtil.getControllerHome()
            + "/etc/om/monitor_conf";
    /**
     * MOC名称默认值
     */
    private static final String MOC_NAME_MANAGER= "FusionInsight";

    /**
     * Removes duplicates and keeps the order of first occurrence, judging equality by the element
     * type's equals and hashCode; for example [a, b, a, c] becomes [a, b, c]. The result is a new
     * list and inList is left as it was.
     */
    protected <T> List<T> delDuplicateList(List<T> inList)
    {
      return new ArrayList<T>(new LinkedHashSet<T>(inList));
    }

    /**
     * 获取xml配置的全部告警定义信息
     */
    public List<AlarmDefinition> getAlarmXmlDefinitions(List<String> clusterPackPathList) {
        List<AlarmDefinition> xmlAlarmDefinitionList = new ArrayList<AlarmDefinition>();
        for (String clusterPackPath : clusterPackPathList) {
            LOG.info("Get alarm xml definition in path {}.", clusterPackPath);
            // The pack name is the last non-empty segment after splitting on the platform
            // separator, so "/opt/packs/HDFS/" gives "HDFS"; the path needs at least one
            // non-separator character or the index below fails.
            String[] path = StringUtils.split(clusterPackPath, File.separator);
            String packName = path[path.length - 1];
            // Raw definitions from every alarm_definition.xml under this path plus the shared one,
            // with no pack name yet.
            List<AlarmXmlDefinition> alarmXmlDefinition = getAlarmXlsDefinitions(clusterPackPath);
            for (AlarmXmlDefinition alarm : alarmXmlDefinition) {
                AlarmDefinition alarmDefinition = alarm.convertToAlarmDefinition();
                // Alarms whose service is in SPECIAL_SERVICE_LIST are filed under "Manager"
                // instead of the pack they were found in.
                if (AlarmConstants.SPECIAL_SERVICE_LIST.contains(alarm.getServiceName())) {
                    alarmDefinition.setSvpackname("Manager");
                } else {
                    alarmDefinition.setSvpackname(packName);
                }
                alarmDefinition.setSvmocname(MOC_NAME_MANAGER);
                // Alarm 12007 is emitted twice. An extra definition, converted separately so it is
                // a distinct object, carries the real pack name, while the regular one follows the
                // rule above. With pack "HDFS" and a special service, the list gains one entry for
                // "HDFS" followed by one for "Manager".
                if (alarm.getAlarmId().equals("12007")) {
                    AlarmDefinition specialAlarmDefinition = alarm.convertToAlarmDefinition();
                    specialAlarmDefinition.setSvpackname(packName);
                    specialAlarmDefinition.setSvmocname(MOC_NAME_MANAGER);
                    xmlAlarmDefinitionList.add(specialAlarmDefinition);
                }
                xmlAlarmDefinitionList.add(alarmDefinition);
            }
        }
        // Duplicates come from the shared file being read once per pack path; equal converted
        // entries collapse to the first.
        return delDuplicateList(xmlAlarmDefinitionList);
    }

    /**
     * 获取xml配置的阈值信息
     */
    public Map<String, AlarmHealthInfo> getAlarmThresholdMap(List<String> clusterPackPathList) {
        // Keys are metric names. When several entries share a name, put replaces the earlier one,
        // so the entry latest in the merged list wins. A metric with no entry is simply absent;
        // getAlarmHealthInfo supplies a default for it.
        Map<String, AlarmHealthInfo> alarmHealthInfoMap = new HashMap<String, AlarmHealthInfo>();
        List<AlarmHealthInfo> alarmHealthInfoList = getThresholdXlsDefinitions(clusterPackPathList);
        for (AlarmHealthInfo alarmHealthInfo : alarmHealthInfoList) {
            alarmHealthInfoMap.put(alarmHealthInfo.getMetricName(), alarmHealthInfo);
        }
        return alarmHealthInfoMap;

    }

    /**
     * Gathers threshold entries from every pack path and the shared monitor_conf file, then
     * removes duplicates. If anything inside a path's loop throws, the entries gathered so far are
     * returned at once without duplicate removal, and later paths are not read. A file that fails
     * to parse gives null from xmlStrToObject and is skipped without ending the loop.
     */
    private List<AlarmHealthInfo> getThresholdXlsDefinitions(List<String> clusterPackPathList) {
        List<AlarmHealthInfo> alarmHealthInfoList = new ArrayList<AlarmHealthInfo>();
        for (String filePath : clusterPackPathList) {
            Collection<File> confFileList =
                    getThresholdConfList(filePath, ALARM_HEALTH_CHECK_INFO_FILE_NAME);
            try {
                for (File xfile : confFileList) {
                    AlarmHealthInfoGroup alarmHealthInfoGroup =
                            xmlStrToObject(xfile, AlarmHealthInfoGroup.class);
                    if (alarmHealthInfoGroup != null) {
                        alarmHealthInfoList.addAll(alarmHealthInfoGroup.getAlarmHealthInfoList());
                    }
                }
            } catch (Exception e) {
                LOG.warn("Parse alarmThresholdXmlDefinitions error, e is {}.", e);
                return alarmHealthInfoList;
            }
        }
        return delDuplicateList(alarmHealthInfoList);
    }

    /**
     * The directory filter accepts every subdirectory, so a matching file is found at any depth.
     * The shared file is built with the two-argument File constructor because the monitor_conf
     * path has no trailing separator. It is added after the pack's own files, so for each path it
     * comes last.
     */
    private Collection<File> getThresholdConfList(String filePath, String confName) {
        Collection<File> confFileList = FileUtils.listFiles(new File(filePath),
                FileFilterUtils.nameFileFilter(confName), TrueFileFilter.INSTANCE);
        File omFile = new File(ALARM_OM_HEALTH_FILE_PATH, confName);
        if (omFile.exists()) {
            confFileList.add(omFile);
        }
        return confFileList;
    }


    /**
     * 根据监控指标名称获取对应阈值的配置信息
     */
    public AlarmHealthInfo getAlarmHealthInfo(String metricName,
                                              Map<String, AlarmHealthInfo> alarmHealthInfoMap) {
        // A miss does not change the map: each call for an unknown metric builds a new default
        // object, so the defaults are never stored or shared between calls.
        AlarmHealthInfo alarmHealthInfo = alarmHealthInfoMap.get(metricName);
        if (alarmHealthInfo == null) {
            alarmHealthInfo = getDefaultAlarmHealthInfo(metricName);
        }
        return alarmHealthInfo;
    }

    /**
     * Apart from the metric name, the fields are whatever reset() sets; the name is set afterwards
     * so the default still identifies its metric.
     */
    private AlarmHealthInfo getDefaultAlarmHealthInfo(String metricName) {
        AlarmHealthInfo newAlarmHealthInfo = new AlarmHealthInfo();
        newAlarmHealthInfo.reset();
        newAlarmHealthInfo.setMetricName(metricName);
        return newAlarmHealthInfo;
    }

    /**
     * Reads alarm definitions under one path without setting a pack name or removing duplicates;
     * the callers do both. A file whose parse returns null, or that has no definition list, adds
     * nothing.
     */
    public List<AlarmXmlDefinition> getAlarmXlsDefinitions(String filePath) {
        List<AlarmXmlDefinition> xmlAlarmDefinitionList = new ArrayList<AlarmXmlDefinition>();
        Collection<File> confFileList = getAllConfList(filePath, ALARM_XML_DEFINITION_NAME);
        try {
            for (File xfile : confFileList) {
                AlarmDefinitionList alarmDList = xmlStrToObject(xfile, AlarmDefinitionList.class);
                if (alarmDList != null && alarmDList.getAlarmDefinitions() != null) {
                    xmlAlarmDefinitionList.addAll(alarmDList.getAlarmDefinitions());
                }
            }
        } catch (Exception e) {
            // On an exception the definitions read before it are returned, so a failure gives a
            // partial list, not an error.
            LOG.warn("Parse alarmXmlDefinitions error, e is {}.", e);
            return xmlAlarmDefinitionList;
        }
        return xmlAlarmDefinitionList;
    }

    /**
     * 获取xml配置的告警定位信息
     */
    public List<AlarmLocationinfo> getAlarmXmlLocations(List<String> clusterPackPathList) {
        List<AlarmLocationinfo> xmlAlarmLocationList = new ArrayList<AlarmLocationinfo>();
        for (String packNamePath : clusterPackPathList) {
            LOG.info("Get alarm xml location in path {}.", packNamePath);
            // Entries are first gathered per pack in this temporary list and reach the result only
            // after their pack name is set. If this pack throws, its partial entries are dropped,
            // and the entries from earlier packs are returned without duplicate removal.
            List<AlarmLocationinfo> alarmLocationinfos = new ArrayList<AlarmLocationinfo>();
            // File.getName gives the last path segment and ignores a trailing separator, so
            // "/opt/packs/Yarn/" yields "Yarn".
            String packName = new File(packNamePath).getName();
            Collection<File> confFileList = getAllConfList(packNamePath, ALARM_XML_LOCATION_NAME);
            try {
                for (File xfile : confFileList) {
                    AlarmLocationInfoList alarmLList =
                            xmlStrToObject(xfile, AlarmLocationInfoList.class);
                    if (alarmLList != null && alarmLList.getAlarmLocations() != null) {
                        alarmLocationinfos.addAll(alarmLList.getAlarmLocations());
                    }
                }
                for (AlarmLocationinfo alarmLocationinfo : alarmLocationinfos) {
                    // Here "Manager" is chosen by alarm ID prefix, not by service as for
                    // definitions: any ID beginning with "12" is filed under "Manager".
                    if (alarmLocationinfo.getSvalarmid().startsWith("12")) {
                        alarmLocationinfo.setSvpackname("Manager");
                    } else {
                        alarmLocationinfo.setSvpackname(packName);
                    }
                    // Alarm 12007 also begins with "12", so its entry is already set to "Manager"
                    // by this point. AlarmThresholdUtil builds an extra location from it and the
                    // pack name, and that location is added ahead of this pack's regular entries.
                    if (alarmLocationinfo.getSvalarmid().equals("12007")) {
                        AlarmLocationinfo specialAlarmLocationInfo = AlarmThresholdUtil
                                .getSpecialAlarmLoc(alarmLocationinfo, packName);
                        xmlAlarmLocationList.add(specialAlarmLocationInfo);
                    }
                }
                xmlAlarmLocationList.addAll(alarmLocationinfos);
            } catch (Exception e) {
                LOG.warn("Parse alarmXmlLocations error, e is {}.", e);
                return xmlAlarmLocationList;
            }
        }
        return delDuplicateList(xmlAlarmLocationList);
    }

    /**
     * 获取xml配置的事件定位信息
     */
    public List<EventLocationInfo> getEventXmlLocations(List<String> clusterPackPathList) {
        List<EventLocationInfo> eventLocationInfoList = new ArrayList<EventLocationInfo>();
        for (String packNamePath : clusterPackPathList) {
            LOG.info("Get event xml location in path {}.", packNamePath);
            // Same per-pack gathering as alarm locations, but "Manager" is chosen by the event ID
            // being in SPECIAL_EVENT_LIST, and no ID gets an extra copy.
            List<EventLocationInfo> eventLocationInfos = new ArrayList<EventLocationInfo>();
            String packName = new File(packNamePath).getName();
            Collection<File> confFileList = getAllConfList(packNamePath, EVENT_XML_LOCATION_NAME);
            try {
                for (File xfile : confFileList) {
                    EventLocationInfoList eventLList =
                            xmlStrToObject(xfile, EventLocationInfoList.class);
                    if (eventLList != null && eventLList.getEventLocations() != null) {
                        eventLocationInfos.addAll(eventLList.getEventLocations());
                    }
                }
                for (EventLocationInfo eventLocationInfo : eventLocationInfos) {
                    if (AlarmConstants.SPECIAL_EVENT_LIST
                            .contains(eventLocationInfo.getSvalarmid())) {
                        eventLocationInfo.setSvpackname("Manager");
                    } else {
                        eventLocationInfo.setSvpackname(packName);
                    }
                }
                eventLocationInfoList.addAll(eventLocationInfos);
            } catch (Exception e) {
                LOG.warn("Parse eventXmlLocations error, e is {}.", e);
                return eventLocationInfoList;
            }
        }
        return delDuplicateList(eventLocationInfoList);
    }

    /**
     * 获取xml配置的告警附加信息
     */
    public List<AlarmAdditionalInfo> getAlarmXmlAdditions(List<String> packNamePathList) {
        // Additions are merged as read and get no pack name. Entries that are equal across packs,
        // or repeated through the shared file, collapse in the final duplicate removal. An
        // exception ends the scan and returns the entries so far without that removal.
        List<AlarmAdditionalInfo> xmlAlarmAdditionList = new ArrayList<AlarmAdditionalInfo>();
        for (String packNamePath : packNamePathList) {
            LOG.info("Get alarm xml additions in path {}.", packNamePath);
            Collection<File> confFileList = getAllConfList(packNamePath, ALARM_XML_ADDITION_NAME);
            try {
                for (File xfile : confFileList) {
                    AlarmAdditionalInfoList alarmLList =
                            xmlStrToObject(xfile, AlarmAdditionalInfoList.class);
                    if (alarmLList != null && alarmLList.getAlarmAdditions() != null) {
                        xmlAlarmAdditionList.addAll(alarmLList.getAlarmAdditions());
                    }
                }
            } catch (Exception e) {
                LOG.warn("Parse alarmXmlAdditions error, e is {}.", e);
                return xmlAlarmAdditionList;
            }
        }
        return delDuplicateList(xmlAlarmAdditionList);
    }

    /**
     * 获取xml配置的事件附加信息
     */
    public List<EventAdditionalInfo> getEventXmlAdditions(List<String> packNamePathList) {
        // Same merge as getAlarmXmlAdditions, over event_addition.xml files.
        List<EventAdditionalInfo> xmlEventAdditionList = new ArrayList<EventAdditionalInfo>();
        for (String packNamePath : packNamePathList) {
            LOG.info("Get event xml additions in path {}.", packNamePath);
            Collection<File> confFileList = getAllConfList(packNamePath, EVENT_XML_ADDITION_NAME);
            try {
                for (File xfile : confFileList) {
                    EventAdditionalInfoList eventAList =
                            xmlStrToObject(xfile, EventAdditionalInfoList.class);
                    if (eventAList != null && eventAList.getEventAdditions() != null) {
                        xmlEventAdditionList.addAll(eventAList.getEventAdditions());
                    }
                }
            } catch (Exception e) {
                LOG.warn("Parse eventXmlAdditions error, e is {}.", e);
                return xmlEventAdditionList;
            }
        }
        return delDuplicateList(xmlEventAdditionList);
    }

    /**
     * 获取xml配置的告警关联信息
     */
    public List<AlarmRes> getAlarmXmlRes(List<String> packNamePathList) {
        // Same merge over alarm_res.xml files; the entries are not changed.
        List<AlarmRes> xmlAlarmResList = new ArrayList<AlarmRes>();
        for (String packNamePath : packNamePathList) {
            LOG.info("Get alarm xml res in path {}.", packNamePath);
            Collection<File> confFileList = getAllConfList(packNamePath, ALARM_XML_RES_NAME);
            try {
                for (File xfile : confFileList) {
                    AlarmResList alarmRList = xmlStrToObject(xfile, AlarmResList.class);
                    if (alarmRList != null && alarmRList.getAlarmRess() != null) {
                        xmlAlarmResList.addAll(alarmRList.getAlarmRess());
                    }
                }
            } catch (Exception e) {
                LOG.warn("Parse alarmXmlRes error, e is {}.", e);
                return xmlAlarmResList;
            }
        }
        return delDuplicateList(xmlAlarmResList);
    }

    /**
     * 获取xml配置的事件关联信息
     */
    public List<EventRes> getEventXmlRes(List<String> packNamePathList) {
        // Same merge over event_res.xml files; the entries are not changed.
        List<EventRes> xmlEventResList = new ArrayList<EventRes>();
        for (String packNamePath : packNamePathList) {
            LOG.info("Get event xml res in path {}.", packNamePath);
            Collection<File> confFileList = getAllConfList(packNamePath, EVENT_XML_RES_NAME);
            try {
                for (File xfile : confFileList) {
                    EventResList eventRList = xmlStrToObject(xfile, EventResList.class);
                    if (eventRList != null && eventRList.getEventRess() != null) {
                        xmlEventResList.addAll(eventRList.getEventRess());
                    }
                }
            } catch (Exception e) {
                LOG.warn("Parse alarmXmlLocations error, e is {}.", e);
                return xmlEventResList;
            }
        }
        return delDuplicateList(xmlEventResList);
    }

    /**
     * 获取xml配置的全部事件定义信息
     */
    public List<AlarmXmlDefinition> getEventXlsDefinitions(String filePath) {
        // Event definitions are parsed into the same AlarmXmlDefinition model used for alarms.
        // Like getAlarmXlsDefinitions, this neither sets a pack name nor removes duplicates.
        List<AlarmXmlDefinition> xmlEventDefinitionList = new ArrayList<AlarmXmlDefinition>();
        Collection<File> confFileList = getAllConfList(filePath, EVENT_XML_DEFINITION_NAME);
        try {
            for (File xfile : confFileList) {
                EventDefinitionList eventDList = xmlStrToObject(xfile, EventDefinitionList.class);
                if (eventDList != null && eventDList.getEventDefinitions() != null) {
                    xmlEventDefinitionList.addAll(eventDList.getEventDefinitions());
                }
            }
        } catch (Exception e) {
            LOG.warn("Parse eventXmlDefinitions error, e is {}.", e);
            return xmlEventDefinitionList;
        }
        return xmlEventDefinitionList;
    }


    /**
     * 获取xml配置的全部事件定义信息
     */
    public List<EventDefinition> getEventXmlDefinitions(List<String> clusterPackPathList) {
        List<EventDefinition> xmlEventDefinitionList = new ArrayList<EventDefinition>();
        for (String clusterPackPath : clusterPackPathList) {
            LOG.info("Get event xml definition in path {}.", clusterPackPath);
            // The pack name is taken as in getAlarmXmlDefinitions: the last non-empty path
            // segment.
            String[] path = StringUtils.split(clusterPackPath, File.separator);
            String packName = path[path.length - 1];
            List<AlarmXmlDefinition> xmlEventList = getEventXlsDefinitions(clusterPackPath);
            for (AlarmXmlDefinition alarm : xmlEventList) {
                EventDefinition eventDefinition = alarm.convertToEventDefinition();
                // For events, "Manager" is chosen by event ID in SPECIAL_EVENT_LIST, as in
                // getEventXmlLocations, and no ID gets an extra copy.
                if (AlarmConstants.SPECIAL_EVENT_LIST.contains(alarm.getAlarmId())) {
                    eventDefinition.setSvpackname("Manager");
                } else {
                    eventDefinition.setSvpackname(packName);
                }
                eventDefinition.setSvmocname(MOC_NAME_MANAGER);
                xmlEventDefinitionList.add(eventDefinition);
            }
        }
        return delDuplicateList(xmlEventDefinitionList);
    }

    /**
     * Get event alarm definition to OMM system
     */
    public List<EventDefinitionOmm> getEventXmlDefinitionOmm(List<String> packNamePathList) {
        // OMM events get only the MOC name and no pack name, so the same event read under several
        // packs collapses to one entry when the converted objects are equal.
        List<EventDefinitionOmm> ommList = new ArrayList<EventDefinitionOmm>();
        for (String packNamePath : packNamePathList) {
            LOG.info("Get omm alarm xml definition in path {}.", packNamePath);
            List<AlarmXmlDefinition> xmlEventList = getEventXlsDefinitions(packNamePath);
            for (AlarmXmlDefinition event : xmlEventList) {
                EventDefinitionOmm ommEvent = event.convertToEventDefinitionOmm();
                ommEvent.setSvmocname(MOC_NAME_MANAGER);
                ommList.add(ommEvent);
            }
        }
        return delDuplicateList(ommList);
    }

    /**
     * Get alarm definition for OMM system
     */
    public List<AlarmDefinitionOmm> getAlarmXmlDefinitionOmm(List<String> packNamePathList) {
        List<AlarmDefinitionOmm> ommList = new ArrayList<AlarmDefinitionOmm>();
        for (String packNamePath : packNamePathList) {
            // Same pass as getEventXmlDefinitionOmm, over alarm definitions, with svmoc also set
            // from each alarm's service name.
            List<AlarmXmlDefinition> alarmXmlDefinitionList = getAlarmXlsDefinitions(packNamePath);
            for (AlarmXmlDefinition alarm : alarmXmlDefinitionList) {
                AlarmDefinitionOmm ommAlarm = alarm.convertToAlarmDefinitionOmm();
                ommAlarm.setSvmocname(MOC_NAME_MANAGER);
                // FMS's moc filter reads svmoc: the service the alarm is raised on
                ommAlarm.setSvmoc(alarm.getServiceName());
                ommList.add(ommAlarm);
            }
        }
        return delDuplicateList(ommList);
    }

    /**
     * 将配置数据从配置文件读出并转换为对象
     */
    @SuppressWarnings("unchecked")
    private static <T> T xmlStrToObject(File file, Class<T> beanClass) {
        T bean = null;
        try {
            // beanClass needs an accessible no-argument constructor, or this throws and the method
            // returns null.
            bean = beanClass.newInstance();
            // A new JAXB context is built on every call, so each file read pays that setup cost.
            JAXBContext context = JAXBContext.newInstance(beanClass);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // parse through a reader that does not resolve external entities or DTDs
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // JAXB matches elements by namespace, so the SAX reader must report namespaces for the
            // bound classes to receive their elements.
            parserFactory.setNamespaceAware(true);
            // setFeature throws if the parser does not support a feature; that exception, like any
            // other here, goes to the catch and gives a null result.
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The file is passed as a URI string system ID, so the parser opens and reads it
            // itself.
            SAXSource xmlSource = new SAXSource(parserFactory.newSAXParser().getXMLReader(),
                    new InputSource(file.toURI().toString()));
            bean = (T) unmarshaller.unmarshal(xmlSource);
            LOG.debug("Parse xml file to object, file name:{}.", file.getCanonicalPath());
            return bean;
        } catch (Exception e) {
            // Every failure in reading, parsing or binding is logged and becomes null, which the
            // callers treat as a file with nothing in it.
            LOG.error("Parse xml file to object error, error is {}:", e);
            return null;
        }
    }

    /**
     * Same search as getThresholdConfList but with the shared alarm directory. The shared file,
     * when present, is added on each call, so callers that loop over pack paths see it once per
     * path.
     */
    private Collection<File> getAllConfList(String filePath, String confName) {
        Collection<File> confFileList = FileUtils.listFiles(new File(filePath),
                FileFilterUtils.nameFileFilter(confName), TrueFileFilter.INSTANCE);
        File omFile = new File(ALARM_OM_XLS_FILE_PATH + confName);
        if (omFile.exists()) {
            confFileList.add(omFile);
        }
        return confFileList;

    }
}
