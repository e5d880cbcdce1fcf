/*
 * Holds unread counts for the inbox and the love letter category.
 */
package com.zenderix.xinghe.module.letter.bean

data class UnReadLetterBean(var inBoxUnreadCount:Int = 0, var loveUnreadCount: Int = 0)
