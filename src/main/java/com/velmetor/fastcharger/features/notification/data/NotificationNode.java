/*
 * Carries the fields of one status-bar notification across Binder as a Parcelable, for use by
 * NotificationCallback. writeToParcel and the Parcel constructor form a pair. Each nullable field
 * is preceded by an int flag, 1 for present and 0 for absent, and the reader uses that flag to
 * decide whether to read the field or leave it null. Nodes built from a StatusBarNotification get
 * their values from NotificationNodeMapper.
 */
package com.velmetor.fastcharger.features.notification.data;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * Wire order is seven flagged text fields, id, postTime, then flagged contentIntent and largeIcon.
 * The Parcel constructor must read in exactly this order.
 */
public class NotificationNode implements Parcelable {

	public int id;

	public CharSequence packageName;
	public CharSequence title;

	public CharSequence text;
	public CharSequence tag;
	public CharSequence key;
	public CharSequence ticker;
	public CharSequence summary;

	public PendingIntent contentIntent;
	/**
	 * Not written to the parcel, so a node rebuilt from a Parcel always has it null.
	 */
	public Bitmap bigPicture;
	public Bitmap largeIcon;
	public long postTime;

	@Override
	public int describeContents() {
		// Reports no file descriptors among the contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		if (packageName != null) {
			parcel.writeInt(1);
			// Text fields pass the caller's flags on; contentIntent and largeIcon below are always
			// written with 0.
			TextUtils.writeToParcel(packageName, parcel, flags);
		} else {
			parcel.writeInt(0);
		}

		if (title != null) {
			parcel.writeInt(1);
			TextUtils.writeToParcel(title, parcel, flags);
		} else {
			parcel.writeInt(0);
		}

		if (text != null) {
			parcel.writeInt(1);
			TextUtils.writeToParcel(text, parcel, flags);
		} else {
			parcel.writeInt(0);
		}

		if (tag != null) {
			parcel.writeInt(1);
			TextUtils.writeToParcel(tag, parcel, flags);
		} else {
			parcel.writeInt(0);
		}

		if (key != null) {
			parcel.writeInt(1);
			TextUtils.writeToParcel(key, parcel, flags);
		} else {
			parcel.writeInt(0);
		}

		if (ticker != null) {
			parcel.writeInt(1);
			TextUtils.writeToParcel(ticker, parcel, flags);
		} else {
			parcel.writeInt(0);
		}

		if (summary != null) {
			parcel.writeInt(1);
			TextUtils.writeToParcel(summary, parcel, flags);
		} else {
			parcel.writeInt(0);
		}

		// id and postTime are written without a flag because primitives cannot be null.
		parcel.writeInt(id);

		parcel.writeLong(postTime);

		if (contentIntent != null) {
			parcel.writeInt(1);
			contentIntent.writeToParcel(parcel, 0);
		} else {
			parcel.writeInt(0);
		}

		if (largeIcon != null) {
			parcel.writeInt(1);
			largeIcon.writeToParcel(parcel, 0);
		} else {
			parcel.writeInt(0);
		}
	}

	/**
	 * Used by NotificationCallbackStub to rebuild single nodes and typed lists.
	 */
	public static final Creator<NotificationNode> CREATOR = new Creator<NotificationNode>() {
		@Override
		public NotificationNode createFromParcel(Parcel parcel) {
			return new NotificationNode(parcel);
		}

		@Override
		public NotificationNode[] newArray(int size) {
			return new NotificationNode[size];
		}
	};

	protected NotificationNode(Parcel in) {
		// Each readInt consumes the presence flag written by writeToParcel; skipping or reordering
		// a read misaligns every field after it.
		if (in.readInt() != 0) {
			this.packageName = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
		if (in.readInt() != 0) {
			this.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
		if (in.readInt() != 0) {
			this.text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
		if (in.readInt() != 0) {
			this.tag = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
		if (in.readInt() != 0) {
			this.key = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
		if (in.readInt() != 0) {
			this.ticker = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}
		if (in.readInt() != 0) {
			this.summary = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
		}

		this.id = in.readInt();
		this.postTime = in.readLong();

		if (in.readInt() != 0) {
			this.contentIntent = PendingIntent.CREATOR.createFromParcel(in);
		}

		if (in.readInt() != 0) {
			this.largeIcon = Bitmap.CREATOR.createFromParcel(in);
		}
	}

	/**
	 * All fields are filled by NotificationNodeMapper from the given notification.
	 */
	public NotificationNode(StatusBarNotification sbn) {
		NotificationNodeMapper.populate(this, sbn);
	}
}
