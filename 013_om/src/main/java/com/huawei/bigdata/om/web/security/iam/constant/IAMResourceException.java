package com.huawei.bigdata.om.web.security.iam.constant;

/**
 * This is an unchecked exception with no fields of its own. Every constructor passes its arguments
 * unchanged to RuntimeException, so message and cause behave exactly as they do there.
 */
public class IAMResourceException extends RuntimeException {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible across recompiles that do not
     * change the fields.
     */
    private static final long serialVersionUID = 6306207386773897042L;

    /**
     * Constructs a new runtime exception with {@code null} as
     * its detail message.  The cause is not initialized, and may subsequently
     * be initialized by a call to {@link #initCause}.
     */
    public IAMResourceException() {
        super();
    }

    /**
     * Constructs a new runtime exception with the specified detail message and
     * cause.  <p>Note that the detail message associated with
     * {@code cause} is <i>not</i> automatically incorporated into
     * this runtime exception's detail message.
     *
     * @param  message the detail message (which is saved for later retrieval
     *         by the {@link #getMessage()} method).
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public IAMResourceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs a new runtime exception with the specified detail message.
     * The cause is not initialized, and may subsequently be initialized by a
     * call to {@link #initCause}.
     *
     * @param   message   the detail message. The detail message is saved for
     *          later retrieval by the {@link #getMessage()} method.
     */
    public IAMResourceException(String message) {
        super(message);
    }

    /**
     * Constructs a new runtime exception with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt> (which
     * typically contains the class and detail message of <tt>cause</tt>).
     * This constructor is useful for runtime exceptions
     * that are little more than wrappers for other throwables.
     *
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public IAMResourceException(Throwable cause) {
        super(cause);
    }
}
