/*
 * Connects the layout views of CommentQuickReplyActivity to its four view fields. bind finds each
 * id with findRequiredView, which fails when the view is absent, then casts the view to the
 * field's declared type. The quoted field name is used in that failure message.
 */
package com.callelia.beautycamp.ui.sign;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.callelia.beautycamp.R;

public class CommentQuickReplyActivity$$ViewBinder<T extends CommentQuickReplyActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.comment_send_btn, "field 'commentSendBtn'");
        target.commentSendBtn = finder.castView(view, R.id.comment_send_btn, "field 'commentSendBtn'");
        view = finder.findRequiredView(source, R.id.comment_edit, "field 'commentEdit'");
        target.commentEdit = finder.castView(view, R.id.comment_edit, "field 'commentEdit'");
        view = finder.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
        target.rootLayout = finder.castView(view, R.id.root_layout, "field 'rootLayout'");
        view = finder.findRequiredView(source, R.id.comment_send_layout, "field 'commentSendLayout'");
        target.commentSendLayout = finder.castView(view, R.id.comment_send_layout, "field 'commentSendLayout'");
    }

    /**
     * Clears the same four fields that bind assigns, so the target no longer references its views
     * after unbinding.
     */
    @Override public void unbind(T target) {
        target.commentSendBtn = null;
        target.commentEdit = null;
        target.rootLayout = null;
        target.commentSendLayout = null;
    }
}
