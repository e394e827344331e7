/*
 * A Builder collects the title, message, button texts and listeners, then create builds a
 * confirmation dialog with up to two buttons, or createShare builds a grid of share targets. Both
 * methods use the Dialog style and inflate a fresh layout on every call, so one builder can
 * produce several dialogs. A button click is routed by view id to the stored listener along with
 * the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; the buttons do not dismiss the dialog
 * themselves.
 */
package com.ixneto.jiemowen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.adapter.ShareAdapter;
import com.ixneto.jiemowen.common.Constant;
import com.ixneto.jiemowen.listener.ShareToThirdListener;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Most setters return the builder for chaining; setShare and setListener return void, so they
	 * cannot sit inside a chain.
	 */
	public static class Builder {
		private Context context;
		private String message;
		private String bottomMessage;
		private String title;
		private String nbText;
		private String pbText;
		private View contentView;
		private DialogInterface.OnClickListener pbListener;
		private DialogInterface.OnClickListener nbListener;
		private ShareToThirdListener shareToThirdListener;
		private AdapterView.OnItemClickListener listener;
		private int margin=0;

		public Builder(Context context) {
			this.context = context;
		}
		
		/**
		 * Must be called before createShare's grid receives a click; its itemClick gets the tapped
		 * grid position.
		 */
		public void setShare(ShareToThirdListener listener){
			shareToThirdListener = listener;
		}

		public void setListener(AdapterView.OnItemClickListener listener){
			this.listener = listener;
		}
		
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		public Builder setBottomMessage(String bottomMessage) {
			this.bottomMessage = bottomMessage;
			return this;
		}

		/**
		 * context.getText returns a CharSequence, so this cast needs the resource to be plain text
		 * without styling; the same holds for every resource-id setter here.
		 */
		public Builder setMessage(int resId) {
			this.message = (String) context.getText(resId);
			return this;
		}

		public Builder setTitle(int resId) {
			this.title = (String) context.getText(resId);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Also records a margin; the two-argument int overload leaves any earlier margin
		 * unchanged.
		 */
		public Builder setPositiveButton(int pbText,int margin,
				DialogInterface.OnClickListener listener) {
			this.pbText = (String) context.getText(pbText);
			this.pbListener = listener;
			this.margin = margin;
			return this;
		}
		public Builder setPositiveButton(int pbText,
				DialogInterface.OnClickListener listener) {
			this.pbText = (String) context.getText(pbText);
			this.pbListener = listener;
			return this;
		}

		public Builder setPositiveButton(String pbText,
				DialogInterface.OnClickListener listener) {
			this.pbText = pbText;
			this.pbListener = listener;
			return this;
		}

		public Builder setNegativeButton(int nbText,
				DialogInterface.OnClickListener listener) {
			this.nbText = (String) context.getText(nbText);
			this.nbListener = listener;
			return this;
		}
		public Builder setNegativeButton(String nbText,
				DialogInterface.OnClickListener listener) {
			this.nbText = nbText;
			this.nbListener = listener;
			return this;
		}

		public CustomDialog create() {
			// A new dialog is built on every call, so changing the builder afterwards does not
			// affect dialogs already created.
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog, null);
			TextView tvTitle = (TextView) layout.findViewById(R.id.title);
			TextView tvMsg = (TextView) layout.findViewById(R.id.message);
			Button pButton = (Button) layout
					.findViewById(R.id.positiveButton);
			Button nButton = (Button) layout
					.findViewById(R.id.negativeButton);
			tvTitle.setText(title);
			pButton.setText(pbText);
			nButton.setText(nbText);
			// A button whose text was never set stays null and is hidden; text set to an empty
			// string still shows the button.
			pButton.setVisibility(pbText == null ? View.GONE : View.VISIBLE);
			nButton.setVisibility(nbText == null ? View.GONE : View.VISIBLE);
			tvMsg.setText(message);
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The matching listener is called with the dialog itself; closing the dialog
					// is that listener's job.
					switch (v.getId()) {
					case R.id.positiveButton:
						pbListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
						break;
					case R.id.negativeButton:
						nbListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
						break;
					}
				}
			};
			pButton.setOnClickListener(clickListener);
			nButton.setOnClickListener(clickListener);

			dialog.setContentView(layout);
			// Touches outside the dialog do not close it, but the back key still can, because the
			// dialog stays cancelable by default.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;

		}

		public CustomDialog createShare() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.share_to_third_layout, null);
			GridView grid = (GridView) layout.findViewById(R.id.gridview);
			// A tapped item reports its position to shareToThirdListener, then closes the dialog.
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					shareToThirdListener.itemClick(position);
					dialog.dismiss();
				}
			});
			grid.setAdapter(new ShareAdapter(context, Constant.getShareList()));
			// Unlike create, this dialog keeps the default setting for touches outside it.
			dialog.setContentView(layout);
			return dialog;
		}

	}

	public interface MyDialoglistener {
		public void callback();
	}
}
