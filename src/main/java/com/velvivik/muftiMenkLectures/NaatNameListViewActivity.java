/*
 * Lists one reader's album of lectures. It turns download events into progress dialogs and toasts
 * on the main thread. The intent supplies the reader and album, and onCreate builds the adapter
 * from the database. Messages reach activityHandler and drive a single ProgressDialog. Connecting
 * shows a spinner, a started download switches to a bar sized by the total, and progress updates
 * move it. Completion, cancel and error each dismiss the dialog and show a toast. Cancelling the
 * dialog posts a cancel message back to the same handler, which interrupts downloaderThread.
 */
package com.velvivik.muftiMenkLectures;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Lists the lectures of one reader's album; DownloaderThread reports a lecture's download to
 * activityHandler.
 */
public class NaatNameListViewActivity extends ListActivity {

	private ProgressDialog progressDialog;
	/** The lecture download the adapter started last; cancelling the dialog interrupts it. */
	Thread downloaderThread;
	NaatNameArrayAdapter adapter_;

	/**
	 * Created on the main thread without an explicit looper, so it binds to the main looper.
	 * Dialog and toast calls here therefore run on the UI thread.
	 */
	public Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MainActivity.MESSAGE_CONNECTING_STARTED: {
				String url = (String) msg.obj;
				// Long URLs are cut to their first 15 characters plus "...". A 30-character URL
				// shows as 18 characters, and a 16-character URL stays whole.
				if (url.length() > 16) {
					url = url.substring(0, 15) + "...";
				}
				showProgressDialog(R.string.progress_dialog_title_connecting,
						R.string.progress_dialog_message_prefix_connecting, url);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				break;
			}
			case MainActivity.MESSAGE_DOWNLOAD_STARTED: {
				showProgressDialog(R.string.progress_dialog_title_downloading,
						R.string.progress_dialog_message_prefix_downloading,
						(String) msg.obj);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setProgress(0);
				// arg1 carries the total size, so later arg1 progress values fill the bar against
				// it.
				progressDialog.setMax(msg.arg1);
				// Letting back cancel the dialog fires the cancel message that showProgressDialog
				// attached, which lands in the cancel case below.
				progressDialog.setCancelable(true);
				progressDialog.show();
				break;
			}
			case MainActivity.MESSAGE_UPDATE_PROGRESS_BAR: {
				// Guards against progress messages arriving after the dialog was dismissed.
				if (progressDialog != null) {
					progressDialog.setProgress(msg.arg1);
				}
				break;
			}
			case MainActivity.MESSAGE_DOWNLOAD_COMPLETE: {
				dismissCurrentProgressDialog();
				displayMessage(getString(R.string.user_message_download_complete));
				// The row of the saved lecture now shows play and delete.
				adapter_.notifyDataSetChanged();
				break;
			}
			case MainActivity.MESSAGE_DOWNLOAD_CANCELED: {
				if (downloaderThread != null) {
					downloaderThread.interrupt();
				}
				dismissCurrentProgressDialog();
				displayMessage(getString(R.string.user_message_download_canceled));
				break;
			}
			case MainActivity.MESSAGE_ENCOUNTERED_ERROR: {
				dismissCurrentProgressDialog();
				displayMessage((String) msg.obj);
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String naatKhawaan = getIntent().getStringExtra(
				MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN);
		String album = getIntent().getStringExtra(
				MainActivity.EXTRA_SELECTED_NAAT_ALBUM);
		adapter_ = new NaatNameArrayAdapter(this, MyDatabaseHelper.getInstance(
				this).getAllNaats(naatKhawaan, album));
		setListAdapter(adapter_);
	}

	/**
	 * Each call replaces any previous dialog, so at most one is ever showing. The caller sets the
	 * style and shows it.
	 */
	private void showProgressDialog(int titleId, int messagePrefixId, String text) {
		dismissCurrentProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(titleId));
		progressDialog.setMessage(getString(messagePrefixId) + " " + text);
		// A fresh message is obtained for each dialog, and the dialog sends it to activityHandler
		// when cancelled.
		progressDialog.setCancelMessage(Message.obtain(activityHandler,
				MainActivity.MESSAGE_DOWNLOAD_CANCELED));
	}

	public void dismissCurrentProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field makes repeated dismiss calls and late progress updates harmless.
			progressDialog = null;
		}
	}

	public void displayMessage(String message) {
		// A null message, such as an error with no text, shows nothing.
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
}
