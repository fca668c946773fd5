/*
 * Carries a message id and an int sending status across processes as a Parcelable. writeToParcel
 * writes the long id and then the int status, and the private Parcel constructor used by CREATOR
 * reads them back in that order, so the two must change together.
 */
package com.dalnonix.sms.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The sending status of the message with the given id.
 */
public class ParcelableSmsStatus implements Parcelable {
	
	private long	id;
	/**
	 * Kept as a raw int; this class gives its values no meaning.
	 */
	private int		status;
	
	public ParcelableSmsStatus() {
	}
	
	private ParcelableSmsStatus(Parcel in) {
		id = in.readLong();
		status = in.readInt();
	}
	
	public long getId() {
		return id;
	}
	
	public ParcelableSmsStatus setId(long id) {
		this.id = id;
		return this;
	}
	
	public int getStatus() {
		return status;
	}
	
	public ParcelableSmsStatus setStatus(int status) {
		this.status = status;
		return this;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeInt(status);
	}
	
	public static final Parcelable.Creator<ParcelableSmsStatus> CREATOR = new Parcelable.Creator<ParcelableSmsStatus>() {
		@Override
		public ParcelableSmsStatus createFromParcel(Parcel in) {
			return new ParcelableSmsStatus(in);
		}
		
		@Override
		public ParcelableSmsStatus[] newArray(int size) {
			return new ParcelableSmsStatus[size];
		}
	};
	
}
