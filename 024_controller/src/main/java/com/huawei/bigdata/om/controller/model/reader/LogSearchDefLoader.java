/*
 * Reads a component's log-search.xml into a Components tree, then adds extra roles for roles that
 * may run as several instances. load finds the file in the given folder. It fails with one error
 * code when the file is absent and another when unmarshalling throws. addMutilRolesProperties
 * walks each component whose name appears in the pack's multi-instance map. For every listed role
 * whose maximum is above one, addMultiRole builds copies, renames each and suffixes every category
 * path with its index. The copies are appended to the component's own role list, so the parsed
 * tree is changed in place.
 */
package com.huawei.bigdata.om.controller.model.reader;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.utils.MultiRoleUtil;
import com.huawei.bigdata.om.controller.api.model.reader.MaxMultiRolesConfig;
import com.huawei.bigdata.om.controller.exception.OMErrorCode;
import com.huawei.bigdata.om.controller.exception.StackLoadException;
import com.huawei.bigdata.om.controller.model.stack.logsearch.Category;
import com.huawei.bigdata.om.controller.model.stack.logsearch.Components;
import com.huawei.bigdata.om.controller.model.stack.logsearch.Role;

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
public class LogSearchDefLoader extends BaseDefLoader<Components> {

    private static final Logger LOG = LoggerFactory.getLogger(LogSearchDefLoader.class);

    @Override
    public Components load(File definitionFolder) throws StackLoadException {
        LOG.debug("LogSearchDefLoader load enter");
        validateDefFolder(definitionFolder);

        // FileUtils.getFile only joins the folder and the name, so the isFile check is what
        // rejects a missing file or a directory with that name.
        File logSearchFile = FileUtils.getFile(definitionFolder, "log-search.xml");
        if (logSearchFile == null || !logSearchFile.isFile()) {
            throw new StackLoadException(OMErrorCode.LOG_SEARCH_FILE_NOT_EXIST);
        }
        try {
            // The schema name is passed to XMLUtils along with the target class. Any exception
            // from opening or unmarshalling becomes the parse error code below, and the cause is
            // logged but not chained into that exception.
            return (Components) XMLUtils.xmlToObject(new FileInputStream(logSearchFile), Components.class, "log-search.xsd");

        } catch (Exception e) {
            // File exists but not parsable
            LOG.error("Component " + definitionFolder.getName() + " is invalid!", e);
            throw new StackLoadException(OMErrorCode.LOG_SEARCH_PARSE_ERROR);
        }
    }

    /**
     * 补充多实例组件的角色属性
     *
     * @param packName 组件包名
     * @param components logsearch全局属性
     * @param maxMultiRolesConfigMap 多实例配置项
     */
    public void addMutilRolesProperties(String packName, Components components,
        ConcurrentHashMap<String, Map<String, Map<String, MaxMultiRolesConfig>>> maxMultiRolesConfigMap) {
        // A null tree or a null config map is only logged and ignored, so the caller gets no
        // signal beyond the log.
        if (null == components) {
            LOG.error("components for logsearch is null.");
            return;
        }

        if (null == maxMultiRolesConfigMap) {
            LOG.error("maxMultiRolesConfigMap for logsearch is null.");
            return;
        }

        // 获取当前组件包对应的数据，若为空直接返回
        Map<String, Map<String, MaxMultiRolesConfig>> componentMapOfPack = maxMultiRolesConfigMap.get(packName);
        // A pack with no entry in the map has no multi-instance roles, so nothing is expanded and
        // nothing is logged.
        if (null == componentMapOfPack) {
            return;
        }

        LOG.info("addMutilRolesProperties for log search enter.");
        List<com.huawei.bigdata.om.controller.model.stack.logsearch.Component> componentList =
            components.getComponent();
        if (componentList == null || componentList.isEmpty()) {
            LOG.error("componentList is empty.");
            return;
        }

        // These locals are reused across loop iterations, and each is reassigned for every
        // component before it is read.
        String componentName = null;

        // logsearch中的角色信息列表
        List<Role> roleList = null;

        // 同一个组件下的多实例配置信息
        Map<String, MaxMultiRolesConfig> roleMapOfComponent = null;

        for (com.huawei.bigdata.om.controller.model.stack.logsearch.Component component : componentList) {
            componentName = component.getName();

            // 当前组件在多实例配置项中不存在直接跳过
            roleMapOfComponent = componentMapOfPack.get(componentName);
            if (null == roleMapOfComponent) {
                continue;
            }

            // 当前组件在多实例配置项中存在，遍历logsearch中的属性列表，判断是否需要添加扩展角色属性
            roleList = component.getRoles();

            // Copies are gathered in a separate list and appended after the inner loop, because
            // adding to roleList while iterating it would throw ConcurrentModificationException.
            List<Role> cloneRolePropertyList = new ArrayList<Role>();
            for (Role role : roleList) {
                addMultiRole(roleMapOfComponent, cloneRolePropertyList, role);
            }

            // 若扩展的角色非空，则加入的当前组件的角色列表中，后续将不再有对当前组件的拓展操作
            if (!cloneRolePropertyList.isEmpty()) {
                LOG.info("Add clone role of log collect count: {}", cloneRolePropertyList.size());
                // Appending changes the component's own role list. Calling this method again on
                // the same tree would copy the original roles a second time.
                roleList.addAll(cloneRolePropertyList);
            }
        }
    }

    /**
     * Appends max minus one copies of roleProperty with indices 1 to max-1, the original counting
     * as the first instance. For example, a maximum of 3 yields copies for i = 1 and i = 2.
     */
    private static void addMultiRole(Map<String, MaxMultiRolesConfig> roleMapOfComponent,
        List<Role> cloneRolePropertyList, Role roleProperty) {
        // 获取logsearch中当前角色属性name值
        String roleName = roleProperty.getName();

        // 当前角色在多实例配置项中不存在直接跳过
        if (roleMapOfComponent.get(roleName) == null) {
            return;
        }

        // 当前角色在多实例配置项中存在，获取其多实例的最大实例数
        int lsMaxMutiRolesNum = roleMapOfComponent.get(roleName).getMaxMultiRoles();

        // 若不需要扩展多实例，直接返回
        if (lsMaxMutiRolesNum <= 1) {
            // A maximum of 1, 0 or any negative value adds nothing.
            return;
        }

        String cloneRoleName = null;
        List<Category> categoryList = null;
        for (int i = 1; i < lsMaxMutiRolesNum; i++) {
            try {
                // 克隆logsearch中当前角色的属性信息，克隆角色的目录需要添加后缀
                Role cloneRole = roleProperty.clone();

                // 修改克隆角色中的角色名
                cloneRoleName = MultiRoleUtil.getMultiRoleName(roleName, i);
                cloneRole.setName(cloneRoleName);

                // 修改克隆角色中的目录信息
                categoryList = cloneRole.getCategorys();
                for (Category category : categoryList) {
                    // The suffix for index i comes from MultiRoleUtil and is appended to each
                    // category path of the copy.
                    category.setPath(category.getPath() + MultiRoleUtil.getMultiRoleIndexSuffix(i));
                }

                // 将克隆好的角色属性添加到列表
                cloneRolePropertyList.add(cloneRole);
                // The log line reads the first category's path, so a role with no categories
                // throws IndexOutOfBoundsException here, which the catch below does not handle.
                LOG.info("add clone role:{},path:{}", cloneRole.getName(), cloneRole.getCategorys().get(0).getPath());
            } catch (CloneNotSupportedException e) {
                // A failed clone is logged and skipped, so that index gets no copy while later
                // indices still do.
                LOG.error("clone role faild.", e);
            }

        }
    }
}
