package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text helpers for chat messages.
 */
public final class EaseSmileUtils {

    /**
     * Message attribute read by iOS push: a JSON object whose "em_push_content" is the text the
     * notification shows.
     */
    public static final String ATTR_PUSH_EXT = "em_apns_ext";
    public static final String ATTR_PUSH_CONTENT = "em_push_content";

    private EaseSmileUtils() {
    }

    /**
     * The text as a Spannable for a TextView. The app ships no emoji pictures, so emoji codes stay
     * as they were typed; null gives an empty text.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }

    /**
     * Puts the text an iOS notification shows for this message into its push attribute, e.g.
     * {"em_push_content":"hello"} under "em_apns_ext". A null message or text is ignored.
     */
    public static void insertIOSPushContent(EMMessage message, String content) {
        if (message == null || content == null) {
            return;
        }
        try {
            JSONObject pushExt = new JSONObject();
            pushExt.put(ATTR_PUSH_CONTENT, content);
            message.setAttribute(ATTR_PUSH_EXT, pushExt);
        } catch (JSONException e) {
            // A String value cannot fail to go in.
        }
    }
}
