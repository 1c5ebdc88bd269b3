/*
 * Lists instructors fetched from the server and lets the user forward a chat message or a summary
 * card to one of them. onCreate reads the message id, summary body and origin flag from the
 * launching intent, shows a progress dialog and requests the list. When the request completes, the
 * parsed users are registered with the user profile manager and handed to InstructorAdapter.
 * Tapping a row opens a MessageForwardDialog. Its confirm action forwards to that row's user, sets
 * RESULT_OK and finishes. Every row's handler reads the same intent-derived fields.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.custom.message.ForwardMessageUtils;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.utils.StringUtils;

import java.util.List;

public class InstructorListActivity extends EaseBaseActivity{

    RecyclerView recyclerView;
    /**
     * Holds the most recently opened forward dialog so the confirm handler can dismiss it. Each
     * row tap replaces it with a new dialog.
     */
    MessageForwardDialog messageForwardDialog;
    /**
     * Id of the chat message to forward. A non-empty id together with isFromChat selects the chat
     * forwarding path.
     */
    String messageId;
    /**
     * Summary body forwarded when the chat path is not taken. The dialog also uses it for its
     * preview.
     */
    ImMsgBody imMsgBody;
    boolean isFromChat;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_contact_list);
        EaseTitleBar titleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        messageId = getIntent().getStringExtra("messageId");
        imMsgBody = (ImMsgBody)getIntent().getSerializableExtra("imMsgBody");
        isFromChat = getIntent().getBooleanExtra("isFromChat",false);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在获取联系人.....");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog stays up until the list request completes or fails, and touches outside it
        // don't cancel it.
        progressDialog.show();
        ImServiceApi.getInstructorList(new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                // The parsed users are stored in the profile manager first and then converted to
                // EaseUser rows, so the adapter gets the converted list rather than the raw
                // models.
                List<EmUserModel> userModels = EmUserModel.parse(result.getData());
                ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(userModels);
                recyclerView.setAdapter(new InstructorAdapter(ChatHelper.getInstance().getUserProfileManager().convertToEaseUserList(userModels)));
                recyclerView.setLayoutManager(new LinearLayoutManager(InstructorListActivity.this));
            }

            @Override
            public void onFailure(int statusCode, String msg, String responseString) {
                super.onFailure(statusCode, msg, responseString);
                // On failure only the progress dialog is dismissed. No adapter is set, so the list
                // stays empty.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Turns the fetched EaseUser list into em_row_contact rows, one per user, each filled by
     * InstructorViewHolder. It keeps the list it was given by reference.
     */
    class InstructorAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder>{
        List<EaseUser> easeUsers;

        public InstructorAdapter(List<EaseUser> easeUsers) {
            this.easeUsers = easeUsers;
        }

        @Override
        public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.em_row_contact, parent, false);
            InstructorViewHolder instructorViewHolder = new InstructorViewHolder(convertView);
            return instructorViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
            holder.bindData(position,easeUsers.get(position));
        }

        @Override
        public int getItemCount() {
            return easeUsers.size();
        }

    }

    /**
     * An inner, non-static class, so its click handlers read the activity's messageId, imMsgBody
     * and isFromChat at the moment of the click.
     */
    class InstructorViewHolder extends BaseRecyclerViewHolder<EaseUser> {

        @Bind(R.id.avatar)
        ProfileImageView profileImageView;
        @Bind(R.id.name)
        TextView nameText;

        public InstructorViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position, final EaseUser item) {
            super.bindData(position, item);
            // A null item leaves a recycled row's earlier text, avatar and click listener in
            // place.
            if(item!=null){
                nameText.setText(item.getNickname());
                profileImageView.loadProfileImageByUrl(item.getAvatar(),item.getRoleType());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog shows the nickname, while forwarding targets the username,
                        // which is used as the conversation id.
                        messageForwardDialog = new MessageForwardDialog(InstructorListActivity.this, item.getNickname(), messageId, imMsgBody, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String conversationId = item.getUsername();
                                // The same chatType of 1 is passed to both forwarding calls.
                                int chatType = 1;
                                if(!StringUtils.isEmpty(messageId)){}
                                // The chat path wins when a message id exists and the screen was
                                // opened from chat. Otherwise a non-null imMsgBody is forwarded.
                                // Example: messageId set, isFromChat false and imMsgBody null
                                // means nothing is sent and only the dialog closes.
                                if (!StringUtils.isEmpty(messageId)&& isFromChat) {// 从聊天中转发
                                    ForwardMessageUtils.forwardMessage(messageId, chatType, conversationId);
                                    setResult(RESULT_OK);
                                    finish();
                                } else if(imMsgBody!=null){// 从日志中转发
                                    // The target username is written into the shared imMsgBody
                                    // before sending, so a later forward from this screen
                                    // overwrites it.
                                    imMsgBody.setUserName(conversationId);
                                    ForwardMessageUtils.forwardSummaryH5Message(imMsgBody, chatType);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                                // Dismissal plays the dialog's out animation before the window
                                // goes away, even after finish() was called above.
                                if(messageForwardDialog!=null){
                                    messageForwardDialog.dismiss();
                                }
                            }
                        });
                        messageForwardDialog.show();
                    }
                });
            }

        }

    }
}
