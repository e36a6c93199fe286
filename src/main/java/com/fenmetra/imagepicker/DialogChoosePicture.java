/*
 * Runs as a small activity whose layout and three button ids may come from intent extras, with
 * built-in defaults. The camera button reserves a file path and asks the camera to write there,
 * while the gallery button asks for any picked image. onActivityResult turns either outcome into a
 * file path, copying gallery content into the cache when it is not a plain file. It then finishes
 * with RESULT_OK and "path", or with RESULT_CANCELED when no path came out.
 */
package com.fenmetra.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.fenmetra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user take a photo or pick one from the gallery, and returns the picture's file path in
 * the "path" extra. BasePickerActivity may pass its own layout and button ids.
 */
public class DialogChoosePicture extends Activity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;
	private static final String KEY_CAMERA_PATH = "cameraPath";

	private int cameraBtnId, galleryBtnId, cancelBtnId;
	/**
	 * The path promised to the camera app is saved in onSaveInstanceState, because this activity
	 * may be recreated while the camera is in front.
	 */
	private String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setContentView(intent.getIntExtra("Custome Layout", R.layout.dialog_choose_picture));
		cameraBtnId = intent.getIntExtra("CameraBtnId", R.id.btn_camera);
		galleryBtnId = intent.getIntExtra("GalleryBtnId", R.id.btn_gallery);
		cancelBtnId = intent.getIntExtra("CancelBtnId", R.id.btn_cancel);
		findViewById(cameraBtnId).setOnClickListener(this);
		findViewById(galleryBtnId).setOnClickListener(this);
		findViewById(cancelBtnId).setOnClickListener(this);
		if (savedInstanceState != null)
			cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CAMERA_PATH, cameraPath);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == cameraBtnId) {
			File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			// getExternalFilesDir returns null when external storage is unavailable, so the photo
			// falls back to the internal cache.
			if (dir == null)
				dir = getCacheDir();
			dir.mkdirs();
			// A millisecond timestamp in the name keeps each capture from overwriting an earlier
			// one.
			File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
			cameraPath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, REQUEST_CAMERA);
		} else if (id == galleryBtnId) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, REQUEST_GALLERY);
		} else if (id == cancelBtnId) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (resultCode == RESULT_OK) {
			// The camera writes to cameraPath, so data is not consulted for camera results.
			if (requestCode == REQUEST_CAMERA)
				path = cameraPath;
			else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null)
				path = pathOf(data.getData());
		}
		// Any non-OK result, a gallery reply without a Uri, or a failed copy ends here.
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("path", path));
		}
		finish();
	}

	/** A file:// Uri gives its path; other content is copied to a cache file. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		try {
			File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at end of stream, and the loop stops on any count that is not
				// above zero.
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				in.close();
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
