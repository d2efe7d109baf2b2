/*
 * Declares a public class with no fields or methods.
 */
package com.jalroria.mma.profile;

public class ProfileStub {}
