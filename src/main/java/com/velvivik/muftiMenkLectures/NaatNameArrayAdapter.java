/*
 * Builds the lecture list rows, one per RecordModel, and wires each row's buttons to play,
 * download or delete that lecture's audio. Whether the audio is present is decided at display time
 * from the app's files directory plus the record's local path: a missing file shows stream-play
 * and download, a present file shows local-play and delete. Playing starts
 * AndroidBuildingMusicPlayerActivity with speaker, album, path and row index as extras;
 * downloading starts a DownloaderThread held by the owning activity; deleting asks for
 * confirmation and then redraws the list so the buttons flip back.
 */
package com.velvivik.muftiMenkLectures;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class NaatNameArrayAdapter extends ArrayAdapter {
  /**
   * Reset at the start of each play click from network state or file presence, and read only
   * within that same click.
   */
  boolean moveToPlayActivity_;
  LayoutInflater mInflater;
  List<RecordModel> records;
  /**
   * Typed as the concrete activity so the download listener can store its thread in
   * downloaderThread; it also serves as the Context for dialogs, toasts, intents and the files
   * directory.
   */
  NaatNameListViewActivity myContext_;
  NaatNameArrayAdapter thisAdapter_ = this;

  public NaatNameArrayAdapter(NaatNameListViewActivity context, List<RecordModel> names) {
    super(context, 0, names);
    mInflater = LayoutInflater.from(context);
    records = names;
    this.myContext_ = context;
    Log.e("testing", "testing records" + records.size());
  }

  /**
   * Cached per inflated row as its tag; each button is looked up on first request and then kept,
   * so a recycled row reuses the same references.
   */
  static class ViewHolder {
    TextView tv;
    private View base;
    private ImageButton playButton;
    private ImageButton downloadButton;
    private ImageButton playButton1;
    private ImageButton deleteButton;

    public ViewHolder(View base) {
      this.base = base;
    }

    public ImageButton getPlayButton() {
      if (playButton == null) {
        playButton = (ImageButton) base.findViewById(R.id.playButton);
      }
      return (playButton);
    }

    public ImageButton getPlay1Button() {
      if (playButton1 == null) {
        playButton1 = (ImageButton) base.findViewById(R.id.playButton1);
      }
      return (playButton1);
    }

    public ImageButton getDownloadButton() {
      if (downloadButton == null) {
        downloadButton = (ImageButton) base.findViewById(R.id.downloadButton);
      }
      return (downloadButton);
    }

    public ImageButton getDeleteButton() {
      if (deleteButton == null) {
        deleteButton = (ImageButton) base.findViewById(R.id.deleteButton);
      }
      return (deleteButton);
    }
  }

  public void showDeleteAlert(final RecordModel recordModel) {
    AlertDialog.Builder builder = new AlertDialog.Builder(myContext_);
    builder.setTitle("Confirmation!");
    builder.setMessage("Do you really want to delete the audio file?.");
    builder.setCancelable(true);
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        Log.d("testing", "testing" + recordModel.getNaatName()
            + "--->naat adapter delete clicked");
        // Plain concatenation with no separator, so localPath must begin with a slash: files dir
        // "/data/app/files" plus "/a.mp3" gives "/data/app/files/a.mp3".
        String file =
            myContext_.getFilesDir().getPath()
                + recordModel.getlocalPath();
        Log.d("testing", "download path 111 = " + file);
        File selectedFile = new File(file);
        boolean isDeleted = selectedFile.delete();
        if (isDeleted) {
          // Redrawing makes getView re-test the file, so this row switches back to play and
          // download; when delete returns false, no refresh or message follows, though the dialog
          // still closes.
          thisAdapter_.notifyDataSetChanged();
          Toast.makeText(myContext_, "File successfully deleted.", Toast.LENGTH_SHORT)
              .show();
        }
        dialog.cancel();
      }
    });

    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    });

    AlertDialog alert = builder.create();
    alert.show();
  }

  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;

    // when the view is not recycled, initialize the views
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.activity_naat_name_list_view_row, parent, false);
      holder = new ViewHolder(convertView);
      holder.tv = (TextView) convertView.findViewById(R.id.naatNameRowtextView);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    final RecordModel recordModel = records.get(position);
    holder.tv.setText(recordModel.getNaatName());
    Log.d("testing", "testing----->" + recordModel.getNaatName());
    // Final copy of the position so the listeners below can capture it and send it as a string
    // extra.
    final int selectedIndex = position;

    String file =
        this.myContext_.getFilesDir().getPath()
            + recordModel.getlocalPath();
    File f = new File(file);
    // Both branches set all four visibilities because a recycled row keeps whatever its previous
    // record left.
    if (!f.exists()) {
      holder.getPlayButton().setVisibility(View.VISIBLE);
      holder.getDownloadButton().setVisibility(View.VISIBLE);
      holder.getPlay1Button().setVisibility(View.GONE);
      holder.getDeleteButton().setVisibility(View.GONE);
    } else {
      holder.getPlayButton().setVisibility(View.GONE);
      holder.getDownloadButton().setVisibility(View.GONE);
      holder.getPlay1Button().setVisibility(View.VISIBLE);
      holder.getDeleteButton().setVisibility(View.VISIBLE);
    }

    // Listeners are replaced on every getView so a recycled row acts on its current record, not
    // the one it showed before.
    holder.getPlayButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        moveToPlayActivity_ = false;
        // Playing is allowed when a connection is reported, for streaming, or when the file is
        // already on disk; otherwise only a toast appears.
        if (NaatUtil.getInstance(myContext_).isConnectingToInternet()) {
          moveToPlayActivity_ = true;
        } else {
          String file =
              myContext_.getFilesDir().getPath()
                  + recordModel.getlocalPath();
          File f = new File(file);
          if (f.exists()) {
            moveToPlayActivity_ = true;
          }
        }
        if (moveToPlayActivity_) {
        	
        	Toast.makeText(myContext_, "Loading... : "+ recordModel.getNaatName() , Toast.LENGTH_LONG).show();
        	
          Log.d("testing", "testing" + recordModel.getNaatName()
              + "--->naat adapter play clicked");

          Intent intent = new Intent(myContext_, AndroidBuildingMusicPlayerActivity.class);

          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN,
              recordModel.getNaatKhawan());
          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM,
              recordModel.getAlbums());
          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH,
              recordModel.getlocalPath());
          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_SELECTED_INDEX,
              Integer.toString(selectedIndex));
          myContext_.startActivity(intent);
          
        } else {
          Toast.makeText(myContext_, "Connect to internet to stream / download.",
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    // Same rule as the stream-play button without the loading toast; the file check is repeated at
    // click time, since the file may have gone after the row was drawn.
    holder.getPlay1Button().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        moveToPlayActivity_ = false;
        if (NaatUtil.getInstance(myContext_).isConnectingToInternet()) {
          moveToPlayActivity_ = true;
        } else {
          String file =
              myContext_.getFilesDir().getPath()
                  + recordModel.getlocalPath();
          File f = new File(file);
          if (f.exists()) {
            moveToPlayActivity_ = true;
          }
        }
        if (moveToPlayActivity_) {
          Log.d("testing", "testing" + recordModel.getNaatName()
              + "--->naat adapter play clicked");

          Intent intent = new Intent(myContext_, AndroidBuildingMusicPlayerActivity.class);

          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN,
              recordModel.getNaatKhawan());
          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM,
              recordModel.getAlbums());
          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH,
              recordModel.getlocalPath());
          intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_SELECTED_INDEX,
              Integer.toString(selectedIndex));
          myContext_.startActivity(intent);
        } else {
          Toast.makeText(myContext_, "Connect to internet to stream / download.",
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    holder.getDownloadButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (NaatUtil.getInstance(myContext_).isConnectingToInternet()) {
          Log.d("testing", "testing" + recordModel.getNaatName()
              + "--->naat adapter download clicked");
          // Raises the static MainActivity flag and keeps the thread on the activity before
          // starting it; the thread receives the activity plus the record's server and local
          // paths.
          MainActivity.isAudioDownloading = true;
          DownloaderThread dt =
              new DownloaderThread(myContext_, recordModel.getServerPath(),
                  recordModel.getlocalPath());
          myContext_.downloaderThread = dt;
          dt.start();
        } else {
          // notify user that this app requires an Internet
          // connection.
          Toast.makeText(myContext_, "Connect to internet to stream / download.",
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Deletion happens only on Yes in showDeleteAlert; No, or dismissing the cancelable
        // dialog, just closes it.
        showDeleteAlert(recordModel);
      }
    });


    return convertView;
  }
}
