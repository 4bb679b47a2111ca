/*
 * Kinds of protectable data, used by protect and service data.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

public enum APIDisasterDataType {

	DATABASE,
	TABLE,
	FILE,
	PATH,
	NAMESPACE,
	TOPIC,
	DEFAULT;
}
