/*
 * Feeds an ExpandableListView from two parallel string arrays: group i shows question i, and its
 * single child shows answer i.
 */
package com.valrezo.iSyncr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * The FAQ's questions, each with its answer as the one child.
 */
class FaqAdapter extends BaseExpandableListAdapter
{
	private final Context context;
	private final String[] questions;
	private final String[] answers;

	FaqAdapter(FAQ faq)
	{
		context = faq;
		// answers is indexed by question position, so it needs at least as many entries as
		// questions.
		questions = faq.getResources().getStringArray(R.array.faq_questions);
		answers = faq.getResources().getStringArray(R.array.faq_answers);
	}

	public int getGroupCount()
	{
		return questions.length;
	}

	public int getChildrenCount(int groupPosition)
	{
		return 1;
	}

	public Object getGroup(int groupPosition)
	{
		return questions[groupPosition];
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		return answers[groupPosition];
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public boolean hasStableIds()
	{
		// Ids are positions in arrays that never change after construction, so they stay stable.
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		return textView(android.R.layout.simple_expandable_list_item_1, questions[groupPosition], convertView, parent);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		return textView(android.R.layout.simple_list_item_1, answers[groupPosition], convertView, parent);
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Answers are only shown; tapping them does nothing.
		return false;
	}

	private View textView(int layout, String text, View convertView, ViewGroup parent)
	{
		// A recycled view is reused and only its text is changed; both platform layouts are single
		// TextViews, which the cast relies on.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layout, parent, false));
		view.setText(text);
		return view;
	}
}
