/*
 * Runs uploads and downloads through one FileTransferer on background threads and reports the
 * outcome to a Handler as JSON text holding an operation id and a result. The constructor installs
 * a single listener that reads the current message codes. startUpload and startDownload each
 * overwrite those codes before starting their thread, so the codes in a callback come from
 * whichever start method ran last. An upload keeps only local paths that resolve inside the app
 * file directory and sums their sizes to give the total used for progress.
 */
package com.galsario.android.weblib;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.galsario.android.mylib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传下载线程
 */
public class FileUploadTask {

    private final static String TAG = FileUploadTask.class.getSimpleName();

    private UploadFile uploadFile;
    private Context context;
    private Handler handler;
    /**
     * One transferer serves both directions; the total length set in startUpload is the divisor
     * for every progress percentage.
     */
    private FileTransferer transferer;

    /**
     * The upload codes are 1018 to 1020 and the download codes are 1022 to 1024; listener
     * callbacks read these fields when they fire.
     */
    private int successWhat;
    private int failureWhat;
    private int progressWhat;

    public FileUploadTask(final Handler handler, Context context, UploadFile file){
        this.context = context;
        this.handler = handler;
        this.uploadFile = file;
        transferer = new FileTransferer();
        transferer.setListener(new FileTransferer.TransferListener() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "success");
                try {
                    JSONObject object = new JSONObject();
                    object.put("opid", uploadFile.getSuccessOpid());
                    object.put("result", result);
                    // The transferer's result string is forwarded unchanged, paired with the
                    // success operation id.
                    handler.sendMessage(MessageFactory.createMessage(successWhat, object.toString()));
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Log.e(TAG, "failure");
                try {
                    JSONObject object = new JSONObject();
                    object.put("opid", uploadFile.getFailOpid());
                    // Failures carry only the literal "failure", with no detail from the
                    // transferer.
                    object.put("result", "failure");
                    handler.sendMessage(MessageFactory.createMessage(failureWhat, object.toString()));
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long countBytes) {
                Log.e(TAG, "progress " + countBytes);
                try {
                    JSONObject object = new JSONObject();
                    object.put("opid", uploadFile.getStatusOpid());
                    // The listener reports cumulative bytes as a percentage of the stored total,
                    // for example 512 of 2048 bytes gives "25".
                    object.put("result", formatProgress(countBytes,transferer.getTotalLength()));
                    handler.sendMessage(MessageFactory.createMessage(progressWhat, object.toString()));
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    //启动上传处理
    public void startUpload(){

        successWhat = 1018;
        failureWhat = 1019;
        progressWhat = 1020;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取上传的文件
                Map<String,String> uploadPictures = new HashMap<>();
                //得到所有的上传文件的大小
                long totalBytes = 0;
                File baseDir = new File(String.valueOf(FileUtils.getFileDir(context)));
                for(String picturePath : uploadFile.getLocalIds()) {
                    String uploadPicture = FileUtils.getFileDir(context) + File.separator + picturePath;
                    // Entries are relative to the file directory, and one such as "../x" that
                    // resolves outside it is dropped and left out of totalBytes.
                    if(!isInsideDir(baseDir, new File(uploadPicture))) {
                        Log.e(TAG, "skip file outside of file dir");
                        continue;
                    }
                    // Keyed by the relative path as given, with the full path as the value.
                    uploadPictures.put(picturePath, uploadPicture);
                    totalBytes += new File(uploadPicture).length();
                }

                //设定上传文件大小
                transferer.setTotalLength(totalBytes);

                //上传处理
                transferer.upload(uploadFile.getServerURL(),
                        uploadFile.getInputName(),
                        uploadFile.getStringParams(),
                        uploadPictures);
            }
        }).start();
    }

    //启动下载
    public void startDownload(){
        successWhat = 1022;
        failureWhat = 1023;
        progressWhat = 1024;

        // Only the first entry is used, as the URL. An empty list makes get(0) throw on the worker
        // thread.
        final List<String> urls = uploadFile.getLocalIds();

        new Thread(new Runnable() {
            @Override
            public void run() {
                transferer.download(urls.get(0), FileUtils.getFileDir(context));
            }
        }).start();
    }


    /**
     * Canonical paths resolve ".." and links. The trailing separator keeps a sibling such as
     * "/a/files2" from matching base "/a/files", and the base itself never matches. An IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File base, File file){
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        }catch(IOException e){
            return false;
        }
    }

    private String formatProgress(long progress, long total){
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);

        // For example, 1 of 3 bytes gives 33.333…, formatted as "33.33" with the default locale's
        // separators.
        return nf.format(((double)(progress)/total)*100);
    }
}
