/*
 * Declares the six events the download manager pushes to its listeners and implements their binder
 * transport by hand. Proxy, on the sending side, writes each call into a parcel under a
 * transaction code from 0x01 to 0x06. Stub, on the receiving side, checks the interface token in
 * onTransact, reads the arguments back and calls the matching method. Both sides must agree on the
 * codes, on DESCRIPTOR and on the argument order, so a change on one side has to be made on the
 * other.
 */
package com.raltania.fmplayer_tablet.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What IDownloadManager reports to its registered callbacks, in the same hand-written binder form
 * as IDownloadManager.
 */
public interface ICallback extends IInterface{
	public abstract void onDownloadFileStatusChanged(DownloadFile file) throws RemoteException;
	public abstract void onDownloadFileRemove(DownloadFile file) throws RemoteException;
	public abstract void onDownloadFileAdd(DownloadFile file) throws RemoteException;
	public abstract void onProgress(String url, long downloadLength, long totalLength, int percentage) throws RemoteException;
	public abstract void onDownloadSuccess(String url) throws RemoteException;
	public abstract void onDownloadFailed(String url, int reasonCode, int statusCode) throws RemoteException;

	public static abstract class Stub extends Binder implements ICallback{
		// The same descriptor in attachInterface, queryLocalInterface, writeInterfaceToken and
		// enforceInterface.
		private static final String DESCRIPTOR = "com.raltania.fmplayer_tablet.download.ICallback";

		public Stub(){
			// Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
			// finds it and asInterface skips the proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null, a binder of this process the Stub itself, any other a Proxy.
		 */
		public static ICallback asInterface(IBinder obj){
			if(obj == null){
				return null;
			}
			IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
			if(queryLocalInterface != null && (queryLocalInterface instanceof ICallback)){
				return (ICallback) queryLocalInterface;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch(code){
			// Answers the framework's own query for the interface name.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case 0x01:
				// A parcel whose token is not DESCRIPTOR throws a SecurityException here, before
				// any argument is read.
				data.enforceInterface(DESCRIPTOR);
				this.onDownloadFileStatusChanged(readFile(data));
				// Tells the caller's reply.readException that the call returned normally.
				reply.writeNoException();
				return true;
			case 0x02:
				data.enforceInterface(DESCRIPTOR);
				this.onDownloadFileRemove(readFile(data));
				reply.writeNoException();
				return true;
			case 0x03:
				data.enforceInterface(DESCRIPTOR);
				this.onDownloadFileAdd(readFile(data));
				reply.writeNoException();
				return true;
			case 0x04:
				data.enforceInterface(DESCRIPTOR);
				// read in the order Proxy.onProgress wrote them
				this.onProgress(data.readString(), data.readLong(), data.readLong(), data.readInt());
				reply.writeNoException();
				return true;
			case 0x05:
				data.enforceInterface(DESCRIPTOR);
				this.onDownloadSuccess(data.readString());
				reply.writeNoException();
				return true;
			case 0x06:
				data.enforceInterface(DESCRIPTOR);
				this.onDownloadFailed(data.readString(), data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			}
			// Binder's default handles the framework's other codes and returns false for unknown
			// ones.
			return super.onTransact(code, data, reply, flags);
		}

		/** A file travels as a presence int and then its fields; 0 means null. */
		private static DownloadFile readFile(Parcel data){
			return data.readInt() != 0 ? DownloadFile.CREATOR.createFromParcel(data) : null;
		}

		/**
		 * Sending side of a remote ICallback. It holds only the IBinder, and each call blocks
		 * until the other side has run the method, because transact is called with flags 0 rather
		 * than one-way.
		 */
		private static class Proxy implements ICallback{
			private IBinder remote;

			Proxy(IBinder binder){
				remote = binder;
			}
			@Override
			public IBinder asBinder() {
				return remote;
			}
			@Override
			public void onDownloadFileStatusChanged(DownloadFile file) throws RemoteException {
				sendFile(0x01, file);
			}
			@Override
			public void onDownloadFileRemove(DownloadFile file) throws RemoteException {
				sendFile(0x02, file);
			}
			@Override
			public void onDownloadFileAdd(DownloadFile file) throws RemoteException {
				sendFile(0x03, file);
			}
			/**
			 * Shared by the three file events, which differ only in code; the layout written here
			 * must stay the one readFile expects.
			 */
			private void sendFile(int code, DownloadFile file) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					if(file != null){
						data.writeInt(1);
						file.writeToParcel(data, 0);
					}else{
						data.writeInt(0);
					}
					remote.transact(code, data, reply, 0);
					// Rethrows on this side any exception the receiving Stub wrote into the reply.
					reply.readException();
				}finally{
					// Recycled in finally, so the pooled parcels are returned even when transact
					// throws.
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public void onProgress(String url, long downloadLength, long totalLength, int percentage)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					// Two longs and then an int; writing an int where a long is read would shift
					// every later value.
					data.writeLong(downloadLength);
					data.writeLong(totalLength);
					data.writeInt(percentage);
					remote.transact(0x04, data, reply, 0);
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public void onDownloadSuccess(String url) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					remote.transact(0x05, data, reply, 0);
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public void onDownloadFailed(String url, int reasonCode, int statusCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(url);
					// reasonCode goes before statusCode, the order in which case 0x06 passes them
					// on.
					data.writeInt(reasonCode);
					data.writeInt(statusCode);
					remote.transact(0x06, data, reply, 0);
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
