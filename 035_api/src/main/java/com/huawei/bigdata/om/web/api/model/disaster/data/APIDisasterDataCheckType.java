/*
 * Reasons a data check can fail, held in checkFailedType.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

public enum APIDisasterDataCheckType {
	REPEAT, NAMESERVICE_UNPAIRED, OTHER
}
