/*
 * Mutable holder for one lecture's database values, filled through setters and read by the
 * screens. Fields left unset keep Java defaults: 0 for naatID and null for the strings.
 */
package com.velvivik.muftiMenkLectures;

/**
 * One lecture row of naatTable.
 */
public class RecordModel {

	private int naatID;
	private String naatName;
	private String naatKhawan;
	private String serverPath;
	/**
	 * Relative to the app files directory, beginning with a slash, such as
	 * "/lectures/prophets-2.wav".
	 */
	private String localPath;
	/**
	 * Holds the album name. The album list and the lecture list intents read it from here.
	 */
	private String albums;

	public int getNaatID() {
		return naatID;
	}

	public void setNaatID(int naatID) {
		this.naatID = naatID;
	}

	public String getNaatName() {
		return naatName;
	}

	public void setNaatName(String naatName) {
		this.naatName = naatName;
	}

	public String getNaatKhawan() {
		return naatKhawan;
	}

	public void setNaatKhawan(String naatKhawan) {
		this.naatKhawan = naatKhawan;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getlocalPath() {
		return localPath;
	}

	public void setlocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getAlbums() {
		return albums;
	}

	public void setAlbums(String albums) {
		this.albums = albums;
	}
}
