/*
 * Unchecked exception signalling a failed command task run; it declares only a fixed serialization
 * version id.
 */
package com.huawei.bigdata.om.controller.operation.exception;

import java.io.Serializable;

/**
 * The exception of execute {@link com.huawei.bigdata.om.controller.operation.task.CommandTask}
 */
public class CommandTaskExecuteException extends RuntimeException implements Serializable {
    static final long serialVersionUID = -7034897190745766949L;
}
