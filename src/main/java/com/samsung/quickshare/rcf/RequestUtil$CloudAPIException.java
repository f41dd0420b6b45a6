/*
 * Checked exception whose only state is the apiMessage string, kept in its own public field.
 */
package com.samsung.quickshare.rcf;

public class RequestUtil$CloudAPIException extends Exception {
    public final String apiMessage;

    public RequestUtil$CloudAPIException(String apiMessage) {
        this.apiMessage = apiMessage;
    }
}
