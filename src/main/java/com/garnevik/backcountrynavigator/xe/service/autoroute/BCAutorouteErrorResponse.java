/*
 * Outer error envelope whose error field carries the message.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

public class BCAutorouteErrorResponse {
    private BCAutorouteError error;

    public BCAutorouteError getError() {
        return error;
    }
}
