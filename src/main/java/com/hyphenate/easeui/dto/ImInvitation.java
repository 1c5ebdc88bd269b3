/*
 * Holds an invitation as one GroupInvite under invited and a list under beInvited, as filled in by
 * EaseMobExt.parse.
 */
package com.hyphenate.easeui.dto;

import java.io.Serializable;
import java.util.List;

public class ImInvitation implements Serializable {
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
