package com.fenmetra.imagepicker;

import android.graphics.Bitmap;

/**
 * The bitmap may be null, since BasePickerActivity calls this before checking it.
 */
public interface IGetBitmap {

	/** Delivers the bitmap and the path to it, created after activity result */
	public void getImageBitmap(Bitmap bitmap, String picturePath);
}
