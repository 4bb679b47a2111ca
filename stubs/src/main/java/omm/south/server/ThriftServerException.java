/*
 * Stand-in for the product's southbound Thrift server exception (outside code that no registry serves).
 */
package omm.south.server;

/**
 * The Thrift server could not start.
 */
public class ThriftServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ThriftServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
