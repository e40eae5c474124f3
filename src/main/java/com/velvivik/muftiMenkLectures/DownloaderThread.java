/*
 * Downloads one URL on a background thread into app storage and reports each stage as Messages to
 * the handler of the activity that started it. At every step the static
 * MainActivity.isAudioDownloading flag picks which activity's handler and paths are used: when
 * false, MainActivity and its database file; when true, NaatNameListViewActivity and a file under
 * its files directory. Messages go in the order connecting, started (with the size in KB),
 * repeated progress, then either complete or an error. A cancelled run sends nothing after its
 * last progress message. Bytes go to a ".part" file that is renamed onto the target only after an
 * uninterrupted finish.
 */
package com.velvivik.muftiMenkLectures;

import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThread extends Thread {

	/**
	 * This is the size of both the read buffer and the output stream's buffer, so each loop pass
	 * moves at most 4096 bytes and sends one progress message.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	/**
	 * Starts empty so a null URL never reaches new URL. An empty string there raises
	 * MalformedURLException, and the bad-URL error is reported.
	 */
	private String downloadUrl = "";
	/**
	 * Used only for audio downloads and appended directly to the files directory path, so it needs
	 * its own leading '/' for the directory cut below to work.
	 */
	private String localPath_ ;
	/**
	 * Only one of these two activity fields is set, depending on the constructor. The flag read in
	 * run must match the one that was set.
	 */
	private MainActivity mainParentActivity;
	private NaatNameListViewActivity audioParentActivity;

	/**
	 * For the database download; the caller clears isAudioDownloading before starting.
	 */
	public DownloaderThread(MainActivity inParentActivity, String inUrl) {
		if (inUrl != null) {
			downloadUrl = inUrl;
		}
		mainParentActivity = inParentActivity;
	}
	
	/**
	 * For audio downloads, which need isAudioDownloading set to true while this thread runs.
	 */
	public DownloaderThread(NaatNameListViewActivity inParentActivity, String inUrl, String localPath) {
		if (inUrl != null) {
			downloadUrl = inUrl;
		}
		
		if (localPath != null) {
			localPath_ = localPath; 
		}
		audioParentActivity = inParentActivity;
	}
	

	@Override
	public void run() {

		// Connecting is reported before any network work, so the UI can show an indeterminate
		// dialog with the URL.
		if(MainActivity.isAudioDownloading){
		Message msg = Message.obtain(audioParentActivity.activityHandler,
				MainActivity.MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
		audioParentActivity.activityHandler.sendMessage(msg);
		}
		else
		{
			Message msg = Message.obtain(mainParentActivity.activityHandler,
					MainActivity.MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
			mainParentActivity.activityHandler.sendMessage(msg);
		}

		File file = null;
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;
		try {
			// Create a URL for the desired page
			URL url = new URL(downloadUrl);
			// Open a connection
			URLConnection conn = url.openConnection();
			// With caches off, the response comes from the server rather than a stored copy.
			conn.setUseCaches(false);
			// Extract file name and file length
			int fileLength = conn.getContentLength();
			// The file name is the text after the last '/', e.g. ".../files/Lectures.sqlite" gives
			// "Lectures.sqlite". A URL ending in '/' gives "" and falls back to "file.bin".
			int indexOfLastSlash = url.toString().lastIndexOf('/');
			String fileName = "file.bin";
			if (indexOfLastSlash >= 0) {
				fileName = url.toString().substring(indexOfLastSlash + 1);
			}
			if (fileName.equals("")) {
				fileName = "file.bin";
			}
			// getContentLength returns -1 when the server sends no length, which integer division
			// turns into 0 KB. For example, 5,000,000 bytes gives 4882.
			int fileLengthInKB = fileLength / 1024;

			if(MainActivity.isAudioDownloading){
			// Send message to update UI
			Message msg = Message.obtain(audioParentActivity.activityHandler,
					MainActivity.MESSAGE_DOWNLOAD_STARTED, fileLengthInKB, 0,
					fileName);
			audioParentActivity.activityHandler.sendMessage(msg);
			}
			else
			{
				// Send message to update UI
				Message msg = Message.obtain(mainParentActivity.activityHandler,
						MainActivity.MESSAGE_DOWNLOAD_STARTED, fileLengthInKB, 0,
						fileName);
				mainParentActivity.activityHandler.sendMessage(msg);
			}

			// Get input and output streams
			inStream = new BufferedInputStream(
					conn.getInputStream());

			String filePath = "", dirPath;
			File m_dir;

			if(MainActivity.isAudioDownloading){
				// For example, a files dir of "/data/files" plus "/album/talk.mp3" gives the
				// directory "/data/files/album", which is created below if missing.
				filePath = audioParentActivity.getFilesDir().getPath() + localPath_;
				dirPath = filePath.substring(0, filePath.lastIndexOf('/'));
				Log.d("testing", "download path 111 = " + filePath);
				m_dir = new File(dirPath);
			}
			else
			{
				// This is the same database path MainActivity checks for existence, so completion
				// replaces the file it looks for.
				filePath = mainParentActivity.getDatabasePath(
						MainActivity.DATABASE_NAME).getPath();

				Log.d("testing", "download path = " + filePath);
				m_dir = new File(filePath).getParentFile();
			}


			// If the directory can't be made, the FileOutputStream below fails with
			// FileNotFoundException and the file-not-found error is sent.
			if (!m_dir.exists()) {
				m_dir.mkdirs();
			}
			
			// Written beside the target and moved onto it once whole, so a failed download keeps the old file.
			file = new File(filePath + ".part");
			FileOutputStream fstream = new FileOutputStream(file);

			outStream = new BufferedOutputStream(fstream,
					DOWNLOAD_BUFFER_SIZE);

			byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
			int lengthDownloaded = 0;
			int lengthDownloadedInKB = 0;
			int byteCount = 0;
			// Interruption is checked before each read, so a cancel takes effect at the next
			// chunk; read returns -1 at the end of the stream. For example, three full reads give
			// 12288 bytes, reported as 12 KB.
			while (!this.isInterrupted() && (byteCount = inStream.read(data, 0, data.length)) >= 0) {
				outStream.write(data, 0, byteCount);
				lengthDownloaded += byteCount;
				lengthDownloadedInKB = lengthDownloaded / 1024;
				if(MainActivity.isAudioDownloading){
				// Send message to update UI
				Message msg2 = Message.obtain(
						audioParentActivity.activityHandler, MainActivity.MESSAGE_UPDATE_PROGRESS_BAR,
						lengthDownloadedInKB, 0);
				audioParentActivity.activityHandler.sendMessage(msg2);
				}
				else
				{
					// Send message to update UI
					Message msg2 = Message.obtain(
							mainParentActivity.activityHandler, MainActivity.MESSAGE_UPDATE_PROGRESS_BAR,
							lengthDownloadedInKB, 0);
					mainParentActivity.activityHandler.sendMessage(msg2);
				}
			}

			// cleanup
			outStream.close();
			fstream.close();
			inStream.close();

			// Send appropriate message
			// Download complete if thread wasn't interrupted
			if (!this.isInterrupted()) {
				// Only here does the new content replace the target. An interrupted run goes to
				// the delete below and leaves the target untouched.
				file.renameTo(new File(filePath));
				if(MainActivity.isAudioDownloading){
				Message msg3 = Message.obtain(
						audioParentActivity.activityHandler, MainActivity.MESSAGE_DOWNLOAD_COMPLETE);
				audioParentActivity.activityHandler.sendMessage(msg3);
				}
				else
				{
					Message msg3 = Message.obtain(
							mainParentActivity.activityHandler, MainActivity.MESSAGE_DOWNLOAD_COMPLETE);
					mainParentActivity.activityHandler.sendMessage(msg3);
				}
			} else {
				// Delete file if download was interrupted
				file.delete();
			}

		} catch (MalformedURLException e) {
			
			// The error text travels in msg.obj as a String resource looked up on the activity,
			// and the handler shows it to the user.
			if(MainActivity.isAudioDownloading){
			String errMsg = audioParentActivity.getString(R.string.error_message_bad_url);
			Message msg = Message.obtain(audioParentActivity.activityHandler,
					MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
			audioParentActivity.activityHandler.sendMessage(msg);
			}
			else
			{
				String errMsg = mainParentActivity.getString(R.string.error_message_bad_url);
				Message msg = Message.obtain(mainParentActivity.activityHandler,
						MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
				mainParentActivity.activityHandler.sendMessage(msg);
			}
		} catch (FileNotFoundException e) {
			if(MainActivity.isAudioDownloading){
			String errMsg = audioParentActivity.getString(R.string.error_message_file_not_found);
			Message msg = Message.obtain(audioParentActivity.activityHandler,
					MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
			audioParentActivity.activityHandler.sendMessage(msg);
			}
			else
			{
				String errMsg = mainParentActivity.getString(R.string.error_message_file_not_found);
				Message msg = Message.obtain(mainParentActivity.activityHandler,
						MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
				mainParentActivity.activityHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(MainActivity.isAudioDownloading){
			String errMsg = audioParentActivity.getString(R.string.error_message_general);
			Message msg = Message.obtain(audioParentActivity.activityHandler,
					MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
			audioParentActivity.activityHandler.sendMessage(msg);
			}
			else
			{
				String errMsg = mainParentActivity.getString(R.string.error_message_general);
				Message msg = Message.obtain(mainParentActivity.activityHandler,
						MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg);
				mainParentActivity.activityHandler.sendMessage(msg);
			}
		} finally {
			// close what an error left open, and drop a partial download
			try {
				// An IOException on close is swallowed, so cleanup can't replace the message
				// already sent.
				if (outStream != null) outStream.close();
				if (inStream != null) inStream.close();
			} catch (IOException e) {
			}
			// After a successful rename nothing remains at the .part path, so this only removes
			// what an error or a cancel left behind.
			if (file != null) file.delete();
		}
	}
}
