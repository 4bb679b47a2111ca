/*
 * Copies the parallel, insert mode, table list and table count settings from the API-layer cluster
 * extension into the controller model.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.model.MppPhysicClusterExtend;
import com.huawei.bigdata.om.web.api.model.tenant.mppdb.APIMppPhysicClusterExtend;

public class MppPhysicClusterExtendConverter {
	
	/**
	 * A null argument throws NullPointerException at the first getter call.
	 */
	public static MppPhysicClusterExtend convert2MppPhysicClusterExtend(APIMppPhysicClusterExtend api)
	{
		MppPhysicClusterExtend result = new MppPhysicClusterExtend();
		result.setParallel(api.getParallel());
		result.setInsertMode(api.getInsertMode());
		result.setTableList(api.getTableList());
		result.setTableNum(api.getTableNum());
		
		return result;
	}

}
