/*
 * Abstract list screen that browses the file system from a path given in the launching intent and
 * hands a chosen path to the subclass through functionClick. getFolderList either lists a
 * directory's children via setView, or passes any other path straight to functionClick. Tapping a
 * row descends into it, and the back button climbs to the parent until the starting path is
 * reached, then closes the screen. The drawable passed under IMAGE is used both on the title
 * button and on each row's right button.
 */
package com.dalvaNia.common;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvaNia.certin.R;

import java.io.File;

/**
 *
 * General abstract class for showing folder list
 *
 */
public abstract class FileExplorer extends ListActivity {
	/**
	 * Intent extra keys: PATH holds the starting path and IMAGE a drawable resource id for the
	 * action buttons.
	 */
	public static final String PATH = "path";
	public static final String IMAGE = "image";
	int drawableResource;
	private String givenPath;
	private TextView tvTitle;
	private ImageButton ibBack, ivTitleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.antivirus_folder_explorer_main);
		// Get the extras (if there are any)
		Bundle extras = getIntent().getExtras();
		// Launchers must supply extras with PATH; with no extras at all the getString call throws,
		// and a missing IMAGE just reads as 0.
		givenPath = extras.getString(PATH);
		drawableResource = extras.getInt(IMAGE);

		tvTitle = (TextView) findViewById(R.id.txtFolderFileName_main_path);

		ivTitleRight = (ImageButton) findViewById(R.id.imgBtnRightADD);
		ivTitleRight.setBackgroundResource(drawableResource);
		ibBack = (ImageButton) findViewById(R.id.imgBackExplorer);

		getFolderList(givenPath);
		TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		// The empty view appears whenever the adapter has no rows, such as for an empty or
		// unreadable folder.
		getListView().setEmptyView(tvEmpty);

	}

	/**
	 * A path that is not a directory, including one that does not exist, is treated as a selection
	 * and goes to functionClick.
	 */
	private void getFolderList(String path) {
		File ff = new File(path);
		if (ff.isDirectory()) {
			File[] newFileList = ff.listFiles();
			// listFiles gives null on an I/O error or missing permission; an empty array keeps the
			// adapter valid and shows the empty view.
			if (newFileList == null) // null check
				newFileList = new File[0]; // i.e. empty directory
			setView(newFileList, ff);

		} else {
			functionClick(path);
		}

	}

	/**
	 * Called on every navigation, so the title and both button listeners are rebound to capture
	 * the folder now on screen.
	 */
	private void setView(File[] currentDirFiles, final File path) {

		tvTitle.setText(path.getAbsolutePath());
		ivTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				functionClick(path.getAbsolutePath());

			}
		});
		ibBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: started at /sdcard, back from /sdcard/Music lists /sdcard, and back
				// again finishes; the comparison ignores case.
				if (path.getAbsolutePath().equalsIgnoreCase(givenPath))
					FileExplorer.this.finish();
				else
					getFolderList(path.getParent());
			}
		});
		ArrayAdapter<File> directoryList = new MyCustomAdapter(this,
				R.layout.antivirus_folder_explorer_row, currentDirFiles);
		this.setListAdapter(directoryList);

	}

	/**
	 * Receives the absolute path the user picked; subclasses decide what selecting it means.
	 */
	public abstract void functionClick(String filePath);

	/**
	 *
	 * Custom Adapter class to show image and files for each item
	 *
	 */
	private class MyCustomAdapter extends ArrayAdapter<File> {

		private LayoutInflater inflator;

		public MyCustomAdapter(Context context, int textViewResourceId,
				File[] object) {
			super(context, textViewResourceId, object);

			inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			final File file = getItem(pos);

			// Rows are recycled, so all texts, icons and listeners below are reset on every call
			// to avoid showing a previous file.
			if (view == null) {
				view = inflator.inflate(R.layout.antivirus_folder_explorer_row,
						null);
			}
			ImageView imgViewLeft = (ImageView) view
					.findViewById(R.id.imgLeftListExplorer);
			ImageButton imgBtnRight = (ImageButton) view
					.findViewById(R.id.imgBtnRightListExplorer);

			TextView tvFileFolderName = (TextView) view
					.findViewById(R.id.txtFolderFileNameExplorer);

			/** On inner list row click */
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A folder is opened, while a file goes on to functionClick through
					// getFolderList.
					getFolderList(file.getAbsolutePath());
				}
			});

			// Set file or folder name
			String fileOrFolder = file.getName();
			tvFileFolderName.setText(fileOrFolder);

			/** Check if given item is directory or file */
			if (file.isDirectory()) {
				imgViewLeft.setImageResource(R.drawable.folder48);
			} else {
				imgViewLeft.setImageResource(R.drawable.file60);
			}

			imgBtnRight.setBackgroundResource(drawableResource);

			imgBtnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The right button selects the item itself, even a folder, without opening it.
					functionClick(file.getAbsolutePath());
				}
			});

			return view;
		}

	}

}
