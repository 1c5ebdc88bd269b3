/*
 * Invitation details carried in a message extension: the inviting user and the users invited.
 * EaseMobExt.parse fills both. Either may be null when its JSON key was absent.
 */
package com.callelia.beautycamp.chat.custom.dto;

import java.io.Serializable;
import java.util.List;

public class ImInvitation implements Serializable{
    List<GroupInvite> beInvited;
    GroupInvite invited;

    public List<GroupInvite> getBeInvited() {
        return beInvited;
    }

    public void setBeInvited(List<GroupInvite> beInvited) {
        this.beInvited = beInvited;
    }

    public GroupInvite getInvited() {
        return invited;
    }

    public void setInvited(GroupInvite invited) {
        this.invited = invited;
    }
}
