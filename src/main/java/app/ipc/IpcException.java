package app.ipc;

/**
 * An unchecked exception carrying a message.
 */
public final class IpcException extends RuntimeException {

    /**
     * Used as a plain unchecked exception with only a message.
     */
    public IpcException(String message) {
        super(message);
    }
}
