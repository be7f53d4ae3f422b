package com.galsario.android.weblib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Uploads files as one multipart POST and downloads a file, reporting progress in bytes. Both
 * calls block, so run them off the main thread.
 */
public class FileTransferer {

    public interface TransferListener {
        void onSuccess(String result);

        void onFailure();

        void onProgress(long countBytes);
    }

    private final OkHttpClient client = new OkHttpClient();
    private TransferListener listener;
    private long totalLength;

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    /**
     * Sends the params as form fields and every file (values of files are paths) under key.
     */
    public void upload(String url, String key, Map<String, String> params, Map<String, String> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        final long[] written = {0};
        for (String path : files.values()) {
            final File file = new File(path);
            builder.addFormDataPart(key, file.getName(), new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/octet-stream");
                }

                @Override
                public long contentLength() {
                    return file.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    try (Source source = Okio.source(file)) {
                        long read;
                        while ((read = source.read(sink.buffer(), 8192)) != -1) {
                            sink.flush();
                            written[0] += read;
                            listener.onProgress(written[0]);
                        }
                    }
                }
            });
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                listener.onSuccess(response.body().string());
            } else {
                listener.onFailure();
            }
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }

    /**
     * Saves the file at url in dir under the last segment of its path.
     */
    public void download(String url, String dir) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() != HttpURLConnection.HTTP_OK) {
                listener.onFailure();
                return;
            }
            List<String> segments = response.request().url().pathSegments();
            File file = new File(dir, segments.get(segments.size() - 1));
            setTotalLength(response.body().contentLength());
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long count = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                    listener.onProgress(count);
                }
            }
            listener.onSuccess(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }
}
