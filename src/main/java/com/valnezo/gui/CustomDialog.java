/*
 * Builds a themed Dialog from a layout that holds a title, a message and four fixed button slots.
 * The Builder setters only record values in parallel arrays, indexed by slot. create() reads those
 * values once: it inflates the layout, fills each view and wires each shown button to its
 * listener. Setters called after create() therefore do not reach a dialog that is already built,
 * and each create() call makes a new dialog.
 */
package com.valnezo.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnezo.slinggame.R;

/**
 * A dialog in the game's own look, with a title, a message and up to four buttons.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * Slot order is positive 0, neutral 1, negative 2, fourth 3. The slot index is the value
		 * passed to the listener as `which`, so it must match the indices used by the set*Button
		 * methods.
		 */
		private static final int[] BUTTON_IDS = { R.id.positiveButton, R.id.neutralButton, R.id.negativeButton, R.id.fourthButton };

		private Context mContext;
		private String mTitle;
		private String mMessage;
		private boolean mCancelable = true;
		/**
		 * Texts and listeners are parallel arrays of length 4. A null text marks a slot as unused.
		 */
		private String[] mButtonTexts = new String[4];
		private DialogInterface.OnClickListener[] mButtonListeners = new DialogInterface.OnClickListener[4];

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(0, text, listener);
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(1, text, listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(2, text, listener);
		}

		public Builder setFourthButton(String text, DialogInterface.OnClickListener listener) {
			return setButton(3, text, listener);
		}

		/**
		 * Setting a slot again replaces both its text and its listener. Callers pass only the
		 * indices 0 to 3.
		 */
		private Builder setButton(int index, String text, DialogInterface.OnClickListener listener) {
			mButtonTexts[index] = text;
			mButtonListeners[index] = listener;
			return this;
		}

		/**
		 * A button that was never set stays hidden. A click calls the button's listener, then
		 * dismisses the dialog.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext, R.style.CustomDialogTheme);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
			dialog.setContentView(layout);
			TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText(mTitle);
			// A null title hides the title view with GONE so it takes no room. The message is set
			// with no visibility check.
			title.setVisibility(mTitle == null ? View.GONE : View.VISIBLE);
			((TextView) layout.findViewById(R.id.message)).setText(mMessage);
			for (int i = 0; i < BUTTON_IDS.length; i++) {
				Button button = (Button) layout.findViewById(BUTTON_IDS[i]);
				if (mButtonTexts[i] == null) {
					button.setVisibility(View.GONE);
					continue;
				}
				button.setText(mButtonTexts[i]);
				// The slot's listener and index are copied to finals so that each anonymous
				// handler captures its own slot. For example, the neutral button reports which =
				// 1.
				final DialogInterface.OnClickListener listener = mButtonListeners[i];
				final int which = i;
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A null listener is allowed: the button then only dismisses the dialog.
						if (listener != null)
							listener.onClick(dialog, which);
						dialog.dismiss();
					}
				});
			}
			// This is applied to the built dialog, so with false the back key cannot close it.
			dialog.setCancelable(mCancelable);
			return dialog;
		}
	}
}
