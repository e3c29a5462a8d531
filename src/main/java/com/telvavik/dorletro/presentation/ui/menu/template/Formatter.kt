/*
 * Declares one format operation with no arguments and no result, left to implementers.
 */
package com.telvavik.dorletro.presentation.ui.menu.template

interface Formatter {

    fun format()
}
