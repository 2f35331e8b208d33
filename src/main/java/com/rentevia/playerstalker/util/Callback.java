package com.rentevia.playerstalker.util;

/**
 * The result of a task that may finish later, on success or with the exception that stopped it.
 */
public interface Callback<T> {

    /**
     * Check success before using result. Github passes a null result whenever success is false.
     */
    void call(boolean success, T result, Exception exception);

    /**
     * The same for a request to a server, with its response code.
     */
    interface Connection<T> {
        void call(boolean success, T result, Exception exception, int responsecode);
    }
}
