/*
 * Records the lifecycle of an operation command in the om_command table using native SQL. start
 * inserts the row, finish later writes its outcome, and queryCommandMaxId reads the highest id in
 * use. The two modifying methods each run in their own transaction when called outside one.
 */
package com.huawei.bigdata.om.controller.operation.dao;

import com.huawei.bigdata.om.controller.operation.entity.CommandEntity2;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface CommandDao extends JpaRepository<CommandEntity2, Long> {
    @Transactional
    @Modifying
    @Query(value = "update \"PUBLIC\".om_command set status = :status, error_description = :errorDescription "
            + "where command_id = :commandId", nativeQuery = true)
    void finish(@Param("status") String status, @Param("errorDescription") String errorDescription,
                @Param("commandId") long commandId);

    /**
     * Sets step_fixed to 1 and leaves status and error_description unset; finish updates nothing
     * until this row exists.
     */
    @Transactional
    @Modifying
    @Query(value = "insert into \"PUBLIC\".om_command (command_id, cluster_id, command_description, step_fixed) " +
            "values (:commandId, :clusterId, :commandDescription, 1)",
            nativeQuery = true)
    void start(@Param("commandId") long commandId, @Param("clusterId") int clusterId,
               @Param("commandDescription") String commandDescription);

    /**
     * COALESCE turns the NULL maximum of an empty table into 0, so the primitive long return gets
     * a number.
     */
    @Query(value = "SELECT COALESCE(MAX(COMMAND_ID), 0) from \"PUBLIC\".om_command", nativeQuery = true)
    long queryCommandMaxId();

}
