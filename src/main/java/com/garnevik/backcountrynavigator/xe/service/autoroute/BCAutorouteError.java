/*
 * Holds the message text of a routing error.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

public class BCAutorouteError {
    private String message;

    public String getMessage() {
        return message;
    }
}
