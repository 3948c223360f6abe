package com.mironix.family.network.request;

import com.mironix.family.network.common.FileUploadObserver;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体：分块写出文件，并通过观察者的 onProgress 报告进度（百分比、已写字节、总字节）
 */
public class UploadFileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 8192;

    private final File mFile;
    private final FileUploadObserver<ResponseBody> mObserver;

    public UploadFileRequestBody(File file, FileUploadObserver<ResponseBody> observer) {
        mFile = file;
        mObserver = observer;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        try (Source source = Okio.source(mFile)) {
            long read;
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                written += read;
                sink.flush();
                mObserver.onProgress((int) (written * 100 / total), written, total);
            }
        }
    }
}
