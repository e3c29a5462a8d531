/*
 * Pairs a name with a hash; shortName is computed from name through className.
 */
package com.badoo.mvicore.plugin.model

data class Id(
    val name: String,
    val hash: String
) {
    val shortName: String
        get() = className(name)
}
