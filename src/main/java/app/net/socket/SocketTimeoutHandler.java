/*
 * Reacts to an expired asynchronous timeout by closing the watched socket, and builds the
 * SocketTimeoutException that reports such a timeout. Closing the socket is the only action the
 * timeout takes.
 */
package app.net.socket;

import app.io.AsyncTimeout;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeoutHandler extends AsyncTimeout {

    /**
     * Socket that is closed when the timeout fires; it is fixed at construction.
     */
    public final Socket socket;

    public SocketTimeoutHandler(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void timedOut() {

        Socket socket = this.socket;
        try {
            socket.close();
        } catch (Exception e) {
            // A close failure is logged, not thrown, so the timeout callback still returns
            // normally.
            SocketLogger.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e2) {
            // Only known close errors are logged; any other assertion is rethrown.
            if (!SocketLogger.isSocketCloseError(e2)) {
                throw e2;
            }
            SocketLogger.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + socket, e2);
        }
    }

    /**
     * Message is always "timeout"; the given I/O failure becomes the cause when present, and with
     * null the result has no cause.
     */
    public final IOException newTimeoutException(IOException iOException) {

        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (iOException != null) {
            socketTimeoutException.initCause(iOException);
        }
        return socketTimeoutException;
    }
}
