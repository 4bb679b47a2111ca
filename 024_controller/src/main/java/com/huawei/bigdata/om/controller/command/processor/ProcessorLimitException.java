package com.huawei.bigdata.om.controller.command.processor;

/**
 * Checked exception, separate from ProcessorBusyException, so callers can handle the two cases
 * apart.
 */
public class ProcessorLimitException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new <code>ProcessorLimitException</code> with no detail message.
     */
    public ProcessorLimitException() {
        super();
    }

    /**
     * Constructs a new <code>ProcessorLimitException</code> with the specified detail message.
     * 
     * @param message
     *          the message
     */
    public ProcessorLimitException(String message) {
        super(message);
    }
}
