/*
 * Redeclares the six ICallback events (failure, progress, status change, success, file add and
 * remove) as the listener type that DownloadManager registers and unregisters.
 */
package com.raltania.fmplayer_tablet.download;

public interface DownloadListener extends ICallback{

      @Override
      void onDownloadFailed(String url, int reasonCode, int statusCode);

      @Override
      void onProgress(String url, long downLoadLength, long totalLength, int percentage);

      @Override
      void onDownloadFileStatusChanged(DownloadFile file);

      @Override
      void onDownloadSuccess(String url);

      @Override
      void onDownloadFileAdd(DownloadFile file);

      @Override
      void onDownloadFileRemove(DownloadFile file);
}
