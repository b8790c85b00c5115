/*
 * The two failure kinds passed to IMigrationListener.migrationFailed: lack of space, or anything
 * else.
 */
package com.garnevik.backcountrynavigator.xe.share;

public enum BCMigrationError {
    SPACE_NOT_ENOUGH,
    OTHER
}
