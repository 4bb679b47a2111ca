package com.huawei.bigdata.om.web.model.proto.auditlog;

import java.util.ArrayList;
import java.util.List;

public class AuditTypesInfo {

	/**
	 * 构造方法，初始化list
	 */
	public AuditTypesInfo(){
		// Starts with an empty list, so getTypesinfo is non-null unless setTypesinfo is given
		// null.
		this.typesinfo = new ArrayList<>();
	}
	/**
	 * 操作对象类型列表
	 */
	List<ObjectTypeArray> typesinfo;

	/**
	 * @return the typesinfo
	 */
	public List<ObjectTypeArray> getTypesinfo() {
		return typesinfo;
	}

	/**
	 * @param typesinfo the typesinfo to set
	 */
	public void setTypesinfo(List<ObjectTypeArray> typesinfo) {
		this.typesinfo = typesinfo;
	}


}
