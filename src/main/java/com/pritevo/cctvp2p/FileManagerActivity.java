/*
 * Lists every file under FileManager.getRoot, newest first, in both a ListView and a GridView,
 * with only one of them visible. Each refresh rescans the folder and builds both adapters again,
 * cleaning the previous ItemAdapter first. While editing, a tap deletes the file and its
 * thumbnail. Otherwise a tap on a video opens it in PlayBackActivity. The switch and edit buttons
 * only flip a flag and refresh.
 */
package com.pritevo.cctvp2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.ui.pack.Animations;
import com.ui.pack.GridAdapter;
import com.ui.pack.ItemAdapter;

import common.file.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Snapshots and recordings, newest first, as a list or a grid; while editing, a tap deletes. */
public class FileManagerActivity extends Activity {
	private ListView mList;
	private GridView mGrid;
	private ItemAdapter mItemAdapter;
	private boolean mEditing, mGridShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_manager);
		mList = findViewById(R.id.file_list);
		mGrid = findViewById(R.id.file_grid);
		// One listener serves both views, so the item is read from whichever adapter view was
		// clicked.
		AdapterView.OnItemClickListener click = (parent, view, position, id) -> {
			File file = (File) parent.getItemAtPosition(position);
			if (mEditing) {
				// Both the file and the thumbnail path FileManager gives for it are removed, then
				// the whole list is rescanned rather than patched.
				file.delete();
				FileManager.getVideoThumbnail(file).delete();
				refresh();
			} else if (FileManager.isVideo(file)) {
				startActivity(new Intent(this, PlayBackActivity.class).putExtra("path", file.getPath()));
			}
		};
		mList.setOnItemClickListener(click);
		mGrid.setOnItemClickListener(click);
		findViewById(R.id.file_switch).setOnClickListener(v -> {
			mGridShown = !mGridShown;
			refresh();
		});
		findViewById(R.id.file_edit).setOnClickListener(v -> {
			mEditing = !mEditing;
			if (mEditing) {
				mList.startAnimation(new Animations().getDownAnimation(this));
			}
			refresh();
		});
		refresh();
	}

	public boolean isEditing() {
		return mEditing;
	}

	private void refresh() {
		List<File> files = new ArrayList<File>();
		collect(FileManager.getRoot(this), files);
		// The order is descending because b is compared before a: a file changed at 2000 ms sorts
		// above one changed at 1000 ms.
		Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		File[] array = files.toArray(new File[0]);
		if (mItemAdapter != null) {
			// The old adapter is cleaned before it is replaced, as onDestroy does for the last
			// one.
			mItemAdapter.clean();
		}
		mItemAdapter = new ItemAdapter(this, array);
		mList.setAdapter(mItemAdapter);
		mItemAdapter.updataBitmap();
		mGrid.setAdapter(new GridAdapter(array, this));
		mList.setVisibility(mGridShown ? ListView.GONE : ListView.VISIBLE);
		mGrid.setVisibility(mGridShown ? GridView.VISIBLE : GridView.GONE);
	}

	/** files below dir, hidden folders skipped */
	private void collect(File dir, List<File> out) {
		// A null dir, or a folder that listFiles cannot read, counts as empty instead of throwing.
		File[] children = dir == null ? null : dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i].isDirectory() && !children[i].getName().startsWith(".")) {
				collect(children[i], out);
			} else if (children[i].isFile()) {
				out.add(children[i]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mItemAdapter.clean();
	}
}
