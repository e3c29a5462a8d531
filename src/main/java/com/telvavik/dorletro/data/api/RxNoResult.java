/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.telvavik.dorletro.data.api;

public class RxNoResult {

}
