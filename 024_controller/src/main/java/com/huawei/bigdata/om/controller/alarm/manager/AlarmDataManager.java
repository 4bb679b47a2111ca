/*
 * Shared base for the alarm managers: each subclass loads its rows through persistenceQueryHandler
 * and passes them, with the supplied list, to one of three reconcile methods, which write through
 * the injected persister. differentialUpdate only inserts entries that are missing.
 * modificationUpdate deletes matching rows and then rewrites the whole list. subtractUpdate
 * deletes stale rows and then rewrites. Matching relies on the entities' equals, because
 * CollectionUtils compares elements by it.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.persistence.DataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.entities.BaseEntity;
import com.huawei.bigdata.om.controller.persistence.intf.PersistenceQueryHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AlarmDataManager<T extends BaseEntity<T>> {

	private static final Logger LOG = LoggerFactory.getLogger(AlarmDataManager.class);

	@Autowired
	private DataPersistTransactionContext<T> alarmDataPersist;

	@Autowired
	protected PersistenceQueryHandler persistenceQueryHandler;
	
	public abstract void initDBTable(List<T> dataList);
	
	/**
	 * Generics are invariant, so the elements are copied into the list type the persister takes.
	 * Write failures are logged and then propagated, as deleteDB lets them propagate.
	 */
	protected void updateDB(List<T> alarmDataList) {
		List<BaseEntity<T>> alarmEntityList = new ArrayList<>();
		for(T alarmEntity : alarmDataList) {
			alarmEntityList.add(alarmEntity);
		}
		try {
			alarmDataPersist.addOrUpdate(alarmEntityList);
		} catch (Exception e) {
			LOG.error("Failed to update alarm or event config, due to Exception : ", e);
			throw new IllegalStateException("Failed to update alarm or event config.", e);
		}
	}

	protected void deleteDB(List<T> alarmDataList){
		List<BaseEntity<T>> alarmEntityList = new ArrayList<>();
		for(T alarmEntity : alarmDataList) {
			alarmEntityList.add(alarmEntity);
		}
		alarmDataPersist.delete(alarmEntityList);
	}

	/**
	 * Example: xls [A,B,C] against db [A,B] subtracts to [C], so only C is written; database rows
	 * missing from xls are left untouched.
	 */
	protected void differentialUpdate(List<T> allXlsTList, List<T> allDbTList) {
    	
		if(allDbTList.containsAll(allXlsTList)) {
    		LOG.info("XlsList has been contained in DBList, there's no need to process xlsList.");
    		return;
    	} else {
    		Collection<T> subtractList = CollectionUtils.subtract(allXlsTList, allDbTList);
    		LOG.info("The differential list size is {}, xls list size is {}, db list size is {}.", subtractList.size(), allXlsTList.size(), allDbTList.size());
    		updateDB((List<T>) subtractList);
    	}
    }

	/**
	 * Matching rows are deleted before addOrUpdate of the full list. Example: xls [A,B] and db
	 * [B,C] deletes B and then writes A and B, leaving C in the table.
	 */
	protected void modificationUpdate(List<T> allXlsTList, List<T> allDbTList) {

		Collection<T> intersectionList = CollectionUtils.intersection(allDbTList, allXlsTList);
		LOG.info("The identical list size is {}, xls list size is {}, db list size is {}.", intersectionList.size(), allXlsTList.size(), allDbTList.size());
		deleteDB((List<T>) intersectionList);
		updateDB(allXlsTList);
	}

	/**
	 * Example: config [A,B] and db [B,C] deletes C and writes A and B. When db already contains
	 * every config entry, the method returns before updateDB, so nothing is deleted or written
	 * even if db holds extra rows.
	 */
	protected void subtractUpdate(List<T> allConfigList, List<T> allDbTList) {

		if(allDbTList.containsAll(allConfigList)) {
			LOG.info("The config List has been contained in database list, there's no need to process.");
			return;
		} else {
			Collection<T> subtractList = CollectionUtils.subtract(allDbTList, allConfigList);
			LOG.info("The subtract list size is {}, the config list size is {}, the database list size is {}.", subtractList.size(), allConfigList.size(), allDbTList.size());
			if (CollectionUtils.isNotEmpty(subtractList)) {
				LOG.info("Delete subtract list {} from database.", subtractList);
				deleteDB((List<T>) subtractList);
			}
		}
		updateDB(allConfigList);
	}

}
