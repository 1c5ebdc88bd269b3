package com.hyphenate.easeui;

/**
 * Keys and values shared by the chat UI and the app. The app's Constant extends this class, so it
 * is not final.
 */
public class EaseConstant {

    /**
     * Message attribute holding a custom message's JSON (EaseMobExt: type, subType, imMsgBody,
     * imInvitation). A text message without it is a plain text message.
     */
    public static final String CUSTOM_MESSAGE_KEY = "custom_msg_ext";

    /**
     * Message attribute holding an image's size as JSON text, e.g. {"width":640,"height":480}.
     */
    public static final String MESSAGE_ATTR_IMAGE_SIZE = "image_size";

    /**
     * Chat type passed to the chat screen as "chatType" for a group chat; a single chat is 1.
     */
    public static final int CHATTYPE_GROUP = 2;
}
