/*
 * Declares an empty public class with no fields or methods.
 */
package com.garrato.logistics.global;

public class CommonStr {
}
