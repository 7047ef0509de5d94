/*
 * A list adapter for files. Each row shows a thumbnail, the name, and either the modified date or
 * a device, channel and size line. Thumbnails sit in mBitmapArr, index for index with mFiles. They
 * are filled by a background thread that updataBitmap starts, and a handler message redraws the
 * list after each one. clean recycles the cached bitmaps. The context must be a
 * FileManagerActivity.
 */
package com.ui.pack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritevo.cctvp2p.FileManagerActivity;
import com.pritevo.cctvp2p.R;
import com.gooclinet.adapter.StringUtil;
import com.video.h264.GlobalUtil;

import common.file.FileManager;

import java.io.File;
import java.text.SimpleDateFormat;

public class ItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Volatile so the loader thread sees when updataBitmap replaces the array, which is how an
	 * older loader notices it should stop.
	 */
	private volatile Bitmap[] mBitmapArr;
	private File[] mFiles;
	private FileManagerActivity fileManager;

	private int thumbnailDefaultSrcId = R.drawable.default_thumbnail;

	private Context context;

	public ItemAdapter(Context context, File[] filesList) {

		mInflater = LayoutInflater.from(context);
		this.context = context;
		fileManager = (FileManagerActivity) context;
		this.mFiles = filesList;
		// Starts with every entry null, so rows show the default thumbnail until updataBitmap has
		// run.
		mBitmapArr = new Bitmap[filesList.length];
	}

	/**
	 * Recycles and nulls every cached bitmap; rows still showing one must be bound again before
	 * they draw.
	 */
	public void clean() {
		if (mBitmapArr == null) {
			return;
		}

		int len = mBitmapArr.length;
		for (int i = 0; i < len; i++) {
			if (mBitmapArr[i] != null) {
				if (!mBitmapArr[i].isRecycled()) {
					mBitmapArr[i].recycle();
				}
				mBitmapArr[i] = null;
			}
		}

	}

	/**
	 * Clears the cache, then fills it on a background thread. Pictures are decoded subsampled with
	 * inSampleSize 10, and videos get a MINI_KIND thumbnail. The 64 and 48 arguments do not affect
	 * the result. Each call fills a new array, and the thread of an earlier call stops once its
	 * array is replaced. Rows are bound again at once, so none keeps a recycled bitmap.
	 */
	public void updataBitmap() {

		clean();
		// The thread keeps its own reference, so it writes only into the array this call created.
		final Bitmap[] bitmaps = mBitmapArr = new Bitmap[mFiles.length];
		notifyDataSetChanged();

		Thread tUpdataBitmap = new Thread("Updata Bitmap") {
			@Override
			public void run() {
				int size = bitmaps.length;

				for (int i = 0; i < size && bitmaps == mBitmapArr; i++) {
					File file = mFiles[i];
					if (FileManager.isPicture(file)) {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						opts.inSampleSize = 10;
						bitmaps[i] = BitmapFactory.decodeFile(file.getPath(),
								opts);
					} else {
						bitmaps[i] = getVideoThumbnail(file.getPath(), 64, 48,
								MediaStore.Images.Thumbnails.MINI_KIND);
					}

					// One message per file, delivered on the handler's thread, so the list redraws
					// as each thumbnail arrives.
					handler.sendEmptyMessage(0);
					
				}
			}
		};

		tUpdataBitmap.start();
	}

	/**
	 * width and height are ignored. Any exception gives null, which getView turns into the default
	 * thumbnail.
	 */
	@SuppressLint("NewApi")
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;

		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		} catch (Exception e) {
		}

		return bitmap;
	}

	/**
	 * Bound to the thread that created the adapter; only message code 0 triggers a redraw.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				notifyDataSetChanged();
			}

		}

	};

	public boolean isEnabled(int position){
		if(FileManager.isVideo(getItem(position))){
			String path=mFiles[position].getPath();
			// Same nine-entry check as in GridAdapter; a listed video row is disabled.
			for(int i=0;i<9;i++){
				if(GlobalUtil.luxiangFile[i].equals(path)){
					return false;
				}
			}	
		}
		
			return true;
	}

	public int getCount() {
		
		// A null file array counts as zero rows.
		return (mFiles==null)?0:mFiles.length;
	}

	public File getItem(int position) {

		return mFiles[position];
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemViewHolder holder = null;
			if (convertView == null) {

				holder = new ItemViewHolder();
				convertView = mInflater.inflate(R.layout.item_listview, null);
				holder.deleted = convertView.findViewById(R.id.item_delected_image);
				holder.image = convertView.findViewById(R.id.item_image);
				holder.title = convertView.findViewById(R.id.item_title);
				holder.date = convertView.findViewById(R.id.item_date);
				holder.info = convertView.findViewById(R.id.item_info);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// The delete marker follows the editing state at bind time.
			if (fileManager.isEditing()) {
				
				holder.deleted.setVisibility(View.VISIBLE);
			} else {
				holder.deleted.setVisibility(View.GONE);
			}
			// Stores the row position on the marker again at each bind, because recycled rows
			// change position.
			holder.deleted.setTag(position);
			
			File file = getItem(position);
			
			// Common
			if (file != null) {
				
				holder.title.setText(StringUtil.ellipesize(file.getName()));
				java.sql.Date dateTime = new java.sql.Date(file.lastModified());
				// Year-month-day pattern with CJK unit characters; it is visible only for
				// non-media files, because the media branches hide the date.
				SimpleDateFormat sDate = new SimpleDateFormat("yyyy年MM月dd日");
				holder.date.setText(sDate.format(dateTime));
				
				if (FileManager.isPicture(file)) {
					
					// Null until the loader reaches this index, or after clean.
					if (mBitmapArr[position] != null) {
						
						holder.image.setImageBitmap(mBitmapArr[position]);
					} else {
						holder.image.setImageResource(thumbnailDefaultSrcId);
					}

					holder.image.setTag(null);
					// The device is the grandparent directory name and the channel is the parent
					// name, so the file must sit two directory levels deep. A channel number below
					// 10 gets a leading "0", e.g. "3" becomes "03" and "12" stays "12".
					String device = file.getParentFile().getParentFile().getName();
					String channel = file.getParentFile().getName();
					String size = FileManager.getFileSize(file);
					// 獲取圖片大小
					channel = Integer.parseInt(channel) < 10 ? "0" + channel : channel;
					String infoText = new StringBuilder(device).append(", ").append("channel:").append(channel).append(", ").append("size:").append(size).toString();
					holder.info.setText(infoText);
					holder.info.setVisibility(View.VISIBLE);
					holder.date.setVisibility(View.GONE);

				}else if (FileManager.isVideo(file)) {
					
					Bitmap bmp=mBitmapArr[position];
					if(bmp==null){
						
						holder.image.setImageResource(thumbnailDefaultSrcId);
						holder.image.setTag(null);
					}else
					{
						holder.image.setImageBitmap(bmp);
						holder.image.setTag(null);
					}
					// Same device and channel rule as pictures: the file must sit two directory
					// levels deep under numeric channel folders, or this throws.
					String device = file.getParentFile().getParentFile().getName();
					String channel = file.getParentFile().getName();
					String size = FileManager.getFileSize(file);
					channel = Integer.parseInt(channel) < 10 ? "0" + channel : channel;
					String infoText = new StringBuilder(device).append(", ").append("channel:").append(channel).append(", ").append("size:").append(size).toString();
					holder.info.setText(infoText);
					holder.info.setVisibility(View.VISIBLE);
					holder.date.setVisibility(View.GONE);

				} else {
					
					holder.image.setImageResource(R.drawable.file_icon);
					// Non-media rows show the icon and date, and hide the info line that a
					// recycled media row may have shown.
					holder.image.setTag(file.getName());
					
					holder.info.setVisibility(View.GONE);
					holder.date.setVisibility(View.VISIBLE);
				}
			}
		return convertView;
	}

}
