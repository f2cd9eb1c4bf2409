/*
 * Defines the Binder contract for a download service: callers start, stop and remove downloads by
 * url, prune by a list of names, read in-progress and finished DownloadFile lists, and register
 * ICallback listeners. Stub is the service side; it attaches itself as the local interface and, in
 * onTransact, turns each transaction code back into a call on the abstract methods. asInterface
 * gives a caller either that local object or a Proxy that packs the arguments into a Parcel and
 * sends them under the matching code. For every code, the order Proxy writes values must equal the
 * order onTransact reads them.
 */
package com.raltania.fmplayer_tablet.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Each method declares RemoteException because, through Proxy, it runs as a blocking cross-process
 * transaction.
 */
public interface IDownloadManager extends IInterface{
	public abstract boolean start(String url) throws RemoteException;
	public abstract boolean startAll() throws RemoteException;
	public abstract boolean stop(String url) throws RemoteException;
	public abstract boolean stopAll() throws RemoteException;
	/**
	 * deleteFile crosses the process boundary as an int, 1 for true and 0 for false.
	 */
	public abstract boolean remove(String url, boolean deleteFile) throws RemoteException;
	public abstract boolean removeAll(boolean deleteFile) throws RemoteException;
	/**
	 * Returns nothing, so the matching transaction carries no result after the exception header.
	 */
	public abstract void removeNotIn(List<String> names)throws RemoteException;
	public abstract List<DownloadFile> getLoadingFiles()throws RemoteException;
	public abstract List<DownloadFile> getLoadedFiles() throws RemoteException;
	
	/**
	 * The callback travels as its binder; a null callback is written as a null binder.
	 */
	public abstract void registerICallback(ICallback callback) throws RemoteException;
	public abstract void unregisterICallback(ICallback callback) throws RemoteException;
	
	/**
	 * A service implements the abstract methods by extending this class and returns it as its
	 * binder.
	 */
	public static abstract class Stub extends Binder implements IDownloadManager{
		public Stub(){
			// Registering this object under the descriptor lets queryLocalInterface find it when
			// caller and service share a process.
			this.attachInterface(this, "com.raltania.fmplayer_tablet.download.IDownloadManager");
		}
		
		/**
		 * Returns null for a null binder, the object itself for a same-process binder (so calls
		 * skip parceling), and a new Proxy otherwise.
		 */
		public static IDownloadManager asInterface(IBinder obj){
			if(obj == null){
				return null;
			}
			IInterface queryLocalInterface = obj.queryLocalInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
			// The instanceof check keeps an object registered under the same descriptor but of
			// another type from being cast.
			if(queryLocalInterface != null && (queryLocalInterface instanceof IDownloadManager)){
				return (IDownloadManager) queryLocalInterface;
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
			// Every known case checks the interface token first, then reads arguments, calls the
			// method, writes the no-exception header and then any result. enforceInterface throws
			// SecurityException when the token does not match.
			switch(code){
			// Descriptor queries are answered without checking a token, since the caller sends
			// none.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.raltania.fmplayer_tablet.download.IDownloadManager");
				return true;
			case 0x01:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				boolean result = this.start(data.readString());
				reply.writeNoException();
				// A boolean result goes back as an int: true becomes 1, and Proxy treats any
				// nonzero value as true.
				reply.writeInt(result?1:0);
				return true;
			}
			case 0x02:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				boolean result = this.startAll();
				reply.writeNoException();
				reply.writeInt(result?1:0);
				return true;
			}
			case 0x03:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				boolean result = this.stop(data.readString());
				reply.writeNoException();
				reply.writeInt(result?1:0);
				return true;
			}
			case 0x04:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				boolean result = this.stopAll();
				reply.writeNoException();
				reply.writeInt(result?1:0);
				return true;
			}case 0x05:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				// The url is read first and then the deleteFile int, matching the write order in
				// Proxy.remove.
				boolean result = this.remove(data.readString(),data.readInt()!=0);
				reply.writeNoException();
				reply.writeInt(result?1:0);
				return true;
			}
			case 0x06:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				// Only the deleteFile int is read here, matching Proxy.removeAll, which writes
				// nothing else.
				boolean result = this.removeAll(data.readInt()!=0);
				reply.writeNoException();
				reply.writeInt(result?1:0);
				return true;
			}
			case 0x07:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				// createStringArrayList rebuilds the list that Proxy wrote with writeStringList.
				this.removeNotIn(data.createStringArrayList());
				reply.writeNoException();
				return true;
			}
			case 0x08:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				List<DownloadFile> loadingFiles = this.getLoadingFiles();
				reply.writeNoException();
				// Each DownloadFile is written through its Parcelable code; Proxy reads them back
				// with DownloadFile.CREATOR, so both must agree on the field layout.
				reply.writeTypedList(loadingFiles);
				return true;
			}
			case 0x09:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				List<DownloadFile> loadedFiles = this.getLoadedFiles();
				reply.writeNoException();
				reply.writeTypedList(loadedFiles);
				return true;
			}
			case 0x0a:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				// The binder read here is turned back into an ICallback, either the local object
				// or a proxy to the caller's callback.
				this.registerICallback(ICallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			case 0x0b:{
				data.enforceInterface("com.raltania.fmplayer_tablet.download.IDownloadManager");
				this.unregisterICallback(ICallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		// 远程调用的代理端，通过 IBinder 转发每个方法
		private static class Proxy implements IDownloadManager{
			/**
			 * Binder of the service; every call is sent through it and asBinder returns it.
			 */
			private IBinder remote;

			Proxy(IBinder binder){
				remote = binder;
			}
			@Override
			public IBinder asBinder() {
				return remote;
			}
			@Override
			public void registerICallback(ICallback callback)
					throws RemoteException {
				// Both parcels come from the pool and are recycled in finally, so they go back
				// even when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					// The token must be written first because onTransact checks it before reading
					// any argument.
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					data.writeStrongBinder(callback != null?callback.asBinder():null);
					// Flags of 0 make the call synchronous, so the reply is filled before transact
					// returns.
					remote.transact(0x0a, data, reply, 0);
					// readException rethrows an exception the service reported; it must come
					// before reading a result because the reply starts with that header.
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public void unregisterICallback(ICallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					data.writeStrongBinder(callback != null?callback.asBinder():null);
					remote.transact(0x0b, data, reply, 0);
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public boolean start(String url) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					// The url is the only argument; the service reads it with readString in the
					// same position.
					data.writeString(url);
					remote.transact(0x01, data, reply, 0);
					reply.readException();
					return 0!=reply.readInt();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public boolean startAll() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					remote.transact(0x02, data, reply, 0);
					reply.readException();
					// A reply int of 0 gives false; 1, or any other nonzero value, gives true.
					return reply.readInt()!=0;
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public boolean stop(String url) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					data.writeString(url);
					remote.transact(0x03, data, reply, 0);
					reply.readException();
					return reply.readInt()!=0;
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public boolean stopAll() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					remote.transact(0x04, data, reply, 0);
					reply.readException();
					return reply.readInt()!=0;
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public boolean remove(String url, boolean deleteFile)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					data.writeString(url);
					// deleteFile is written after the url because the service reads the string
					// first.
					data.writeInt(deleteFile?1:0);
					remote.transact(0x05, data, reply, 0);
					reply.readException();
					return 0!=reply.readInt();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public boolean removeAll(boolean deleteFile) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					// Only the flag is sent; removal applies to every entry the service holds.
					data.writeInt(deleteFile?1:0);
					remote.transact(0x06, data, reply, 0);
					reply.readException();
					return 0!=reply.readInt();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public void removeNotIn(List<String> names) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					// writeStringList sends the names in list order; the service rebuilds them
					// with createStringArrayList.
					data.writeStringList(names);
					remote.transact(0x07, data, reply, 0);
					reply.readException();
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public List<DownloadFile> getLoadingFiles() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					remote.transact(0x08, data, reply, 0);
					reply.readException();
					// createTypedArrayList builds new DownloadFile objects from the reply, so
					// changes to them do not reach the service's list.
					return reply.createTypedArrayList(DownloadFile.CREATOR);
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
			@Override
			public List<DownloadFile> getLoadedFiles() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try{
					data.writeInterfaceToken("com.raltania.fmplayer_tablet.download.IDownloadManager");
					remote.transact(0x09, data, reply, 0);
					reply.readException();
					// Same decoding as getLoadingFiles, but for the finished-file list sent under
					// code 0x09.
					return reply.createTypedArrayList(DownloadFile.CREATOR);
				}finally{
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
