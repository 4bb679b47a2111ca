/*
 * Runs startup configuration in a fixed order. It loads the rule properties file and copies its
 * tuning values into ClientPortStruct, then sizes the global output queue from the buffer size
 * just stored. It then loads rule beans through RtaRuleRead into GlobalPara and derives the
 * distinct stream names and group-by fields from those beans. initConfig stops with false at the
 * first failed step, and global values set by earlier steps stay in place.
 */
package com.zennorex.cep.instream.init.getconfig;

import com.zennorex.cep.common.datatype.DimensionEnum;
import com.zennorex.cep.common.global.ClientPortStruct;
import com.zennorex.cep.common.global.GlobalPara;
import com.zennorex.cep.instream.init.GroupFieldsBeans;
import com.zennorex.cep.instream.init.RtaRuleConfigBean;
import com.zennorex.cep.instream.init.RtaRuleConfigBeans;
import com.zennorex.cep.instream.init.RtaRuleRead;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.wcc.framework.log.AppLogger;

public final class GetRtaConfig {
  private static AppLogger logger = AppLogger.getInstance(GetRtaConfig.class);

  private GetRtaConfig() {
  }

  public static boolean initConfig() {
    Properties rtaRuleProperty = GetConfigFrompro.getRtaConfigureFilePath();
    if (null == rtaRuleProperty) {
      logger.error("The rtaRuleProperty is null, failed to load rtaRule file.");
      return false;
    }
    if (!readRtaConfigure(rtaRuleProperty)) {
      logger.error("Failed to run readRtaConfigure.");
      return false;
    }

    // Must come after readRtaConfigure, since getBufferSize returns the bufferSize value that call
    // just stored.
    GlobalPara.setOutputQueueSize(ClientPortStruct.getBufferSize());

    if (!readRtaRuleConfigure()) {
      logger.error("Failed to run readRtaRuleConfigure.");
      return false;
    }
    // Reads the rule beans from GlobalPara, so it can only run after readRtaRuleConfigure has
    // stored them.
    getRtaRuleConfigureInfo();

    return true;
  }

  /**
   * Collects one stream name and one group field per rule, then removes duplicates from both
   * lists. For example, rules on streams A, A and B give a stream list holding A and B. Each rule
   * must have non-null GroupFieldsBeans, or the loop throws.
   */
  private static void getRtaRuleConfigureInfo() {
    ArrayList<String> streamNameList = new ArrayList<String>();
    ArrayList<String> groupByNameList = new ArrayList<String>();
    Iterator<RtaRuleConfigBean> rtaRuleIter = GlobalPara.getRtaRuleConfigBeans().getRtaRuleConfigBean().iterator();
    while (rtaRuleIter.hasNext()) {
      RtaRuleConfigBean rtaRuleConfigBean = rtaRuleIter.next();
      streamNameList.add(rtaRuleConfigBean.getStreamName());
      GroupFieldsBeans groupFieldsBeans = rtaRuleConfigBean.getGroupFieldsBeans();
      groupByNameList.add(groupFieldsBeans.getField());
    }
    GlobalPara.setStreamNameList(delRepeatElement(streamNameList));
    logger.info("StreamNameList is:{}", GlobalPara.getStreamNameList());
    DimensionEnum.setDimensionEnum(delRepeatElement(groupByNameList));
    // Recomputes the distinct list for this log message instead of reusing the list already passed
    // to DimensionEnum.
    logger.info("groupByNameList is:{}", delRepeatElement(groupByNameList));
  }

  private static boolean readRtaRuleConfigure() {
    RtaRuleConfigBeans<RtaRuleConfigBean> rtaRuleInfo = RtaRuleRead.readRtaRule();
    if (null == rtaRuleInfo) {
      logger.error("Failed to run readRtaRule to get RtaRule file.");
      return false;
    }
    GlobalPara.setRtaRuleConfigBeans(rtaRuleInfo);
    return true;
  }

  /**
   * Null or empty input is returned as the same reference. Otherwise duplicates are dropped
   * through a HashSet, so the result does not keep the input order.
   */
  public static List<String> delRepeatElement(List<String> repeatElementList) {
    if (null == repeatElementList || repeatElementList.isEmpty()) {
      logger.error("[GetRtaConfig - getRtaConfig] groupNameList input is null");
      return repeatElementList;
    }
    Set<String> someSet = new HashSet<String>(repeatElementList);
    ArrayList<String> groupNameListdel = new ArrayList<String>(someSet.size());
    groupNameListdel.addAll(someSet);
    return groupNameListdel;
  }

  /**
   * A missing key makes getProperty return null, and parseInt then throws NumberFormatException,
   * which yields false. Setters that ran before the failing key keep their new values. bufferSize
   * is stored as a raw string without parsing.
   */
  public static boolean readRtaConfigure(Properties rtaRuleProperty) {
    if (null == rtaRuleProperty) {
      logger.error("The rtaRuleProperty is null.");
      return false;
    }
    try {
      ClientPortStruct.setTimerError(Integer.parseInt(rtaRuleProperty.getProperty("timerError")));
      ClientPortStruct
          .setAgperiod(Integer.parseInt(rtaRuleProperty.getProperty("agperiod")));
      ClientPortStruct.setBufferSize(rtaRuleProperty.getProperty("bufferSize"));

      ClientPortStruct
          .setPoolSize(Integer.parseInt(rtaRuleProperty.getProperty("poolSize")));
      ClientPortStruct.setMaxPoolSize(
          Integer.parseInt(rtaRuleProperty.getProperty("maxPoolSize")));
      ClientPortStruct.setKeepAliveTime(
          Integer.parseInt(rtaRuleProperty.getProperty("keepAliveTime")));
      ClientPortStruct.setPoolBlockQSize(
          Integer.parseInt(rtaRuleProperty.getProperty("poolBlockQSize")));


      ClientPortStruct.setDispacthPoolSize(
          Integer.parseInt(rtaRuleProperty.getProperty("dispatchPoolSize")));
      ClientPortStruct
          .setDispatchMaxPoolSize(
              Integer.parseInt(rtaRuleProperty.getProperty("dispatchMaxPoolSize")));
      ClientPortStruct.setDispatchKeepAliveTime(
          Integer.parseInt(rtaRuleProperty.getProperty("dispatchKeepAliveTime")));
      ClientPortStruct.setDispatchPoolBlockQSize(
          Integer.parseInt(rtaRuleProperty.getProperty("dispatchPoolBlockQSize")));

      return true;
    } catch (NumberFormatException e) {
      logger.error("NumberFormatException:", e);
    } catch (Exception e) {
      logger.error("Exception:", e);
    }
    return false;
  }

}
