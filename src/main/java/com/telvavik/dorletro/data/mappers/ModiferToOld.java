/*
 * Declares an empty class in the mappers package, with no fields or methods.
 */
package com.telvavik.dorletro.data.mappers;

public class ModiferToOld {
}
