/*
 * Shows a list of strings in a dialog, reports the index of the tapped row to a listener, and then
 * dismisses itself. Callers configure it with setters before showing it: the items, an optional
 * highlighted position through ChoiceOptions, the type used in the heading, the listener and the
 * Nepali font flag. onCreateDialog inflates R.layout.dialog and fills its ListView through the
 * inner adapter, which highlights the row at selectedItemPostion. onStart closes the dialog when
 * there are no items.
 */
package com.norvofen.library.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvofen.library.R;
import com.norvofen.library.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog extends DialogFragment implements DialogInterface.OnClickListener{
	private List<String> mItems=new ArrayList<String>();
	private String title;
	private onItemSelectedListener mListner;
	private boolean useNepalFont = false;
	/**
	 * -1 means no row is highlighted, because adapter positions start at 0.
	 */
	private int selectedItemPostion=-1;
	public void setTitle(String title)
	{
		this.title=title;
	}
	public void setListener(onItemSelectedListener listener)
	{
		this.mListner=listener; 
	}
	public void setItems(List<String> items)
	{
		this.mItems=items;
	}
	/**
	 * Replaces the items and the highlighted position together; for example, position 2 highlights
	 * the third entry.
	 */
	public void setChoiceOption(ChoiceOptions options)
	{
		selectedItemPostion=options.postion;
		mItems=options.options;
	}
	public void setUseNepalFont(boolean useNepalFont) {
		this.useNepalFont = useNepalFont;
	}

	public static class ChoiceOptions
	{
		public int postion;
		public List<String> options;
		public ChoiceOptions(int position,List<String> options)
		{
			this.postion=position;
			this.options=options;
		}
	}
	/**
	 * Appears in the heading as "Select " followed by this value.
	 */
	private String type;
	public void setType(String type)
	{
		this.type=type;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		int style = DialogFragment.STYLE_NORMAL, theme = 0;
		setStyle(style, theme);
	}
	@SuppressLint("NewApi")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(type);
		builder.setNegativeButton("Cancel", this);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogLayout = inflater.inflate(R.layout.dialog, null);
        TextView title=(TextView)dialogLayout.findViewById(R.id.title);
        title.setText("Select "+type);
        builder.setView(dialogLayout);
		ListView list = (ListView) dialogLayout.findViewById(R.id.ListView01);
        
		// The items are copied into an array when the dialog is built, so later changes to mItems
		// do not reach this dialog instance.
		list.setAdapter(new ListAdaptorWithNepaliFont<String>(getActivity(),
				R.layout.choice_item, mItems
						.toArray(new String[0])));
		list.setSelection(selectedItemPostion);
		// The position passed on matches the index in mItems. The dialog closes whether or not a
		// listener is set.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if(mListner!=null)
					mListner.onSelected(position);
				ChooseDialog.this.dismiss();
			}
		});
		AlertDialog.Builder dialogBuilder;
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
			dialogBuilder = new AlertDialog.Builder(getActivity());
		else
			dialogBuilder = new AlertDialog.Builder(getActivity());
		// The button's handler is this fragment's onClick, which does nothing, so Cancel only
		// closes the dialog.
		dialogBuilder.setNegativeButton("Cancel", this);
        
		// One inflated layout carries both the heading TextView and the list.
		dialogBuilder.setView(dialogLayout);
		AlertDialog dialog=dialogBuilder.create();
		return dialog;


	}
	/**
	 * A non-static inner class, so it can read useNepalFont and selectedItemPostion from the
	 * enclosing dialog. getView casts its context to Activity.
	 */
	public class ListAdaptorWithNepaliFont<T> extends ArrayAdapter<T> {

		private int layoutResourceId;
		private Context context;
		private T[] data = null;

		public ListAdaptorWithNepaliFont(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}

		public ListAdaptorWithNepaliFont(Context context, int layoutResourceId,
				T[] data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			Holder holder = null;

			// Rows are recycled. The font is applied only when a row is first inflated, and the
			// Holder kept in the tag avoids repeating findViewById.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				holder = new Holder();
				holder.txtTitle = (TextView) row.findViewById(R.id.text);
				if (useNepalFont)
					Utility.setNepaliFont(context, holder.txtTitle);
				row.setTag(holder);
			} else {
				holder = (Holder) row.getTag();
			}
			// The background is set on every bind because a recycled row may have shown the
			// highlighted position before. The highlight colour is partly transparent, and other
			// rows get alpha 00, which is fully transparent.
			if (position == selectedItemPostion) {
				row.setBackgroundResource(R.drawable.list_selector);
				row.setBackgroundColor(Color.parseColor("#660099CC"));
			} else {
				row.setBackgroundColor(Color.parseColor("#00ffffff"));
			}

			T item = data[position];

			// Each row's text is its element's toString.
			holder.txtTitle.setText(item.toString());
			return row;

		}

		class Holder {
			ImageView imgIcon;
			TextView txtTitle;
		}
	}
	/**
	 * Receives the index of the chosen row.
	 */
	public static interface onItemSelectedListener
	{
		public void onSelected(int position);
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// An empty list leaves nothing to choose, so the dialog closes as soon as it starts.
		if(mItems.size()==0)
			this.dismiss();
	}
}
