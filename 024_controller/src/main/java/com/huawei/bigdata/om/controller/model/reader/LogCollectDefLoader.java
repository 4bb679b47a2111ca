/*
 * Loads a component folder's log-collect.xml into LogTypes, and widens those definitions for roles
 * that may run as several instances. load parses and validates the file. addMutilRolesProperties
 * then walks the parsed components and looks up pack → component → role limits in
 * maxMultiRolesConfigMap. For each role whose limit is above one, addMultiRole builds extra
 * Property entries that are appended to the component's list. load must run first, because the
 * second step changes the parsed object in place.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.utils.MultiRoleUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.logcollect.LogTypes;
import com.huawei.bigdata.om.controller.model.stack.logcollect.Property;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LogCollectDefLoader extends BaseDefLoader<LogTypes> {

  private static final Logger LOG = LoggerFactory.getLogger(LogCollectDefLoader.class);

  /**
   * A missing file fails with LOG_COLLECTOR_FILE_NOT_EXIST. Any parse or schema error against
   * log-collect.xsd is wrapped as LOG_COLLECTOR_PARSE_ERROR.
   */
  @Override
  public LogTypes load(File componentDirectory) throws StackLoadException {
    LOG.debug("LogCollectDefLoader load enter");
    validateDefFolder(componentDirectory);
    File logCollectFile = FileUtils.getFile(componentDirectory, "log-collect.xml");
    if (logCollectFile == null || !logCollectFile.isFile()) {
      throw new StackLoadException(OMErrorCode.LOG_COLLECTOR_FILE_NOT_EXIST);
    }

    LogTypes logCollectDef;
    try {
      logCollectDef = (LogTypes) XMLUtils.xmlToObject(new FileInputStream(logCollectFile), LogTypes.class, "log-collect.xsd");
    } catch (Exception e) {
      LOG.error("Component '" + componentDirectory.getName() + " is invalid!", e);
      throw new StackLoadException(OMErrorCode.LOG_COLLECTOR_PARSE_ERROR, e);
    }
    return logCollectDef;
  }

  /**
   * A null definition or a null limits map is logged and ignored. A pack with no entry in the map
   * means no multi-instance roles, so nothing changes.
   */
  public void addMutilRolesProperties(String packName, LogTypes logCollectDef,
      ConcurrentHashMap<String, Map<String, Map<String, MaxMultiRolesConfig>>> maxMultiRolesConfigMap) {
    if (null == logCollectDef) {
      LOG.error("logCollectDef is null.");
      return;
    }
    if (null == maxMultiRolesConfigMap) {
      LOG.error("maxMultiRolesConfigMap is null.");
      return;
    }

    /**key为对应组件名,value为该组件的角色列表**/
    Map<String, Map<String, MaxMultiRolesConfig>> componentMapOfPack = maxMultiRolesConfigMap.get(packName);
    /**pack模块代表该安装包没有相关组件，跳出**/
    if (null == componentMapOfPack){
      return;
    }
    LOG.info("addMutilRolesProperties for log collect enter.");
    List<com.huawei.bigdata.om.controller.model.stack.logcollect.Component> componentList = logCollectDef.getComponent();
    if (componentList == null || componentList.isEmpty()) {
      LOG.error("componentList is empty.");
    }
    String componentName = null;
    List<Property> rolePropertyList = null;
    Map<String, MaxMultiRolesConfig> roleMapOfComponent = null;
    for (com.huawei.bigdata.om.controller.model.stack.logcollect.Component component : componentList) {
      componentName = component.getName();
      Property roleProperty = null;
      // Components with no role limits in this pack keep their properties unchanged.
      roleMapOfComponent = componentMapOfPack.get(componentName);
      if (null == roleMapOfComponent) {
        //多实例组件map为空，循环下一个component
        continue;
      }
      rolePropertyList = component.getProperty();
      List<Property> cloneRolePropertyList = new ArrayList<Property>();
      // Clones are collected in a separate list and added only after the loop. Adding them to
      // rolePropertyList while iterating it would break the iterator.
      for (Iterator<Property> roleIterator = rolePropertyList.iterator(); roleIterator.hasNext();) {
        roleProperty = roleIterator.next();
        addMultiRole(roleMapOfComponent, cloneRolePropertyList, roleProperty);
      }
      if (false == cloneRolePropertyList.isEmpty()) {
        LOG.info("add clone role of log collect count: {}", cloneRolePropertyList.size());
        // The clones go after the original properties, so existing entries keep their order.
        rolePropertyList.addAll(cloneRolePropertyList);
      }
    }
  }

  /**
   * 多实例，添加多实例角色
   **/
  private static void addMultiRole(Map<String, MaxMultiRolesConfig> roleMapOfComponent, List<Property> cloneRolePropertyList,
      Property roleProperty) {
    // The property's type field holds the role name that is looked up in the limits map.
    String roleName = roleProperty.getType();
    if (roleMapOfComponent.get(roleName) == null) {
      return;
    }
    int maxMutiRolsNum = roleMapOfComponent.get(roleName).getMaxMultiRoles();
    // A limit of 1 or less means a single instance, so no clones are made.
    if (maxMutiRolsNum <= 1) {
      return;
    }

    String cloneRoleName = null;
    // Makes limit − 1 clones with indices 1 to limit − 1; the original property stands for index
    // 0. Example: a limit of 3 adds clones for i = 1 and i = 2. Each clone has only its type and
    // path set, from MultiRoleUtil's name and suffix for that index.
    for (int i = 1; i < maxMutiRolsNum; i++) {
      Property cloneRoleProperty = new Property();
      cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
      cloneRoleProperty.setType(cloneRoleName);
      cloneRoleProperty.setPath(roleProperty.getPath() + MultiRoleUtil.getMultiRoleIndexSuffix(i) );
      cloneRolePropertyList.add(cloneRoleProperty);
      LOG.info("add clone role:{},path:{}", cloneRoleProperty.getType(), cloneRoleProperty.getPath());
    }
  }

}
