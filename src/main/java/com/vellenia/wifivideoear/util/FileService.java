/*
 * Queues timestamped log lines from any caller and appends them, one per write, on a single
 * low-priority background thread to ear_log.txt in the fixed directory /mnt/sdcard/ear_log. The
 * public saveToSDCard adds the formatted line to a synchronized list and starts the worker thread
 * on its first call only; later calls just enqueue. The worker loops forever: it writes and then
 * removes the head of the list, or sleeps 100 ms when the list is empty.
 */
package com.vellenia.wifivideoear.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FileService {
    private static final String TAG = "FileService";
    private Context mContext;
    /**
     * Pattern gives month and day, time to the second, then milliseconds; the trailing space
     * separates the stamp from the logged text.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("MMdd-HHmmss SSS ");
    
    /**
     * Shared between caller threads, which only add at the end, and the worker, which only reads
     * and removes index 0, so lines are written in the order they were queued.
     */
    List<String> contentList = Collections.synchronizedList(new ArrayList<>());
    
    public FileService(Context context) {
        mContext = context;
    }
    
    Thread mThread = new Thread(new Runnable() {
        
        @Override
        public void run() {
            while (true) {
                if (contentList.size() > 0) {
                    saveToSDCard(mContext, "ear_log.txt", contentList.get(0));
                    contentList.remove(0);
                }else {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }
        }
    });
    
    public void saveToSDCard(String content) {
        contentList.add(sdf.format(new Date())+content+"\n");
        // A Thread can be started only once, and a second start() throws
        // IllegalThreadStateException, so this flag lets only the first call start the worker.
        if (isRunning) {
            return;
        }
        isRunning = true;
        mThread.setPriority(Thread.MIN_PRIORITY);
        mThread.start();
    }
    boolean isRunning = false;
    
    private void saveToSDCard(Context context, String filename, String content) {
        Log.d(TAG, "===saveToSDCard: "+ (content == null) + filename + content);
        FileOutputStream fos= null;
        try {
            // The target path is fixed; the context is used only in the log line below.
            File targetFile =  new File("/mnt/sdcard/ear_log", filename);
            Log.d(TAG, "===saveToSDCard: "+context.getExternalCacheDir()+ "/ear_log");
            if (!targetFile .exists()){
                new File(targetFile.getParent()).mkdirs();
                targetFile.createNewFile();
            }
            // Append mode keeps earlier lines; the stream is opened and closed again for every
            // queued line.
            fos = new FileOutputStream(targetFile, true);// 生成FileOutputStream对象
            Log.d(TAG, "===saveToSDCard: "+content.getBytes());
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (fos != null) {
                try {
                    fos.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
