/*
 * Receives a download result as an RxJava observer and turns onNext and onError into the
 * onDownLoadSuccess and onDownLoadFail callbacks that subclasses implement, while completion is
 * ignored. saveFile is a separate helper a subclass calls itself to stream a ResponseBody to disk,
 * feeding onProgress on the calling thread.
 */
package com.mironix.family.network.common;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * FileDownLoadObserver 文件下载观察者
 */

public abstract class FileDownLoadObserver<T> extends DefaultObserver<T> {
    public abstract void onDownLoadSuccess(T responseBody);

    public abstract void onDownLoadFail(Throwable throwable);

    public abstract void onProgress(int progress, long current, long total);

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T responseBody) {
        onDownLoadSuccess(responseBody);
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(e);
    }

    /**
     * Copies the body in 2048-byte chunks to destFileDir/destFileName, creating the directory
     * first and overwriting any existing file; read or write failures propagate as IOException,
     * while failures closing either stream are only printed.
     */
    public File saveFile(ResponseBody body, String destFileDir, String destFileName) throws IOException {

        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        long readLength = 0;
        try {
            is = body.byteStream();

            long total = body.contentLength();

            File file = new File(destFileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(file, destFileName);
            fos = new FileOutputStream(file1);
            while ((len = is.read(buf)) != -1) {
                readLength += len;
                fos.write(buf, 0, len);
                // Percent is computed in long before the int cast so readLength*100 cannot
                // overflow an int; e.g. 2048 bytes read of 10000 gives 204800/10000 = 20. An
                // unknown (-1) or zero length gives -1.
                onProgress(total > 0 ? (int) ((readLength * 100) / total) : -1, readLength, total);
            }
            fos.flush();
            // 下载完成
            return file1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
