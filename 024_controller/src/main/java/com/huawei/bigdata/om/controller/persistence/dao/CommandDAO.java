/*
 * Stores command entities and reads them back by id, all of them in id order, or as the highest id
 * in use. The bean exists only under the persistence-enabled profile.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.CommandEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile({"persistence-enabled"})
public class CommandDAO extends BaseDAO<CommandEntity> {

    /**
     * 数据插入
     *
     * @param Entity
     *            　CommandEntity 实例实体
     * @see BaseDAO
     */
    @Override
    public void create(CommandEntity Entity) {
        this.entityManager.persist(Entity);
    }

    /**
     * 查询命令实体对象
     *
     * @param commandID
     *            　命令ID
     * @return CommandEntity　命令实体
     */
    public CommandEntity queryCommandByCommandID(long commandID) {
        // find looks the command up by primary key and returns null when no row has that id.
        return this.entityManager.find(CommandEntity.class, commandID);
    }

    public List<CommandEntity> retriveAllOrderByCommandID() {
        // Sorted ascending by commandID, so the lowest ids come first.
        String all = "select x from " + entityType.getSimpleName() + " x order by x.commandID";
        Query query = this.entityManager.createQuery(all);

        return query.getResultList();
    }

    public long getMaxCommandID() {
        String sql = "select max(x.commandID) from " + entityType.getSimpleName() + " x";
        Query query = this.entityManager.createQuery(sql);
        Object result = query.getSingleResult();
        // max over an empty table yields null, which maps to 0; otherwise the result is unboxed as
        // a Long, so ids 3 and 7 give 7.
        if (result == null) {
            return 0;
        }
        return (long) result;
    }

}
