/*
 * JAXB registry of factory methods that creates empty instances of the log-collect model types,
 * including the global root, stacks, components, properties and log types.
 */
package com.huawei.bigdata.om.controller.model.stack.logcollect;

import com.huawei.bigdata.om.controller.model.stack.global.GlobalLogCollect;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory{
	
	public GlobalLogCollect createLogcollect() {
		return new GlobalLogCollect();
	}
	
	public LogCollectStack createStack() {
		return new LogCollectStack();
	}
	
	/**
	 * Returns the same type as createStack, so both factory methods yield a plain new
	 * LogCollectStack.
	 */
	public LogCollectStack createLogcollectStacks() {
		return new LogCollectStack();
	}
	
	public Component createComponent() {
        return new Component();
    }
	
	public Property createProperty() {
        return new Property();
    }
	
    public LogTypes createLogtypes() {
        return new LogTypes();
    }
}
