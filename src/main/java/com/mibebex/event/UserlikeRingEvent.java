/*
 * Empty class with no fields or methods; an instance holds no data.
 */
package com.mibebex.event;

public class UserlikeRingEvent {
}
