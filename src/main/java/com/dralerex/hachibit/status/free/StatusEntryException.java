/*
 * Unchecked exception thrown when an entry is updated with a request of a different type.
 */
package com.dralerex.hachibit.status.free;

public final class StatusEntryException extends RuntimeException {
    StatusEntryException(String message) {
        super(message);
    }
}
