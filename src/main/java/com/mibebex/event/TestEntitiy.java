/*
 * Declares an empty class with no fields or methods and no data.
 */
package com.mibebex.event;

public class TestEntitiy {
}
