/*
 * Holds one conversation's contact name, phone number, optional picture and ordered list of
 * messages, built through chained setters that each return this, and carries it across processes
 * as a Parcelable. writeToParcel and the private Parcel constructor must stay in step: they write
 * and read the name, the number, the bitmap and then the typed message list in that same order.
 * The nested ParcelableSms follows the same rule with its time and text.
 */
package com.dalnonix.sms.parcelable;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages received from one phone number, with the contact's name and picture when known.
 */
public class ParcelableSmsConversation implements Parcelable {
	
	private String				contactName;
	private String				contactPhoneNumber;
	private Bitmap				image;
	/**
	 * Created with the object, so addMessage never meets null and the Parcel constructor can fill
	 * this list in place with readTypedList.
	 */
	private List<ParcelableSms>	messages	= new ArrayList<ParcelableSms>();
	
	public ParcelableSmsConversation() {
	}
	
	/**
	 * Reached only through CREATOR; it reads fields in exactly the order writeToParcel writes
	 * them, so a new field must go at the same place in both.
	 */
	private ParcelableSmsConversation(Parcel in) {
		contactName = in.readString();
		contactPhoneNumber = in.readString();
		// A null image written by writeParcelable reads back as null, so a conversation without a
		// picture survives the round trip.
		image = in.readParcelable(Bitmap.class.getClassLoader());
		in.readTypedList(messages, ParcelableSms.CREATOR);
	}
	
	public String getContactName() {
		return contactName;
	}
	
	public ParcelableSmsConversation setContactName(String contactName) {
		this.contactName = contactName;
		return this;
	}
	
	public String getContactPhoneNumber() {
		return contactPhoneNumber;
	}
	
	public ParcelableSmsConversation setContactPhoneNumber(String contactPhoneNumber) {
		this.contactPhoneNumber = contactPhoneNumber;
		return this;
	}
	
	public Bitmap getImage() {
		return image;
	}
	
	/** Sets the picture of the contact at phoneNumber, which becomes the conversation's number. */
	public ParcelableSmsConversation setImage(String phoneNumber, Bitmap image) {
		this.contactPhoneNumber = phoneNumber;
		this.image = image;
		return this;
	}
	
	public List<ParcelableSms> getMessages() {
		// Returns the field itself, so changes a caller makes to the list change this
		// conversation.
		return messages;
	}
	
	public ParcelableSmsConversation addMessage(ParcelableSms sms) {
		messages.add(sms);
		return this;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contactName);
		dest.writeString(contactPhoneNumber);
		// The flags are passed on to the bitmap's own writeToParcel.
		dest.writeParcelable(image, flags);
		dest.writeTypedList(messages);
	}
	
	public static final Parcelable.Creator<ParcelableSmsConversation> CREATOR = new Parcelable.Creator<ParcelableSmsConversation>() {
		@Override
		public ParcelableSmsConversation createFromParcel(Parcel in) {
			return new ParcelableSmsConversation(in);
		}
		
		@Override
		public ParcelableSmsConversation[] newArray(int size) {
			return new ParcelableSmsConversation[size];
		}
	};
	
	
	/** One message of the conversation: its text and the time it was sent, in ms. */
	public static class ParcelableSms implements Parcelable {
		
		private long	time;
		private String	message;
		
		public ParcelableSms() {
		}
		
		/**
		 * Reads the time and then the text, the order writeToParcel writes them; changing one side
		 * alone misreads every later value.
		 */
		private ParcelableSms(Parcel in) {
			time = in.readLong();
			message = in.readString();
		}
		
		public long getTime() {
			return time;
		}
		
		public ParcelableSms setTime(long time) {
			this.time = time;
			return this;
		}
		
		public String getMessage() {
			return message;
		}
		
		public ParcelableSms setMessage(String message) {
			this.message = message;
			return this;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(time);
			dest.writeString(message);
		}
		
		public static final Parcelable.Creator<ParcelableSms> CREATOR = new Parcelable.Creator<ParcelableSms>() {
			@Override
			public ParcelableSms createFromParcel(Parcel in) {
				return new ParcelableSms(in);
			}
			
			@Override
			public ParcelableSms[] newArray(int size) {
				return new ParcelableSms[size];
			}
		};
		
	}
	
}
