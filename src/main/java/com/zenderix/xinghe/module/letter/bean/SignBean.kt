/*
 * Holds one sign-in reward slot's streak day count and reward details.
 */
package com.zenderix.xinghe.module.letter.bean

data class SignBean(var continueDays:Int = 0, var rewardDesc:String = "",
                    var rewardType:Int = 0, var rewardValue:Int = 0)
