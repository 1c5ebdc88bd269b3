/*
 * The input row, which turns clicks on its three views into calls on one Listener. That Listener
 * can only be set from this package, through setListener. Send reads the text, drops blank input
 * and empties the box before handing the text on. The "+" button and the text box only pass their
 * clicks along and keep no state. onTextInsert puts text into the box at the cursor.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * The input row of the chat screen: the text box, the "+" button that opens the extend menu and
 * the send button.
 */
public class EaseChatPrimaryMenu extends LinearLayout {

    protected EditText editText;
    protected Button sendButton;
    protected Button moreButton;
    private Listener listener;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        init(context);
    }

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        sendButton = (Button) findViewById(R.id.btn_send);
        moreButton = (Button) findViewById(R.id.btn_more);

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, with its outer spaces kept. trim is only used for the
                // blank check, so " hi " is sent as " hi ".
                String content = editText.getText().toString();
                // Blank input sends nothing and is kept.
                if (content.trim().length() == 0) {
                    return;
                }
                // Empties the box before the listener runs. content already holds a separate copy
                // of the text, so the listener still gets it.
                editText.setText("");
                if (listener != null) {
                    listener.onSendBtnClicked(content);
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToggleExtendClicked();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClicked();
                }
            }
        });
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Inserts the text at the cursor and puts the cursor after it.
     */
    public void onTextInsert(CharSequence text) {
        // getSelectionStart is -1 when the box has no cursor, so inserting then starts at 0.
        int start = Math.max(0, editText.getSelectionStart());
        editText.getEditableText().insert(start, text);
        // Typing "ab" with the cursor at 1 and inserting "xy" gives "axyb" with the cursor at 3.
        // min keeps the cursor within the text. text must not be null.
        editText.setSelection(Math.min(editText.getText().length(), start + text.length()));
    }

    interface Listener {
        void onSendBtnClicked(String content);

        void onToggleExtendClicked();

        void onEditTextClicked();
    }
}
