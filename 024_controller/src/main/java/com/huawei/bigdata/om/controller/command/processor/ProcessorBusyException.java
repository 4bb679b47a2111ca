package com.huawei.bigdata.om.controller.command.processor;

/**
 * trying to submit a command while the processor is busy.
 */
public class ProcessorBusyException extends Exception {

    /**
     * Checked exception, so every path that can raise it must catch or declare it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new <code>ProcessorBusyException</code> with no detail message.
     */
    public ProcessorBusyException() {
        super();
    }

    /**
     * Constructs a new <code>ProcessorBusyException</code> with the specified detail message.
     * 
     * @param message
     *            the message
     */
    public ProcessorBusyException(String message) {
        super(message);
    }

}
