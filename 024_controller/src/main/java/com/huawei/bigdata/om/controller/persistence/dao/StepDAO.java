/*
 * Reads command steps with JPQL through the shared entityManager. It returns either all steps of a
 * command or one step picked by command id and step id, both as typed parameters.
 */
package com.huawei.bigdata.om.controller.persistence.dao;

import com.huawei.bigdata.om.controller.persistence.entities.StepEntity;

import java.util.List;

import javax.persistence.Query;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("persistence-enabled")
public class StepDAO extends BaseDAO<StepEntity> {
    /**
     * Sorts by stepID ascending, so steps come back in step order; a command with no steps gives
     * an empty list, not null.
     */
    public List<StepEntity> retrieveByCommandID(long commandID) {
        String all = "select x from " + entityType.getSimpleName() + " x where x.commandID=:commandID order by x.stepID";
        Query query = entityManager.createQuery(all);
        query.setParameter("commandID", commandID);
        return query.getResultList();
    }

    /**
     * Returns the first row matching both ids, or null when none does.
     */
    public StepEntity retrieveByCommandIDAndStepID(long commandID, int stepID) {
        String all = "select x from " + entityType.getSimpleName() + " x where x.commandID=:commandID and x.stepID=:stepID";
        Query query = entityManager.createQuery(all);
        query.setParameter("commandID", commandID);
        query.setParameter("stepID", stepID);

        List<StepEntity> entities = query.getResultList();
        if (entities != null && entities.size() > 0) {
            return entities.get(0);
        }
        return null;
    }
}
