package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;

/**
 * The bottom of the chat screen: the input row (getPrimaryMenu) over the extend menu, which the
 * "+" button shows and hides.
 */
public class EaseChatInputMenu extends LinearLayout {

    protected EaseChatPrimaryMenu primaryMenu;
    protected EaseChatExtendMenu chatExtendMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        init(context);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_input_menu, this);
        primaryMenu = (EaseChatPrimaryMenu) findViewById(R.id.primary_menu);
        chatExtendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
        primaryMenu.setListener(new EaseChatPrimaryMenu.Listener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onToggleExtendClicked() {
                toggleMore();
            }

            @Override
            public void onEditTextClicked() {
                hideExtendMenuContainer();
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    /**
     * Adds a button to the extend menu (see EaseChatExtendMenu.registerMenuItem).
     */
    public void registerExtendMenuItem(String name, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        chatExtendMenu.registerMenuItem(name, drawableRes, itemId, listener);
    }

    /**
     * Inserts the text into the input at the cursor.
     */
    public void insertText(String text) {
        primaryMenu.onTextInsert(text);
    }

    public boolean isExtendMenuShown() {
        return chatExtendMenu.getVisibility() == VISIBLE;
    }

    public void hideExtendMenuContainer() {
        chatExtendMenu.setVisibility(GONE);
    }

    private void toggleMore() {
        chatExtendMenu.setVisibility(isExtendMenuShown() ? GONE : VISIBLE);
        if (listener != null) {
            listener.onToggleExtend(isExtendMenuShown());
        }
    }

    /**
     * Back closes the extend menu first. Returns true when there was nothing to close.
     */
    public boolean onBackPressed() {
        if (isExtendMenuShown()) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    public interface ChatInputMenuListener {
        /**
         * The send button was pressed with this (not blank) text, which has left the input.
         */
        void onSendMessage(String content);

        /**
         * The "+" button showed (shown true) or hid the extend menu.
         */
        void onToggleExtend(boolean shown);
    }
}
