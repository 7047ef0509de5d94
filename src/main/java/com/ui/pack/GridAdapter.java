/*
 * Adapts an array of files to grid cells. Each cell shows the decoded picture, the saved thumbnail
 * of a video, or a generic file icon. A delete marker is visible while the owning
 * FileManagerActivity is editing. The context must be that activity, because the constructor casts
 * it. Videos whose path matches one of the first nine GlobalUtil.luxiangFile entries are reported
 * as disabled.
 */
package com.ui.pack;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pritevo.cctvp2p.FileManagerActivity;
import com.pritevo.cctvp2p.R;
import com.video.h264.GlobalUtil;

import common.file.FileManager;

import java.io.File;

public class GridAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private File[] mFiles;
	private FileManagerActivity fileManager;
	private int thumbnailDefaultSrcId = R.drawable.default_thumbnail;
	private Context context;

	public GridAdapter(File[] files, Context context) {
		mInflater = LayoutInflater.from(context);
		this.context=context;
		// Throws ClassCastException when the context is not a FileManagerActivity.
		fileManager=(FileManagerActivity)context;
		this.mFiles=files;
	}

	public boolean isEnabled(int position){
		if(FileManager.isVideo(getItem(position))){
			String path=mFiles[position].getPath();
			// Checks exactly indices 0 to 8, so luxiangFile needs at least nine non-null entries,
			// or this throws.
			for(int i=0;i<9;i++){
				if(GlobalUtil.luxiangFile[i].equals(path)){
					return false;
				}
			}	
		}
		
			return true;
	}
	
	@Override
	public int getCount() {
		return mFiles.length;
	}

	@Override
	public File getItem(int position) {
		return mFiles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder = null;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.item_gridview, null);
			holder.image = convertView
					.findViewById(R.id.item_grid_image);
			holder.deleted=convertView.findViewById(R.id.item_grid_delected);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		File file = getItem(position);
		
		if (file != null) {
			// Bitmap
			if (FileManager.isPicture(file)) {
				holder.image.setImageBitmap(BitmapFactory.decodeFile(file
						.getPath()));
				// Media cells clear the tag so a recycled cell keeps no file name from an earlier
				// row.
				holder.image.setTag(null);
			} else if (FileManager.isVideo(file)) {// 视频，已经把缩略图保存在硬盘上，直接获取
				File thumbnailFile = FileManager.getVideoThumbnail(file);
				if (thumbnailFile != null && thumbnailFile.exists()) {
					holder.image.setImageBitmap(BitmapFactory
							.decodeFile(thumbnailFile.getPath()));
					holder.image.setTag(null);
				} else {
					// A video without a thumbnail on disk shows the default thumbnail.
					holder.image.setImageResource(thumbnailDefaultSrcId);
					holder.image.setTag(null);
				}
			} else {
				holder.image.setImageResource(R.drawable.file_icon);
				// Only non-media cells carry the file name as the image tag.
				holder.image.setTag(file.getName());
			}
		}
		// The marker follows the editing state only when the cell is bound, so a change in editing
		// state needs the grid to be redrawn.
		if(fileManager.isEditing()){
			holder.deleted.setVisibility(View.VISIBLE);
		}else{
			holder.deleted.setVisibility(View.GONE);
		}

		return convertView;
	}

}
