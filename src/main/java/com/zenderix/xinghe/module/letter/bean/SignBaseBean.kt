package com.zenderix.xinghe.module.letter.bean

/**
 * Holds a sign-in list plus header strings; list has no default and must be passed, while the
 * strings default to empty.
 */
data class SignBaseBean(var list: List<SignBean>, var zenderix: String = "",
                        var start: String = "",
                        var end: String = "",
                        var headImg: String = "",
                        var nickname: String = "")
