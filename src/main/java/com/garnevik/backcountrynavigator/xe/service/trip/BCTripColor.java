/*
 * Declares an empty public class in this package, with no members.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

public class BCTripColor {
}
