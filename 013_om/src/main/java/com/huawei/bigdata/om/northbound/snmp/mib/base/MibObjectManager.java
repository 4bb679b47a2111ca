/*
 * Keeps one process-wide registry of MIB objects keyed by OID in a TreeMap ordered by
 * MOComparator, so keys sort in OID order. Callers register objects and then resolve request OIDs
 * through getMibObject, and both paths synchronize on the same lock object.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.base;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibObject;

import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.smi.OID;

/**
 * Mib Object 管理类
 * 
 */
public class MibObjectManager {
	/** 日志 */
	private static final Logger LOG = LoggerFactory
			.getLogger(MibObjectManager.class);

	private static MibObjectManager instance = new MibObjectManager();

	private final Object lock = new Object();

	// 存储OID到Mib Object的映射关系
	private SortedMap<OID, MibObject> mibObjects = new TreeMap<OID, MibObject>(
			new MOComparator());

	private MibObjectManager() {
	}

	/**
	 * 获取单例
	 * @return MibObjectManager
	 */
	public static MibObjectManager getInstance() {
		return instance;
	}

	/**
	 * 注册MIB的Object
	 * 
	 * @param mibObject
	 *            mib的Object
	 */
	public void registerMibObject(MibObject mibObject) {
		// Null objects, or objects without an OID, are skipped with a warning and never stored.
		if (null == mibObject || null == mibObject.getOid()) {
			LOG.warn("MibObjectManager register receive a null.");
			return;
		}

		synchronized (lock) {
			// A second object with an equal OID replaces the first.
			mibObjects.put(mibObject.getOid(), mibObject);
		}
	}

	/**
	 * 根据OID获取对应Mib Object
	 * 
	 * @param oid
	 * @return MibObject
	 */
	public MibObject getMibObject(OID oid) {
		MibObject mo = null;

		if (oid != null) {
			synchronized (lock) {
				mo = mibObjects.get(oid);

				if (null == mo) {
					// 如果map中不存在,则在小于oid的一段集合中取最后一个元素(最大值)
					SortedMap<OID, MibObject> scope = mibObjects.headMap(oid);
					if (!scope.isEmpty()) {
						OID key = scope.lastKey();
						if (oid.startsWith(key)) {
							// 在注册对象中应尽量避免一个对象为另外对象的前缀
							mo = mibObjects.get(key);
						}
					}
				}
			}
		}

		return mo;
	}

}
