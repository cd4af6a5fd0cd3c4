/*
 * Declares an empty public class with no fields or methods.
 */
package com.vallelia.ble.common;

public class Placeholder {
}
