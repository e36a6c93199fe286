/*
 * Lists the items of one menu passed under "menu" and opens ItemDetailsFragment for a tapped item.
 * onActivityCreated stores the activity, binds the views and shows the menu's items in the plain
 * list through MenuItemArrayAdapter. A second publishNewList overload instead shows items and
 * combo meals in an expandable list whose groups stay open, where only taps in the items group
 * open details. Both paths push ItemDetailsFragment with the tapped Item under "item" onto the
 * "FIND" stack.
 */
package com.fenmetra.Find;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenmetra.R;
import com.fenmetra.adapter.ItemListArrayAdapter;
import com.fenmetra.adapter.MenuItemArrayAdapter;
import com.fenmetra.base.BaseListFragment;
import com.fenmetra.dto.ComboItem;
import com.fenmetra.dto.GroupEntity;
import com.fenmetra.dto.Item;
import com.fenmetra.dto.Menu;

import java.util.ArrayList;

public class MenuItemFragment extends BaseListFragment {
    private ListView listView;
    private ItemListArrayAdapter mAdapter;
    private MenuItemArrayAdapter mMenuItemAdapter;
    private Menu menu;
    private Button btnBack;
    /**
     * Activity captured in onActivityCreated and used for the adapters and the back button, while
     * fragment pushes go through the inherited mActivity.
     */
    private FragmentActivity mFragmentActivity;

    public MenuItemFragment() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // The bundle must hold a Menu under "menu". It is read here, before onActivityCreated
        // shows its item list.
        menu = (Menu) getArguments().getSerializable("menu");
        rootView = inflater.inflate(R.layout.menu_item_fragment_layout,
                container, false);
        return rootView;
    }

    private void initView() {
        listView = getListView();
        // Both the plain list and the expandable list are bound here; which one is visible depends
        // on the publishNewList overload used.
        mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        btnBack = (Button) rootView.findViewById(R.id.btn_back);
        attachListeners();
    }

    private void attachListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFragmentActivity.onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initView and publishNewList, which use it for the back button and the
        // adapter.
        mFragmentActivity = getActivity();
        initView();
        publishNewList(menu.getItemList());
    }

    public void publishNewList(ArrayList<Item> newList) {
        // A null list creates no adapter.
        if (newList != null) {
            mMenuItemAdapter = new MenuItemArrayAdapter(mFragmentActivity,
                    android.R.id.list, newList);
            listView.setAdapter(mMenuItemAdapter);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Reads the item from the plain-list adapter; this path applies while the plain list is
        // the one shown.
        Item item = mMenuItemAdapter.getItem(position);
        ItemDetailsFragment fragment = new ItemDetailsFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("item", item);

        fragment.setArguments(bundle);
        mActivity.pushFragments("FIND", fragment,
                true, true);
    }

    private ExpandableListView mExpandableListView;
    /**
     * Groups for the expandable list, rebuilt on each call to the two-argument publishNewList.
     */
    private ArrayList<GroupEntity> mGroupCollection;

    /**
     * Builds up to two groups: items first, with an empty title, then "Combo Meal". Empty groups
     * are left out, but the item group stays while combos follow, so combos are always group 1.
     * The grouped list then shows in place of the plain one.
     */
    public void publishNewList(ArrayList<Item> itemList,
            ArrayList<ComboItem> comboList) {
        GroupEntity mGroupEntity_item = new GroupEntity("");
        mGroupEntity_item.setItemCollection(itemList);
        GroupEntity mGroupEntity_combo = new GroupEntity("Combo Meal");
        mGroupEntity_combo.setComboItemCollection(comboList);
        // A capacity of two matches the most groups ever added.
        mGroupCollection = new ArrayList<GroupEntity>(2);
        // comboList must be non-null because isEmpty is called on it directly. For example, 3
        // items and 0 combos give one group. 0 items and 2 combos give two groups, the first of
        // them empty.
        if(!mGroupEntity_item.getItemCollection().isEmpty() || !comboList.isEmpty()){
        	mGroupCollection.add(mGroupEntity_item);
        }
        
        if(!mGroupEntity_combo.getComboItemCollection().isEmpty()){
        	mGroupCollection.add(mGroupEntity_combo);
        }
        
        mAdapter = new ItemListArrayAdapter(mFragmentActivity,
                mExpandableListView, mGroupCollection);
        mExpandableListView.setAdapter(mAdapter);
        // Hides the plain list so only the grouped list is visible.
        listView.setVisibility(View.GONE);
        mExpandableListView.setVisibility(View.VISIBLE);
        // Expands each group at the start so every child row is visible.
        int count = mAdapter.getGroupCount();
        for (int position = 0; position < count; position++)
            mExpandableListView.expandGroup(position);

        // Expands again any group the user collapses, so all groups stay open.
        mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                mExpandableListView.expandGroup(groupPosition);
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Only group 0, the items, opens details. A tap in group 1, the combos, does
                // nothing but is still consumed by returning true.
                switch (groupPosition) {
                case 0:
                    Item item = (Item) mAdapter.getChild(groupPosition,
                            childPosition);
                    ItemDetailsFragment fragment = new ItemDetailsFragment();
                    Bundle bundle = new Bundle();

                    bundle.putSerializable("item", item);

                    fragment.setArguments(bundle);
                    mActivity.pushFragments(
                            "FIND", fragment,
                            true, true);
                    break;
                }
                return true;

            }
        });
    }
}
