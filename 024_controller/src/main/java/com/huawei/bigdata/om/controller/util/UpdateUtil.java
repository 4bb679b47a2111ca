/*
 * Builds maps of ResponseEntity records that begin with return code 2 and are then updated by key
 * as an update runs. Instance maps are keyed by name_id from getManagedEntityKey and hold the
 * instance id. Host maps are keyed by node name and hold the host IP. updateResponseEntity changes
 * the code of an existing entry only, so callers must use the same key form that built the map.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.controller.api.common.data.update.EntityType;
import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateUtil
{
    private static final String UNDER_LINE = "_";

    /**
     * 创建ManagedRoleInstance列表对应的一组初始ResponseEntity，用于记录更新过程中，各实例和主机后续更新状态及结果
     *
     * @param instances
     * @return 初始化的ResponseEntity实例列表
     */
    public static Map<String, ResponseEntity> createInitialResponseEntities(List<ManagedRoleInstance> instances)
    {
        // A new map is returned even for null or empty input, never null.
        Map<String, ResponseEntity> rspEntities =new HashMap<String, ResponseEntity>();

        // boundary condition judgement
        if(instances == null || instances.isEmpty())
        {
            return rspEntities;
        }

        for(ManagedRoleInstance instance: instances)
        {
            // Null instances are skipped. Each other instance is stored under its name_id key with
            // its id as the entity id; for example, name "role" with id 12 is stored under
            // "role_12" with id "12".
            if(instance == null || rspEntities.containsKey(instance.getName()))
            {
                continue;
            }

            rspEntities.put(getManagedEntityKey(instance), createInitialResponseEntity(EntityType.INSTANCE.getType(), String.valueOf(instance.getId())));
        }
        return rspEntities;
    }

    /**
     * 定义服务角色的滚动键值
     *
     * @param service
     * @param role
     * @return
     */
    public static String getRollingKey(String service, String role)
    {
        // For example, service "S" and role "R" give "S#R". A null service makes the StringBuilder
        // constructor throw NullPointerException.
        return new StringBuilder(service).append("#").append(role).toString();
    }

    /**
     * Create an initial ResponseEntity
     */
    public static ResponseEntity createInitialResponseEntity(int type, String id)
    {
        // Every initial entity from both createInitialResponseEntities methods passes through
        // here, so all of them start with return code 2.
        return createResponseEntity(type, id, 2);
    }

    /**
     * Update response Entity status
     *
     * @param resEntities
     * @param name
     * @param retCode
     */
    public static void updateResponseEntity(Map<String, ResponseEntity> resEntities, String name, int retCode)
    {
        // A null or empty map, or a name that is not already a key, leaves everything unchanged.
        // No entry is ever added here.
        if(resEntities == null || resEntities.isEmpty())
        {
            return;
        }

        if(resEntities.containsKey(name))
        {
            ResponseEntity rspEntity = resEntities.get(name);
            rspEntity.setRetCode(retCode);
        }
    }

    /**
     * 创建ManagedNode列表对应的一组初始ResponseEntity，用于记录更新过程中，各实例和主机后续更新状态及结果
     *
     * @param nodes
     * @return 初始化的ResponseEntity实例列表
     */
    public static Map<String, ResponseEntity> createInitialResponseEntities(Collection<ManagedNode> nodes)
    {
        Map<String, ResponseEntity> rspEntities =new HashMap<String, ResponseEntity>();

        // boundary condition judgement
        if(nodes == null || nodes.isEmpty())
        {
            return rspEntities;
        }

        for(ManagedNode node: nodes)
        {
            // Hosts are keyed by node name, so when two nodes share a name the first one is kept
            // and the later one is skipped.
            if(node == null || rspEntities.containsKey(node.getName()))
            {
                continue;
            }

            rspEntities.put(node.getName(), createInitialResponseEntity(EntityType.HOST.getType(), node.getHostIP()));
        }
        return rspEntities;
    }

    public static ResponseEntity createResponseEntity(int type, String id, int retCode)
    {
        ResponseEntity rspEntity =new ResponseEntity();
        rspEntity.setEntityType(type);
        // String.valueOf turns a null id into the text "null" rather than storing null.
        rspEntity.setId(String.valueOf(id));
        rspEntity.setRetCode(retCode);

        return rspEntity;
    }

    public static String getManagedEntityKey(ManagedEntity<?, ?, ?> entity)
    {
        // For example, an entity named "role" with id 12 gives "role_12".
        return new StringBuilder(entity.getName()).append(UNDER_LINE).append(entity.getId()).toString();
    }
}
