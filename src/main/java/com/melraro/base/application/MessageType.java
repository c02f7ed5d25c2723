/*
 * Defines the message kinds, each tied to a decimal string code, and helpers that classify them.
 * getType turns a stored code back into a constant, and the boolean helpers decide from a code or
 * constant whether a message is a system message, shows an arrow, or can be copied. getAct reads a
 * JSON command string, copies an id from its params into the given MessageSystem's extra, and sets
 * that message's type code according to words found in its cmd value.
 */
package com.melraro.base.application;

import android.text.TextUtils;

import com.melraro.greenrobot.dao.MessageSystem;

import org.json.JSONObject;

/***
 * 消息的枚举类型
 */
public enum MessageType {
    /**
     * Codes are decimal strings; no constant uses "5" or "6", so getType maps those, like any
     * unknown code, to TEXT.
     */
    TEXT("0"), // 文本类型
    PICTURE("1"), // 图片类型
    AUDIO("2"), // 语音类型
    VIDEO("3"), // 视频类型
    CASE("4"), //病例类型
    SYSTEM_REDIRECT_SEARCH("7"),
    SYSTEM_NEWS("8"),
    SYSTEM_BOOK("9"), //电话预约
    SYSTEM_ORDER("10"), //右侧有箭头
    SYSTEM_ERROR("11"), //错误类型信息
    SYSTEM_TEXT("12"), //系统普通文本消息
    SYSTEM_FREE_CLINIC("13"),//志愿者捐赠
    SYSTEM_WEB_URL("14"),// 跳转H5界面
    SYSTEM_PLUS_SIGN("15"),//加号指令
    SYSTEM_IMAGE_DISPOSE("16"),//图片专用处理
    SYSTEM_GROUP_INVITE("17"), //群聊邀请
    SYSTEM_GROUP_INVITE_CLASSROOM("18"),// 教室邀请
    SYSTEM_GROUP_TALK("19"), //群聊对话
    SYSTEM_GROUP_APPLY("20"), //群聊申请
    GROUP_MESSAGE("21"), // 群聊消息
    PRIVATE_MESSAGE("22"); // 私聊消息

    private String type;

    MessageType(String type) {
        this.type = type;
    }

    public String getValue() {
        return this.type;
    }

    /**
     * Compares the code against each constant in turn, with TEXT last as the fallback, so null,
     * unknown codes and "0" all yield TEXT; for example "16" yields SYSTEM_IMAGE_DISPOSE. Calling
     * equals on the constant keeps a null argument from throwing.
     */
    public static MessageType getType(String type) {
        return PICTURE.getValue().equals(type) ? PICTURE
                : AUDIO.getValue().equals(type) ? AUDIO
                : VIDEO.getValue().equals(type) ? VIDEO
                : CASE.getValue().equals(type) ? CASE
                : SYSTEM_REDIRECT_SEARCH.getValue().equals(type) ? SYSTEM_REDIRECT_SEARCH
                : SYSTEM_NEWS.getValue().equals(type) ? SYSTEM_NEWS
                : SYSTEM_BOOK.getValue().equals(type) ? SYSTEM_BOOK
                : SYSTEM_ORDER.getValue().equals(type) ? SYSTEM_ORDER
                : SYSTEM_ERROR.getValue().equals(type) ? SYSTEM_ERROR
                : SYSTEM_TEXT.getValue().equals(type) ? SYSTEM_TEXT
                : SYSTEM_FREE_CLINIC.getValue().equals(type) ? SYSTEM_FREE_CLINIC
                : SYSTEM_WEB_URL.getValue().equals(type) ? SYSTEM_WEB_URL
                : SYSTEM_PLUS_SIGN.getValue().equals(type) ? SYSTEM_PLUS_SIGN
                : SYSTEM_IMAGE_DISPOSE.getValue().equals(type) ? SYSTEM_IMAGE_DISPOSE
                : SYSTEM_GROUP_INVITE.getValue().equals(type) ? SYSTEM_GROUP_INVITE
                : SYSTEM_GROUP_INVITE_CLASSROOM.getValue().equals(type) ? SYSTEM_GROUP_INVITE_CLASSROOM
                : SYSTEM_GROUP_TALK.getValue().equals(type) ? SYSTEM_GROUP_TALK
                : SYSTEM_GROUP_APPLY.getValue().equals(type) ? SYSTEM_GROUP_APPLY
                : GROUP_MESSAGE.getValue().equals(type) ? GROUP_MESSAGE
                : PRIVATE_MESSAGE.getValue().equals(type) ? PRIVATE_MESSAGE
                : TEXT;
    }

    /**
     * Works on raw codes rather than constants; only 9, 10, 12 to 15 and 17 to 20 give true, so 7,
     * 8, 11, 16, 21, 22, the content types and null give false.
     */
    public static boolean getIsSystemMessage(String type) {
        return SYSTEM_BOOK.getValue().equals(type)
                || SYSTEM_ORDER.getValue().equals(type)
                || SYSTEM_TEXT.getValue().equals(type)
                || SYSTEM_FREE_CLINIC.getValue().equals(type)
                || SYSTEM_WEB_URL.getValue().equals(type)
                || SYSTEM_PLUS_SIGN.getValue().equals(type)
                || SYSTEM_GROUP_INVITE.getValue().equals(type)
                || SYSTEM_GROUP_INVITE_CLASSROOM.getValue().equals(type)
                || SYSTEM_GROUP_TALK.getValue().equals(type)
                || SYSTEM_GROUP_APPLY.getValue().equals(type);
    }

    /**
     * The same set as getIsSystemMessage without SYSTEM_TEXT, but checked on constants; null gives
     * false.
     */
    public static boolean getIsShowSystemMessageArrow(MessageType type) {
        return SYSTEM_BOOK.equals(type)
                ||
                SYSTEM_ORDER.equals(type)
                ||
                SYSTEM_FREE_CLINIC.equals(type)
                ||
                SYSTEM_WEB_URL.equals(type)
                ||
                SYSTEM_PLUS_SIGN.equals(type)
                ||
                SYSTEM_GROUP_INVITE.equals(type)
                ||
                SYSTEM_GROUP_INVITE_CLASSROOM.equals(type)
                ||
                SYSTEM_GROUP_TALK.equals(type)
                ||
                SYSTEM_GROUP_APPLY.equals(type);
    }

    /**
     * True for every type other than PICTURE, AUDIO and CASE, including VIDEO and null.
     */
    public static boolean getIsShowCopy(MessageType type) {
        return !PICTURE.equals(type)
                && !AUDIO.equals(type)
                && !CASE.equals(type);
    }

    /**
     * 用于解析消息act确定消息含义再做处理
     * @param act
     * @param messageSystem
     */
    public static void getAct(String act,MessageSystem messageSystem){
        // If act is not valid JSON, or cmd or params has the wrong shape, the exception is
        // swallowed and messageSystem keeps whatever was set before the failure.
        try {
            JSONObject resp = new JSONObject(act);
            if (!resp.isNull("cmd")) {
                String cmd = resp.getString("cmd");
                if (!TextUtils.isEmpty(cmd)) {
                    // Only the first present key among group_id, from_uid and order_id is
                    // considered; a present but empty group_id blocks the other two and sets no
                    // extra.
                    if (!resp.isNull("params")) {
                        JSONObject params = resp.getJSONObject("params");
                        if (!params.isNull("group_id")) {
                            String group_id = params.getString("group_id");
                            if (!TextUtils.isEmpty(group_id)) {
                                messageSystem.setExtra(group_id);
                            }
                        } else if (!params.isNull("from_uid")) {
                            String from_uid = params.getString("from_uid");
                            if (!TextUtils.isEmpty(from_uid)) {
                                messageSystem.setExtra(from_uid);
                            }
                        } else if (!params.isNull("order_id")) {
                            String order_id = params.getString("order_id");
                            if (!TextUtils.isEmpty(order_id)) {
                                messageSystem.setExtra(order_id);
                            }
                        }
                    }
                    // Branches match substrings in a fixed order: "order" wins over "private" and
                    // "group", and inside each branch the first matching word decides; a cmd
                    // matching nothing leaves the type unchanged. Example:
                    // {"cmd":"order_tel","params":{"order_id":"42"}} sets extra "42", then "tel"
                    // sets type "9".
                    if (cmd.contains("order")) {
                        if (cmd.contains("talk")) {
                            messageSystem.setType(MessageType.SYSTEM_ORDER.getValue());
                        } else if (cmd.contains("tel")) {
                            //电话预约
                            messageSystem.setType(MessageType.SYSTEM_BOOK.getValue());
                        } else if (cmd.contains("plus")) {
                            messageSystem.setType(MessageType.SYSTEM_PLUS_SIGN.getValue());
                        } else if (cmd.contains("volunteer")) {
                            //捐赠
                            messageSystem.setType(MessageType.SYSTEM_FREE_CLINIC.getValue());
                        }
                    } else if (cmd.contains("private")) {
                        // A private cmd without "message" leaves the type unchanged.
                        if (cmd.contains("message")) {
                            messageSystem.setType(MessageType.PRIVATE_MESSAGE.getValue());
                            //收到一条私聊消息
                        }
                    }//群聊
                    else if (cmd.contains("group")) {
                        if (cmd.contains("invite")) {
                            // params is read again here for its own type field; only the exact
                            // string "3" selects the classroom invite, and any other or missing
                            // value gives the plain invite.
                            String type = null;
                            if (!resp.isNull("params")) {
                                JSONObject params = resp.getJSONObject("params");
                                if (!params.isNull("type")) {
                                    type = params.getString("type");
                                }
                            }
                            if (!TextUtils.isEmpty(type) && type.equals("3")) {
                                //教室邀请
                                messageSystem.setType(MessageType.SYSTEM_GROUP_INVITE_CLASSROOM.getValue());
                            } else {
                                //邀请加入群聊
                                messageSystem.setType(MessageType.SYSTEM_GROUP_INVITE.getValue());
                            }
                        } else if (cmd.contains("talk")) {
                            // Because invite is tested first, a cmd containing both "invite" and
                            // "talk" becomes an invite.
                            messageSystem.setType(MessageType.SYSTEM_GROUP_TALK.getValue());
                        } else if (cmd.contains("apply")) {
                            messageSystem.setType(MessageType.SYSTEM_GROUP_APPLY.getValue());
                        } else if (cmd.contains("message")) {
                            messageSystem.setType(MessageType.GROUP_MESSAGE.getValue());
                            //收到一条群聊消息
                        }
                    }
                }
            }
        } catch (Exception e) {
            //解析act异常
        }
    }
}
