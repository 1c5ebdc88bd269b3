package com.callelia.beautycamp.chat.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.chat.adapter.viewholder.GroupMemberAddHolder;
import com.callelia.beautycamp.chat.adapter.viewholder.GroupMembersHolder;

import java.util.ArrayList;

/**
 * Member grid of the group details and one-to-one chat settings screens. Each member cell shows
 * one chat account; when showAddButton is set, a "+" cell follows the members and opens the member
 * picker from the host activity (see GroupMemberAddHolder).
 */
public class GroupDetailMembersAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_ADD = 1;

    private boolean showAddButton;
    private ArrayList<String> members;
    private String groupId;
    private Activity activity;

    /**
     * @param showAddButton whether the "+" cell is shown after the members
     * @param members       chat accounts of the members, shown in this order
     * @param groupId       the group id, or the peer's account for a one-to-one chat
     * @param activity      the host screen; the "+" cell starts the picker for its result
     */
    public GroupDetailMembersAdapter(boolean showAddButton, ArrayList<String> members, String groupId, Activity activity) {
        this.showAddButton = showAddButton;
        this.members = members == null ? new ArrayList<String>() : members;
        this.groupId = groupId;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return showAddButton && position == members.size() ? TYPE_ADD : TYPE_MEMBER;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ADD) {
            View itemView = inflater.inflate(R.layout.em_grid_member_add, parent, false);
            return new GroupMemberAddHolder(itemView, members, groupId, activity);
        }
        View itemView = inflater.inflate(R.layout.em_grid_member, parent, false);
        return new GroupMembersHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The add cell carries no item; its holder sets its click listener in bindData.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.bindData(position, null);
        } else {
            holder.bindData(position, members.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return members.size() + (showAddButton ? 1 : 0);
    }
}
