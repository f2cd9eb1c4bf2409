/*
 * Carries one download's state across process boundaries as a Parcelable. The manager updates the
 * public fields in place while downloading, and a parcel holds a snapshot of them in a fixed
 * order: url, fileName, length, total, status.
 */
package com.raltania.fmplayer_tablet.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download: its URL, the file name it is saved under (the URL's last path segment), the bytes
 * downloaded so far, the total (0 while unknown) and its state.
 */
public class DownloadFile implements Parcelable {
	/**
	 * Status values travel as plain ints, so each number must mean the same on both ends of a
	 * parcel.
	 */
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_STOPPED = 2;
	public static final int STATUS_FAILED = 3;
	public static final int STATUS_LOADED = 4;

	public String url;
	public String fileName;
	public long length;
	public long total;
	public int status;

	public DownloadFile(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	protected DownloadFile(Parcel in) {
		url = in.readString();
		fileName = in.readString();
		length = in.readLong();
		total = in.readLong();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// read back in the same order by DownloadFile(Parcel)
		dest.writeString(url);
		dest.writeString(fileName);
		dest.writeLong(length);
		dest.writeLong(total);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
		@Override
		public DownloadFile createFromParcel(Parcel in) {
			return new DownloadFile(in);
		}

		@Override
		public DownloadFile[] newArray(int size) {
			return new DownloadFile[size];
		}
	};
}
