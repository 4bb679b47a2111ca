/*
 * Serializable holder that pairs a node with the last Action and last CommandResponse recorded for
 * it. All three fields start null and are filled through setters. toString prints only the action
 * and response, not the node.
 */
package com.huawei.bigdata.distribution.reader;

import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.reader.model.Action;

import java.io.Serializable;

public class ActionResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Node node;
	private CommandResponse lastCommandResponse;
	private Action lastAction;
	
	public ActionResponse() {}
	
	public Node getNode() {
		return node;
	}
	public void setNode(Node node) {
		this.node = node;
	}
	
	public CommandResponse getLastCommandResponse() {
		return lastCommandResponse;
	}
	public void setLastCommandResponse(CommandResponse lastCommandResponse) {
		this.lastCommandResponse = lastCommandResponse;
	}
	
	public Action getLastAction() {
		return lastAction;
	}
	public void setLastAction(Action lastAction) {
		this.lastAction = lastAction;
	}
	@Override
	public String toString() {
		return "ActionResponse [lastCommandResponse="
				+ lastCommandResponse + ", lastAction=" + lastAction + "]";
	}
}
