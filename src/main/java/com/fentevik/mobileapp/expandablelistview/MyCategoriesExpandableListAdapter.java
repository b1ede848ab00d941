/*
 * Backs an ExpandableListView from parallel lists of string maps: groups[i] is a header and
 * children[i] holds its rows, so children needs at least as many entries as groups. Views are
 * built in code, and a recycled TextView or CheckBox is reused when offered. Building an adapter
 * points ConstantManager.childItems at this adapter's children list, so the pages read the data of
 * the most recently built adapter there.
 */
package com.fentevik.mobileapp.expandablelistview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Opt-in checklist: one row per group ("context"), one check box per child ("tag", checked when
 * "is_checked" is "YES"). Toggling a child sets its "is_checked"; with trackChanges "Yes" it also
 * moves the id between ConstantManager.subListTwo (checked) and newUnSubList (unchecked), which
 * the pages diff against the state on load to subscribe and unsubscribe.
 */
public class MyCategoriesExpandableListAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final ArrayList<HashMap<String, String>> groups;
    private final ArrayList<ArrayList<HashMap<String, String>>> children;
    /**
     * Parsed once from the string flag. Any value other than "Yes" in any case, null included,
     * turns tracking off.
     */
    private final boolean trackChanges;

    public MyCategoriesExpandableListAdapter(Activity activity, ArrayList<HashMap<String, String>> groups,
                                             ArrayList<ArrayList<HashMap<String, String>>> children, String trackChanges) {
        this.activity = activity;
        this.groups = groups;
        this.children = children;
        this.trackChanges = "Yes".equalsIgnoreCase(trackChanges);
        ConstantManager.childItems = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException when children has fewer entries than groups.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions and shift when the lists change, matching hasStableIds returning
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int pad = dp(12);
        // The start padding leaves room for the list's expand indicator.
        view.setPadding(dp(40), pad, pad, pad);
        view.setTextSize(16);
        view.setText(groups.get(groupPosition).get("context"));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The map itself is captured, so the listener writes is_checked back into the shared
        // children data that ConstantManager.childItems also refers to.
        final HashMap<String, String> child = children.get(groupPosition).get(childPosition);
        CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(activity);
        box.setPadding(dp(8), dp(8), dp(8), dp(8));
        box.setText(child.get("tag"));
        // The listener is cleared first so that showing a recycled row is not taken as a toggle.
        box.setOnCheckedChangeListener(null);
        // Any value other than YES in any case, including a missing key, shows the box unchecked.
        box.setChecked("YES".equalsIgnoreCase(child.get("is_checked")));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                child.put("is_checked", isChecked ? "YES" : "NO");
                if (trackChanges) {
                    String id = child.get("id");
                    // The id is removed from both lists before it is added again, so each id sits
                    // in at most one list, once. Checking and then unchecking id 7 leaves it only
                    // in newUnSubList.
                    ConstantManager.subListTwo.removeAll(Collections.singleton(id));
                    ConstantManager.newUnSubList.removeAll(Collections.singleton(id));
                    (isChecked ? ConstantManager.subListTwo : ConstantManager.newUnSubList).add(id);
                }
            }
        });
        return box;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 8 dp at density 1.5 gives 12 pixels, and 40 dp gives 60.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
