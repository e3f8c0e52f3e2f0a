package com.netease.nimlib.qchat.model;

import java.util.Set;

/**
 * The roles of the logged-in account in one server.
 */
public class ChannelRoleInfo {

    private final Set<Long> roleIds;

    public ChannelRoleInfo(Set<Long> roleIds) {
        // The set is kept as given, not copied; changes made by its owner show here.
        this.roleIds = roleIds;
    }

    public Set<Long> getRoleIds() {
        return roleIds;
    }
}
