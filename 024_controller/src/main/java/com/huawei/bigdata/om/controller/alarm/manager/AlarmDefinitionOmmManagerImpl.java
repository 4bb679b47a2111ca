/*
 * Syncs OMM alarm definitions into the database with differentialUpdate and then restarts the FMS
 * application by shell command. The restart runs on every call, even when nothing new was written.
 * It is skipped if the database write throws.
 */
package com.huawei.bigdata.om.controller.alarm.manager;

import com.huawei.bigdata.om.controller.api.common.alarms.StreamGobbler;
import com.huawei.bigdata.om.controller.persistence.entities.AlarmDefinitionOmm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AlarmDefinitionOmmManagerImpl extends AlarmDataManager<AlarmDefinitionOmm> {

	private static final Logger LOG = LoggerFactory.getLogger(AlarmDefinitionOmmManagerImpl.class);
	private static final String RESTART_FMS_CMD = "restart_app fms";
	@Override
	public void initDBTable(List<AlarmDefinitionOmm> dataList) throws IllegalArgumentException{

		List<AlarmDefinitionOmm> alarmDefinitionOmmList = new ArrayList<>();
		alarmDefinitionOmmList.addAll(dataList);
		List<AlarmDefinitionOmm> dbAlarmDefinitionOmmTmpList = loadAllAlarmDefinitionListFromDb();
		differentialUpdate(alarmDefinitionOmmList, dbAlarmDefinitionOmmTmpList);
		restartFms();
	}

	/**
	 * Function to restart FMS
	 */
	private void restartFms() {
		try {
			Process fmsProcess = Runtime.getRuntime().exec(RESTART_FMS_CMD);

			// Both child streams are drained on separate threads so the process does not stall on
			// a full output pipe before waitFor returns.
			StreamGobbler errorGobbler = new StreamGobbler(fmsProcess.getErrorStream(), System.err);
			StreamGobbler outputGobbler = new StreamGobbler(fmsProcess.getInputStream(), System.out);

			errorGobbler.start();
			outputGobbler.start();

			// A non-zero exit code is only logged, and exceptions are logged rather than thrown,
			// so initDBTable completes whatever the restart outcome.
			if (0 != fmsProcess.waitFor()) {
				LOG.error("Restart FMS Fail with command.");
			} else {
				LOG.info("Restart FMS successfully with command.");
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	private List<AlarmDefinitionOmm> loadAllAlarmDefinitionListFromDb(){
		return persistenceQueryHandler.getAllAlarmDefinitionOMMData();
	}
}
