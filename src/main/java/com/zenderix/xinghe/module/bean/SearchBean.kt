/*
 * Wraps a single read-only string t, with data-class equality and copy.
 */
package com.zenderix.xinghe.module.bean

data class SearchBean(
    val t: String
)
