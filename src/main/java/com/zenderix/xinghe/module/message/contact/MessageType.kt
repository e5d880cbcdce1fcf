/*
 * Keeps the message type names as string constants in a companion object, so every caller compares
 * a message's type string against one shared set. CALL_TIP marks call messages and COMMON_TIP
 * marks general text messages.
 */
package com.zenderix.xinghe.module.message.contact

class MessageType {

    companion object {
        /**
         * 通话消息
         */
        const val CALL_TIP: String = "call_tip"

        /**
         * 通用文字消息
         */
        const val COMMON_TIP: String = "common_tip"

        const val CONSULTION_START_TIP: String = "consultion_start_tip"

        const val CONSULTION_READ_TIP: String = "consultion_read_tip"

        const val ORDER_INFO: String = "order_info"

        /*用户信息填写*/
        const val USER_INFO_FILL: String = "user_info_fill"

        const val USER_INFO: String = "user_info"

        const val MENTOR_INFO: String = "mentor_info"

        /**
         * The constant's name differs from its string value, so match incoming types by the value
         * "talent_order_info".
         */
        const val CONSULT_ORDER: String = "talent_order_info"
    }
}
