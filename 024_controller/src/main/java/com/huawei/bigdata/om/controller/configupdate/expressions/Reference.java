/*
 * Evaluates a reference to another configuration item of an entity, optionally within a named
 * config group, and returns that item's value as a string. getValue picks the lookup by whether a
 * group name is set. It then either reads the item's plain value or, for items needing special
 * handling, evaluates the item against an entity chosen through the item's handle. A missing item
 * yields an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reference implements ExpressionEval {
  private static final Logger logger = LoggerFactory.getLogger(Reference.class);

  private String configurationName;

  private String configGroupName;

  @Override
  public String getValue(ManagedEntity fsm) {
    // With no group name the item is fetched by name alone; otherwise it is looked up inside the
    // given group.
    ConfigItem configItem = StringUtils.isEmpty(configGroupName) ? fsm.getSingleConfiguration(configurationName)
        : fsm.getConfiguration(configGroupName, configurationName);
    if (null != configItem) {
      if (configItem.needSpecialHandling()) {
        // Accumulating handles return their collected value directly, without resolving any
        // entity.
        if (configItem.getHandle() != null && configItem.getHandle().isNeedsAccumulation()) {
          return configItem.getHandle().getAppendAccumulatorValue();
        }

        ManagedEntity<?, ?, ?> refEntity = null;
        // Only roles are redirected through the resolver; for services, instances and other
        // entities the item is evaluated against the entity itself.
        if (fsm instanceof ManagedRole) {
          refEntity = configItem.getHandle().getResolver().getReferencedManagedEntity(fsm);
          if (refEntity == null) {
            logger.warn("Can't find entity：{} for config：{}（{}）, set value to EMPTY.", fsm.getName(), configurationName,
                configGroupName);
            return "";
          }
        }

        if (refEntity == null) {
          refEntity = fsm;
        }

        return configItem.getValue(refEntity);
      }

      // Items without special handling keep their value in a map under the key value.
      return configItem.getValue().get("value");
    }

    return "";
  }

  /**
   * @return the configGroupName
   */
  public String getConfigGroupName() {
    return configGroupName;
  }

  /**
   * @param configGroupName the configGroupName to set
   */
  public void setConfigGroupName(String configGroupName) {
    this.configGroupName = configGroupName;
  }

  public String getConfigurationName() {
    return configurationName;
  }

  public Reference(String configurationName) {
    super();
    this.configurationName = configurationName;
  }

  public Reference(String configGroupName, String configurationName) {
    super();
    this.configGroupName = configGroupName;
    this.configurationName = configurationName;
  }

  @Override
  public boolean isInstanceExpression() {
    return false;
  }

}
