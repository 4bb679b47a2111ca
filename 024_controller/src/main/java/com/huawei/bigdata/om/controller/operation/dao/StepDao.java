/*
 * Moves each om_step row, keyed by command id and step id, through its states with native SQL.
 * insert creates it PENDING at progress 0, start marks it IN_PROGRESS with a begin time,
 * updateStepProgress raises the percentage, and finish sets the final status with progress 100.
 * Each update matches no row until insert has run for that pair.
 */
package com.huawei.bigdata.om.controller.operation.dao;

import com.huawei.bigdata.om.controller.operation.entity.StepEntity2;
import com.huawei.bigdata.om.controller.operation.entity.StepPK;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface StepDao extends JpaRepository<StepEntity2, StepPK> {
    @Transactional
    @Modifying
    @Query(value = "insert into \"PUBLIC\".om_step (command_id, step_id, step_status, step_description, " +
            "step_progress) values (:#{#stepEntity.commandId}, :#{#stepEntity.stepId}, 'PENDING', " +
            ":#{#stepEntity.stepDescription}, 0)", nativeQuery = true)
    void insert(@Param("stepEntity") StepEntity2 stepEntity);

    /**
     * Resets progress to 0 on every call, so starting a step again discards progress that earlier
     * updates recorded.
     */
    @Transactional
    @Modifying
    @Query(value = "update \"PUBLIC\".om_step set step_status = 'IN_PROGRESS', begin_time = :beginTime, step_progress = 0 " +
            "where command_id = :commandId and step_id = :stepId", nativeQuery = true)
    void start(@Param("commandId") long commandId, @Param("stepId") int stepId, @Param("beginTime") String beginTime);

    // Progress only moves forward
    @Transactional
    @Modifying
    @Query(value = "update \"PUBLIC\".om_step set step_progress = :progress " +
            "where command_id = :commandId and step_id = :stepId and step_progress < :progress", nativeQuery = true)
    void updateStepProgress(@Param("progress") int progress, @Param("commandId") long commandId,
                            @Param("stepId") int stepId);

    /**
     * Writes the entity's step description into step_progress_info, not step_description, and
     * forces progress to 100. The updateStepProgress guard needs the stored value below the new
     * one, so a stored 40 accepts 50 but ignores 30, and after finish every value of 100 or less
     * is ignored.
     */
    @Transactional
    @Modifying
    @Query(value = "update \"PUBLIC\".om_step set step_status=:#{#stepEntity.getStepStatus()}, step_progress_info=:#{#stepEntity.getStepDescription()}, " +
            "step_progress = 100, end_time = :#{#stepEntity.getEndTime()} " +
            "where command_id = :#{#stepEntity.getCommandId()} and step_id = :#{#stepEntity.getStepId()}",
            nativeQuery = true)
    void finish(@Param("stepEntity") StepEntity2 stepEntity);
}
