/*
 * Fills a grid of media tiles from a list of path strings and picks each tile's behaviour by file
 * suffix. A ".mp4" path shows a video icon and opens PlayVideoActivity on tap. A ".mp3" path shows
 * an audio icon and plays in place through MediaPlayer. Any other path loads as an image through
 * Glide and opens PictureActivity with the separate display list and the tapped position. mPlayer
 * and mPlayerView are shared across all rows and hold the player from the latest audio tap, so
 * each new tap stops the previous player first.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.dravevel.emergent.R;
import com.bumptech.glide.Glide;
import com.dravevel.android.emergentpro.collect.PlayVideoActivity;
import com.dravevel.android.emergentpro.common.Constant1;
import com.dravevel.android.emergentpro.picture.PictureActivity;

import java.io.IOException;
import java.util.ArrayList;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;

/**
 * 消息acitivity上的图片或者视频适配器
 */
public class ImageAdapter extends BaseAdapter {

    private Activity mActivity;//父activity
    private ArrayList<String> mListItem;//Listview数据
    private LayoutInflater inflater;
    private ArrayList<String> vListItem = new ArrayList<String>();
    private float scaleWidth;
    private float scaleHeight;
    private Bitmap bp;
    private boolean state = false;
    private MediaPlayer mPlayer;//正在播放的音频
    private ImageView mPlayerView;//正在播放的音频的图标

    /**
     * Leaves mActivity and mListItem null, so the grid shows no tiles and no click handler is ever
     * set.
     */
    public ImageAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public ImageAdapter(Activity activity, ArrayList<String> listItem, ArrayList<String> showItem) {
        mListItem = listItem;
        // vListItem is handed whole to PictureActivity together with an index into mListItem, so
        // the viewer opens on the tapped image only when both lists share the same order.
        vListItem = showItem;
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return mListItem != null ? mListItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_gv_pic, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (HelpUtils.isnotNull(mListItem)) {
            // endsWith is case-sensitive, so "clip.MP4" falls through to the image branch.
            if (mListItem.get(position).endsWith(".mp4")) {    //如果是视频
                holder.imageView.setImageResource(R.drawable.default_video);
                // Listeners are set again on every bind, so a recycled tile always acts on its
                // current position.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PlayVideoActivity.class);
                        if (mListItem.get(position).startsWith("https://")) {
                            intent.putExtra("path", "" + mListItem.get(position));
                        } else {
                            intent.putExtra("path", Constant1.URL + mListItem.get(position));
                        }

                        mActivity.startActivity(intent);
                    }
                });

            } else if (mListItem.get(position).endsWith(".mp3")) {    //如果是音频需要重写点击事件
                // The final local lets the anonymous listeners switch this tile's icon.
                final ImageView imageView = holder.imageView;
                imageView.setImageResource(R.drawable.default_audio);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A new MediaPlayer is created on each tap; the one an earlier tap started
                        // is released first, so players do not overlap.
                        if (mPlayer != null) {
                            mPlayer.release();
                            mPlayerView.setImageResource(R.drawable.default_audio);
                        }
                        final MediaPlayer mediaPlayer = new MediaPlayer();
                        // The player is recorded before it is prepared, so a later tap can release
                        // it even if playback never began.
                        mPlayer = mediaPlayer;
                        mPlayerView = imageView;

                        try {
                            if (mListItem.get(position).startsWith("https://")) {
                                mediaPlayer.setDataSource(mListItem.get(position));
                            } else {
                                mediaPlayer.setDataSource(Constant1.URL + mListItem.get(position));

                            }


                            // prepareAsync() returns at once and the player starts when the source
                            // is ready. A bad or unreachable source throws IOException, or reaches
                            // the error listener; either way the player is released and the
                            // damaged-audio toast shows.
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    // The icon switches to the playing state only if playback
                                    // actually started.
                                    if (mp.isPlaying()) {
                                        imageView.setImageResource(R.drawable.play_audio);
                                    }
                                }
                            });
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    Log.e("\u64ad\u653e\u5b8c\u6210");
                                    imageView.setImageResource(R.drawable.default_audio);
                                    mp.release();
                                }
                            });
                            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    imageView.setImageResource(R.drawable.default_audio);
                                    mp.release();
                                    ShowToast.showText("\u8be5\u97f3\u9891\u5df2\u635f\u574f\uff0c\u65e0\u6cd5\u64ad\u653e");
                                    // Returning true marks the error as handled, so MediaPlayer
                                    // does not also call the completion listener.
                                    return true;
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (IOException e) {
                            Log.e(e.getMessage());
                            mediaPlayer.release();
                            ShowToast.showText("\u8be5\u97f3\u9891\u5df2\u635f\u574f\uff0c\u65e0\u6cd5\u64ad\u653e");
                        }
                    }
                });

            } else { //展示大图
                mActivity.getWindowManager().getDefaultDisplay();
                // Image paths get no URL prefix, unlike the video and audio branches, so they must
                // already be loadable by Glide.
                Glide.with(mActivity).load(mListItem.get(position)).placeholder(R.drawable.logo_default).error(R.drawable.logo_default).into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PictureActivity.class);
                        Bundle bundle = new Bundle();

                        // PictureActivity receives the list under "imgList" and the start index
                        // under "position".
                        bundle.putStringArrayList("imgList", vListItem);
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                });
            }
        }

        return convertView;
    }

    static class ViewHolder {
        private ImageView imageView;

        public ViewHolder(View v) {
            imageView = (ImageView) v.findViewById(R.id.iv);
        }
    }
}
