/*
 * Holds one photo's media id, comparison key and taken time, plus its path split into folder and
 * file name, and a second path split the same way. It is Serializable so that lists of items can
 * travel in a Bundle.
 */
package cn.net.cylanix.autocamera;

import java.io.Serializable;

public class PhotoItem implements Serializable {

	private long imageId;
	
	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

	private long key;
	private String dirPath;
	private String fileName;
	private long dateTaken;
	private String altDirPath;
	private String altFileName;

	 
	/**
	 * Splits at the last slash and keeps the slash on the folder: /sdcard/autoCamera/a.jpg gives
	 * /sdcard/autoCamera/ and a.jpg. A path with no slash changes nothing.
	 */
	public void setPath(String path) {
		int index = path.lastIndexOf('/');
		if (index != -1) {
			dirPath = path.substring(0, index + 1);
			fileName = path.substring(index + 1);
		}
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	 
	public void setAltPath(String path) {
		int index = path.lastIndexOf('/');
		if (index != -1) {
			altDirPath = path.substring(0, index + 1);
			altFileName = path.substring(index + 1);
		}
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDateTaken(long dateTaken) {
		this.dateTaken = dateTaken;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFullPath() {
		// Returns an empty string rather than null until both parts are stored.
		if (dirPath == null || fileName == null)
			return "";
		return dirPath + fileName;
	}

	//Set by _id+datetaken
	@Override
	public boolean equals(Object o) {
		// Two items with the same key are equal whatever their paths or ids.
		PhotoItem photoItem = (PhotoItem) o;
		return this.getKey() == photoItem.getKey();
	}

	public String getAltFullPath() {
		if (altDirPath == null || altFileName == null)
			return "";
		return altDirPath + altFileName;
	}

	public long getDateTaken() {
		return dateTaken;
	}
}
