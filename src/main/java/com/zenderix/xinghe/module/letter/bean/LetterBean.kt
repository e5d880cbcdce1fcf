/*
 * Holds a letter with its author, anonymity flag, reply flag and text. Every field except user has
 * a default, so user must always be passed.
 */
package com.zenderix.xinghe.module.letter.bean

import com.zenderix.xinghe.db.entry.User

data class LetterBean(
        var letterid: String = "",
        var haveAnswer: Int = 0, // 是否已回信
        var anonymous: Int = 0,
        val user: User?,
        var id: String = "",
        var warm: String = "0",
        var createdAtStr: String = "",// 时间
        var title: String = "",// 标题
        var content: String = ""// 内容
) {
}
