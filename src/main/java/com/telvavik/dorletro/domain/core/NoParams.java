/*
 * Empty parameter type for use cases that need no input.
 */
package com.telvavik.dorletro.domain.core;

public class NoParams {
}
