/*
 * Reports a system error; neither constructor stores anything, so the object carries only its
 * type.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCSystemErrorEvent {

    public BCSystemErrorEvent() {

    }

    public BCSystemErrorEvent(String message) {

    }
}
