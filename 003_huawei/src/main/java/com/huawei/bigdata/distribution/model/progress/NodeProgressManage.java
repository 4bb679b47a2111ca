/*
 * A single, eagerly created registry of INodeProgress listeners, where notifyExcuteCommand hands a
 * node to each registered listener in registration order. All three methods synchronize on the
 * instance, so listeners run while the lock is held. Null listeners are ignored, duplicates are
 * kept, and a removal drops one matching entry.
 */
package com.huawei.bigdata.distribution.model.progress;

import com.huawei.bigdata.distribution.model.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeProgressManage {

	private List<INodeProgress> nodeProgressListener;

	private NodeProgressManage() {
		this.nodeProgressListener = new ArrayList<>();
	}

	private static NodeProgressManage nodeProgressManage = new NodeProgressManage();

	public static NodeProgressManage getInstance() {

		return nodeProgressManage;
	}

	/**
	 * Add nodeProgressListener.
	 * 
	 * @param nodeProgress
	 */
	public synchronized void addProgressListener(INodeProgress nodeProgress) {
		if (null != nodeProgress) {
			nodeProgressListener.add(nodeProgress);
		}
	}

	/**
	 * Remove nodeProgressListener.
	 * 
	 * @param nodeProgress
	 */
	public synchronized void removeProgressListener(INodeProgress nodeProgress) {
		if (null != nodeProgress) {
			nodeProgressListener.remove(nodeProgress);
		}
	}

	/**
	 * Call nodeProgressListener execute command method.
	 * 
	 * @param node
	 */
	public synchronized void notifyExcuteCommand(Node node) {

		for (INodeProgress nodeProgress : nodeProgressListener) {

			nodeProgress.executeCommand(node);
		}

	}
}
