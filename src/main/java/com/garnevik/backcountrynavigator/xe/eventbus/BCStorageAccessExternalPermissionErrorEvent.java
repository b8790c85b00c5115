/*
 * Reports a storage permission error; the class has no members, so its type alone tells
 * subscribers what happened.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

public class BCStorageAccessExternalPermissionErrorEvent {



}
