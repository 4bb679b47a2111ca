/*
 * Gives StepDetailEntity2 only the inherited JpaRepository CRUD and paging methods, keyed by its
 * long id.
 */
package com.huawei.bigdata.om.controller.operation.dao;

import com.huawei.bigdata.om.controller.operation.entity.StepDetailEntity2;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StepDetailDao extends JpaRepository<StepDetailEntity2, Long> {

}
