/*
 * Builds a dialog by hand from a vertical layout holding an icon-and-title row, an optional
 * single-choice list and an optional confirm button. The Builder setters only store values, and
 * nothing is built until create() runs, so setter calls made after create() do not change a dialog
 * already returned. Tapping a list item reports its position to the list listener and leaves the
 * dialog open. The button reports BUTTON_POSITIVE to its listener and then dismisses the dialog.
 */
package com.alviro.huitu.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 单选列表对话框: 图标和标题、单选列表、确定按钮. 点选一项时调用列表的 listener,
 * 点确定时调用按钮的 listener 后关闭.
 */
public class TfDialog extends Dialog {

	public TfDialog(Context context) {
		super(context);
		// Window features must be requested before any content is set, so this runs in the
		// constructor, ahead of setContentView in create().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private int iconId;
		private String title;
		private CharSequence[] items;
		private int checkedItem;
		private DialogInterface.OnClickListener itemClickListener;
		private String positiveButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public TfDialog create() {
			final TfDialog dialog = new TfDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// 16 dp converted to pixels, for example 32 at density 2.0; half of it separates the
			// icon from the title text.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			// An iconId that was never set is 0, which leaves the title without an icon.
			titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
			titleView.setCompoundDrawablePadding(pad / 2);
			layout.addView(titleView);
			// Without items no list is added, so a dialog with a title and a button still works.
			if (items != null) {
				ListView list = new ListView(context);
				list.setAdapter(new ArrayAdapter<CharSequence>(context,
						android.R.layout.simple_list_item_single_choice, items));
				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list.setItemChecked(checkedItem, true);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (itemClickListener != null) {
							// The listener receives the dialog itself as its DialogInterface, not
							// the ListView, matching the shape of an AlertDialog item callback.
							itemClickListener.onClick(dialog, position);
						}
					}
				});
				// Weight 1 gives the list whatever vertical space is left after the title and the
				// button.
				layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			if (positiveButtonText != null) {
				Button button = new Button(context);
				button.setText(positiveButtonText);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						// Dismissal runs after the callback, so the listener still sees the dialog
						// open, and it runs even when no listener was set.
						dialog.dismiss();
					}
				});
				layout.addView(button);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
