// Stand-in for the MVICore plugin's className: the simple name of a fully qualified class name.
package com.badoo.mvicore.plugin.model

/** "a.b.Outer$Inner" gives "Outer$Inner"; a name without dots is returned as it is. */
fun className(name: String): String = name.substringAfterLast('.')
