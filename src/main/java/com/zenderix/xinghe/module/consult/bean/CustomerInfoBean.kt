package com.zenderix.xinghe.module.consult.bean

/**
 * 经纪人
 */
data class CustomerInfoBean(
		var targetId: String = "",
		var userMark: String = "",
		var headImg: String = "",
		var nickname: String = "",
		var conversationType: String? = null,
		var dialogue: Int = 0,		//经纪人是否有对话框，1有，0没有
		var quickDialogue: Int = 0,	//经纪人是否有快捷对话框，1有，0没有
		var commonPhrases: List<String>? = null) {

}
