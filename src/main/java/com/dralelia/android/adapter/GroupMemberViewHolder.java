/*
 * Caches a member row's letter, name and bottom-divider views, kept in the row's tag, together
 * with its adapter.
 */
package com.dralelia.android.adapter;

import android.widget.TextView;

class GroupMemberViewHolder {
	TextView letterView;
	TextView nameView;
	TextView bottomDivider;

	final GroupMemberAdapter owner;

	GroupMemberViewHolder(GroupMemberAdapter adapter) {
		owner = adapter;
	}
}
