package com.zenderix.xinghe.module.letter.bean

/**
 * Holds a mentor's voice introduction as a string that is empty by default.
 */
class MentorInfoBean(var voiceIntroduction: String = "")
