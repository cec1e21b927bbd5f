/*
 * Holds a robot message's type and text, both null unless set.
 */
package com.elvator.chat.sdk.bean

data class RobotContentMsgBean(
    var type: String?=null,
    var text: String?=null,
) {

}
