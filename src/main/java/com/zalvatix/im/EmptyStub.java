/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvatix.im;

public class EmptyStub {}
