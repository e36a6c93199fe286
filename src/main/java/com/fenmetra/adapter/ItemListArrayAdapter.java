/*
 * Feeds an ExpandableListView with groups of priced entries. Group 0 lists Item objects and every
 * later group lists ComboItem objects, and both getChild and getChildrenCount choose by that
 * index. Child rows reuse recycled views through a ChildHolder stored in the view tag. Images load
 * through the imageLoader of the hosting AppMainTabActivity, so the Activity passed in must be
 * one. The constructor also hooks expand and collapse listeners onto the list, which record each
 * group's state in groupStatus.
 */
package com.fenmetra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmetra.R;
import com.fenmetra.base.AppMainTabActivity;
import com.fenmetra.dto.ComboItem;
import com.fenmetra.dto.GroupEntity;
import com.fenmetra.dto.Item;

import java.util.List;

public class ItemListArrayAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
	private List<GroupEntity> mGroupCollection;
	private ExpandableListView mExpandableListView;
	/**
	 * Holds one slot per group, 1 when expanded and 0 when collapsed. It is sized once from the
	 * group count at construction, so a group added later has no slot.
	 */
	private int[] groupStatus;

	public ItemListArrayAdapter(Activity pContext,ExpandableListView pExpandableListView,
			List<GroupEntity> pGroupCollection) {
		this.mContext = pContext;
		this.mGroupCollection = pGroupCollection;
		this.mExpandableListView = pExpandableListView;
		this.groupStatus = new int[mGroupCollection.size()];
		// Registering here replaces any expand or collapse listener already set on the list.
		setListEvent();
	}
	
	private void setListEvent() {
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	        @Override
	        public void onGroupExpand(int groupPosition) {
	        	groupStatus[groupPosition] = 1;
	        }
	    });
	 
	    mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	        @Override
	        public void onGroupCollapse(int groupPosition) {
	        	groupStatus[groupPosition] = 0;
	        }
	    });
	 }	 
	@Override
	public Object getChild(int gIndex, int cIndex) {
		GroupEntity gEntity = this.mGroupCollection.get(gIndex);
		// Group 0 reads the item collection and any other index reads the combo collection. For
		// example, getChild(1, 3) returns the fourth ComboItem of the second group.
		return gIndex == 0 ? gEntity.getItemCollection().get(cIndex) : gEntity.getComboItemCollection().get(cIndex);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions within a group, so the same id repeats across groups.
		return childPosition;
	}
	
	class ChildHolder {
		TextView tvName;
		TextView tvAmount;
		ImageView ivItem;
		
		public ChildHolder(View row) {
			tvName = (TextView)row.findViewById(R.id.tv_itemName);
			tvAmount = (TextView)row.findViewById(R.id.tv_itemAmount);
			ivItem = (ImageView)row.findViewById(R.id.iv_itemImage);
		}
	}
	
	class GroupHolder { 
		TextView title;
	}

	@Override
	public View getChildView(final int groupIndx, int childIndx,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View row = convertView;
		ChildHolder childHolder = null;
		// A null convertView means no recycled row. The new holder is stored in the tag so later
		// calls skip the findViewById lookups.
		if (row ==null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(R.layout.item_list_row,
					null);
			childHolder = new ChildHolder(row);
			row.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) row.getTag();
		}
		// This cast must match the type getChild picked for the group index, or it throws
		// ClassCastException.
		if(groupIndx == 0) {
			Item mItem = (Item)getChild(groupIndx,childIndx);
			childHolder.tvName.setText(mItem.getTitle());
			childHolder.tvAmount.setText(mItem.getPrice());
			((AppMainTabActivity)mContext).imageLoader.DisplayImage(mItem.getImage(), childHolder.ivItem);
		} else {
			ComboItem mItem = (ComboItem)getChild(groupIndx,childIndx);
			childHolder.tvName.setText(mItem.getTitle());
			childHolder.tvAmount.setText(mItem.getPrice());
			((AppMainTabActivity)mContext).imageLoader.DisplayImage(mItem.getImage(), childHolder.ivItem);
		}
		
		
		return row;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		GroupEntity gEntity = this.mGroupCollection.get(groupPosition);
		return groupPosition == 0 ? gEntity.getItemCollection().size() :   gEntity.getComboItemCollection().size();
	}

	@Override
	public GroupEntity getGroup(int groupPosition) {
		return this.mGroupCollection.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.mGroupCollection.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View row = convertView;
		GroupEntity mGroupEntity = getGroup(groupPosition);
		GroupHolder groupHolder = null;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(R.layout.item_list_group,
					null);
			groupHolder = new GroupHolder();
			groupHolder.title = (TextView) row
					.findViewById(R.id.group_title);
			row.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) row.getTag();
		}
		groupHolder.title.setText(mGroupEntity.getName());

		// Every group header is set to GONE, so headers take no layout space and only child rows
		// are seen.
		row.setVisibility(View.GONE);
		return row;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
