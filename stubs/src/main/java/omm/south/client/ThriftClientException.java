/*
 * Stand-in for the product's southbound Thrift client exception (outside code that no registry serves).
 */
package omm.south.client;

/**
 * The Thrift connection could not be opened.
 */
public class ThriftClientException extends Exception {
    private static final long serialVersionUID = 1L;

    public ThriftClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
