/*
 * Creates empty temporary files to record video or audio into and returns their file Uris, and
 * takes a still frame from a finished video. Both init methods choose the same folder: the
 * directory named by the "saveFile" property under external storage when it is mounted, otherwise
 * the activity's cache directory. Each call overwrites the static videoFile or audioFile and the
 * shared uri, so those fields refer to the latest file created.
 */
package com.dravevel.android.emergentpro.collect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import com.dravevel.android.emergentpro.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import z.com.basic.Log;

/**
 * 功能：视频与音频文件路径及视频缩略图
 */
public class AddVideoAndAudio {

    private static boolean isSDCard = false;
    private static File filePath;
    public static File videoFile;
    public static File audioFile;
    private static Uri uri = null;

    public static Uri initVideoPath(Activity activity, String suffix) {
        isSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCard) {
            // The property value is appended with no separator added, so "/media" under a root of
            // "/storage/x" gives "/storage/x/media".
            filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SplashActivity.propertiesmap.get("saveFile"));
            // The mkdirs result is ignored; if the folder still does not exist, createTempFile
            // throws and the method returns null.
            filePath.mkdirs();
        } else {
            filePath = activity.getCacheDir();
        }
        Uri fileUri;
        try {
            // The file name is "recording", then a generated number, then suffix; a null suffix
            // makes the extension ".tmp".
            videoFile = File.createTempFile("recording", suffix, filePath);
            Log.e(videoFile.toString());
            uri = Uri.fromFile(videoFile);
            fileUri = uri;
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null whenever the file cannot be created and must check before use.
            fileUri = null;
        }
        return fileUri;
    }

    public static Uri initAudioPath(Activity activity, String suffix) {
        isSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCard) {
            filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SplashActivity.propertiesmap.get("saveFile"));
            filePath.mkdirs();
        } else {
            filePath = activity.getCacheDir();
        }
        Uri fileUri;
        try {
            // Same folder choice and naming as the video path, but the result is kept in
            // audioFile.
            audioFile = File.createTempFile("recording", suffix, filePath);
            Log.e(audioFile.toString());
            uri = Uri.fromFile(audioFile);
            fileUri = uri;
        } catch (IOException e) {
            e.printStackTrace();
            fileUri = null;
        }
        return fileUri;
    }

    /**
     * 生成小图
     */
    public static Bitmap createVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Log.e(filePath);
            retriever.setDataSource(filePath);
            String timeS = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // If the duration key is missing, Integer.valueOf throws here and the method returns
            // null before any frame is read.
            int durationSeconds = Integer.valueOf(timeS) / 1000;//视频的时长 s
            int time = durationSeconds * 24;
            // 1000000 microseconds is one second; OPTION_CLOSEST_SYNC returns the key frame
            // nearest that time, not necessarily the exact frame.
            bitmap = retriever.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // The output name is fixed, so each call overwrites the thumbnail written by the
            // previous one.
            String fileName = Environment.getExternalStorageDirectory() + "/Pictures" + File.separator + "1.jpg";
            FileOutputStream out = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            Log.e(bitmap.toString());
            out.close();
        } catch (Exception e) {
            Log.e(e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    private boolean isRecording = true;
    private boolean isPlaying = false;

    private int frequence = 16000;   //录制频率
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;  //声道设置
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;  //音频编码，16BIT
}
