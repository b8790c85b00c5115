/*
 * Signals a failed login; the event has no fields, so subscribers get no detail beyond its type.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCLoginFailEvent {

    public BCLoginFailEvent() {

    }
}
