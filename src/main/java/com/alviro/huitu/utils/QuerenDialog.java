/*
 * Dialog assembled in code through its Builder: setters record the title, the message or a custom
 * view, and up to two button texts with their listeners, then create() lays them out vertically.
 * Buttons with null text are omitted. A button only calls its listener; the dialog stays open
 * unless the listener dismisses it.
 */
package com.alviro.huitu.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框: 标题、内容 (文字或自定义 View) 和最多两个按钮. 按钮只调用各自的 listener,
 * 由 listener 关闭对话框.
 */
public class QuerenDialog extends Dialog {

	public QuerenDialog(Context context) {
		super(context);
		// Must run before setContentView; create() calls that only after the constructor returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public QuerenDialog create() {
			final QuerenDialog dialog = new QuerenDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Converts 16 dp to pixels: at density 2.0 the padding is 32 px.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			layout.addView(titleView);
			// A custom view takes priority; when one is set, the message is ignored. The view
			// gains this layout as its parent, so calling create() twice with the same view
			// throws.
			if (contentView != null) {
				layout.addView(contentView);
			} else {
				TextView messageView = new TextView(context);
				messageView.setText(message);
				messageView.setPadding(0, pad, 0, pad);
				layout.addView(messageView);
			}
			LinearLayout buttons = new LinearLayout(context);
			layout.addView(buttons);
			// Positive is added first, so it sits on the left and negative on the right; with no
			// texts set, the button row stays empty.
			addButton(dialog, buttons, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			addButton(dialog, buttons, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(final QuerenDialog dialog, LinearLayout buttons, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as
						// with a platform dialog button.
						listener.onClick(dialog, which);
					}
				}
			});
			// Zero width with weight 1 makes the buttons share the row equally.
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
