/*
 * Unchecked, so callers need not declare or catch it; it carries only a message.
 */
package com.quadarix.core.errors;

/**
 * Thrown when the SDK is used against its rules (not initialized, wrong thread, broken data).
 */
public class QuadaRixException extends RuntimeException {
    public QuadaRixException(String message) {
        super(message);
    }
}
