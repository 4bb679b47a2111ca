/*
 * Reads a component's stack-collect.xml into a Components tree and adds collection entries for
 * roles that may run as several instances. load finds the file in the given folder and maps a
 * missing file and an unmarshalling failure to separate error codes, chaining the cause for the
 * latter. addMultiRolesProperties looks up the pack, then each component, in the multi-instance
 * map. Through addMultiRole it appends one new Property per extra instance, carrying a derived
 * role name and the source's enable flag. The new entries are built fresh rather than cloned, so
 * no other field of the source is carried over.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.utils.MultiRoleUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.Components;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.Property;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LogStackCollectDefLoader extends BaseDefLoader<Components> {
    private static final Logger LOG = LoggerFactory.getLogger(LogStackCollectDefLoader.class);

    @Override
    public Components load(File componentDirectory) throws StackLoadException {
        LOG.debug("LogStackCollectDefLoader load enter.");
        validateDefFolder(componentDirectory);

        // FileUtils.getFile only builds the path, so the isFile check is what rejects a missing
        // file or a directory of that name.
        File logStackCollectFile = FileUtils.getFile(componentDirectory, "stack-collect.xml");
        if (logStackCollectFile == null || !logStackCollectFile.isFile()) {
            // stack-collect.xml not found
            throw new StackLoadException(OMErrorCode.LOG_STACK_COLLECT_FILE_NOT_EXIST);
        }
        try {
            // Any exception from opening the stream or unmarshalling against the named schema
            // lands in the catch below.
            Components components = (Components) XMLUtils.xmlToObject(new FileInputStream(logStackCollectFile), Components.class, "stack-collect.xsd");
            LOG.debug("The stack collect components are {}.", components);
            return components;
        } catch (Exception e) {
            // File exists but not parsable
            LOG.error("Component " + componentDirectory.getName() + " stack collect config is invalid!", e);
            // The cause is chained here, so callers can reach the underlying parse failure.
            throw new StackLoadException(OMErrorCode.LOG_STACK_COLLECT_PARSE_ERROR, e);
        }
    }

    /**
     * 补充多实例组件的角色属性
     *
     * @param packName 组件包名
     * @param components stackCollect全局属性
     * @param maxMultiRolesConfigMap 多实例配置项
     */
    void addMultiRolesProperties(String packName, Components components,
        ConcurrentHashMap<String, Map<String, Map<String, MaxMultiRolesConfig>>> maxMultiRolesConfigMap) {
        // Null inputs are logged and ignored rather than thrown.
        if (null == components) {
            LOG.error("components for logstackcollect is null.");
            return;
        }

        if (null == maxMultiRolesConfigMap) {
            LOG.error("maxMultiRolesConfigMap for logstackcollect is null.");
            return;
        }

        // 获取当前组件包对应的数据，若为空直接返回
        Map<String, Map<String, MaxMultiRolesConfig>> componentMapOfPack = maxMultiRolesConfigMap.get(packName);
        // No entry for this pack means none of its components is expanded.
        if (null == componentMapOfPack) {
            return;
        }

        // stackCollect中的角色信息列表
        LOG.debug("addMultiRolesProperties for stack collect enter.the maxMultiRolesConfigMap are {}.", maxMultiRolesConfigMap);
        List<com.huawei.bigdata.om.controller.model.stack.stackcollect.Component> componentList =
            components.getComponent();
        // An empty or null component list is logged as an error and ends the expansion.
        if (componentList == null || componentList.isEmpty()) {
            // componentList为空时直接返回
            LOG.error("componentList is empty.");
            return;
        }

        // 当前组件在多实例配置项中不存在直接跳过
        for (com.huawei.bigdata.om.controller.model.stack.stackcollect.Component component : componentList) {
            String componentName = component.getName();
            Map<String, MaxMultiRolesConfig> roleMapOfComponent = componentMapOfPack.get(componentName);
            // Components missing from the pack's map are left untouched.
            if (null == roleMapOfComponent) {
                continue;
            }

            // 当前组件在多实例配置项中存在，遍历stackCollet中的属性列表，判断是否需要添加扩展角色属性
            List<Property> rolePropertyList = component.getProperty();
            // New entries are collected separately and appended after the loop, since adding to
            // rolePropertyList while iterating it would throw ConcurrentModificationException.
            List<Property> cloneRolePropertyList = new ArrayList<Property>();

            for (Property roleProperty : rolePropertyList) {
                addMultiRole(roleMapOfComponent, cloneRolePropertyList, roleProperty);
            }

            // 若扩展的角色属性非空，则加入当前组件需要收集日志列表
            // 后续将不再有对当前组件的拓展操作
            if (!cloneRolePropertyList.isEmpty()) {
                LOG.debug("add clone role of log collect count {}.", cloneRolePropertyList.size());
                // The component's own list is changed in place. A second call on the same tree
                // would add another set of entries for the original roles.
                rolePropertyList.addAll(cloneRolePropertyList);
            }
        }
    }

    /**
     * For a maximum n above one, appends n-1 new Property objects with indices 1 to n-1. For
     * example, a role with maximum 3 gets two entries, named through MultiRoleUtil for indices 1
     * and 2.
     */
    private static void addMultiRole(Map<String, MaxMultiRolesConfig> roleMapOfComponent,
        List<Property> cloneRolePropertyList, Property roleProperty) {
        // 获取logstackcollect中当前角色属性role值
        String roleName = roleProperty.getRole();

        // 当前角色在多实例配置项中不存在直接跳过
        if (roleMapOfComponent.get(roleName) == null) {
            return;
        }

        // 当前角色在多实例配置项中存在，获取其多实例的最大实例数
        int maxMultiRoleNum = roleMapOfComponent.get(roleName).getMaxMultiRoles();

        // 若不需要扩展多实例，直接返回
        if (maxMultiRoleNum <= 1) {
            // A maximum of 1 or less adds nothing.
            return;
        }

        String cloneRoleName;
        for (int i = 1; i < maxMultiRoleNum; i++) {
            // 克隆stackCollect中当前角色的属性信息
            Property cloneRoleProperty = new Property();

            // 修改克隆角色属性中的角色名
            cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
            cloneRoleProperty.setRole(cloneRoleName);
            // Only the enable flag is copied from the source. Every other field of the new
            // Property keeps its default.
            cloneRoleProperty.setEnable(roleProperty.isEnable());

            // 克隆的角色信息加入列表
            cloneRolePropertyList.add(cloneRoleProperty);

            // The second placeholder logs the enable flag.
            LOG.debug("add clone role: {} ,path: {}.", cloneRoleProperty.getRole(), cloneRoleProperty.isEnable());
        }
    }

}
