/*
 * Activity base that opens DialogChoosePicture for a result and reads an image path from the
 * "path" extra of the returned intent. It then loads a bitmap from that path, turns it by its EXIF
 * orientation, shows it in the ImageView and hands it to the IGetBitmap callback. Subclasses call
 * setUpCustomeChooseDialog first if they want a custom dialog layout, then initImageRetriever. The
 * fields hold the state that flows from that call to the result. On a state save, only the path
 * goes into the bundle, and only when a bitmap exists.
 */
package com.fenmetra.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenmetra.R;
import com.fenmetra.utility.CommonUtilities;

import java.io.IOException;
import java.nio.ByteBuffer;

public class BasePickerActivity extends FragmentActivity 
{
	  /**
	   * Latest decoded bitmap, written by setData or setData1 and read by getBitmap and
	   * onSaveInstanceState.
	   */
	  private Bitmap imageBitmap=null;
	  /**
	   * The saved-state key for the path; subclasses read it through getPathKey().
	   */
	  private String pathKey="FilePath";
	  private ImageView image;
	  /**
	   * Path from the last result; starts empty and becomes null when the intent has no "path"
	   * extra.
	   */
	  private String uploadableImagePath="";
	  private IGetBitmap iGetBitmap;
	  private int sampleSize=0;
	  
	  /**
	   * Every RESULT_OK result goes to setData, whatever its request code; setData1 is never
	   * reached from here.
	   */
	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
		  super.onActivityResult(requestCode, resultCode, data);
		  Log.d("IMG","onActivityResult "+data);
	  	  if(resultCode == Activity.RESULT_OK){
	  			  setData(data);
	  	  }
	  }
	  
	  public String getPathKey(){
		  
		  return pathKey;
	  }
	  
	 @Override
	protected void onSaveInstanceState(Bundle outState) {
	
		super.onSaveInstanceState(outState);
		 if(imageBitmap!=null)
		 {
			 // Buffer size is row bytes times height, e.g. 400 bytes per row × 300 rows = 120000
			 // bytes, enough for copyPixelsToBuffer to copy every pixel.
			 int n=imageBitmap.getRowBytes()*imageBitmap.getHeight();
			 ByteBuffer b = ByteBuffer.allocate(n);
				 imageBitmap.copyPixelsToBuffer(b);
			 byte[] bytes = b.array();

			 Log.e("IMG", "Len "+bytes.length+" Path "+uploadableImagePath);
			outState.putString(pathKey, uploadableImagePath);
		 }
		 else
		 {
			 Log.e("IMG", "imageBitmap null");
		 }
	}
	  
	  public Bitmap getBitmap(){
		return imageBitmap;
		  
	  }
	  
	  
	  /**
	   * -1 marks an id as unset; the four ids are only sent when all are set.
	   */
	  private int layoutId=-1;
	  private int cameraBtnId=-1;
	  private int cancelBtnId=-1;
	  private int galleryBtnId=-1;
	  
	  /**
	   * Must run before initImageRetriever, because the ids are read when that method builds the
	   * intent.
	   */
	  public void setUpCustomeChooseDialog(int layoutId,int cameraBtnId,int galleryBtnId,int cancelBtnId){
		  
		  this.layoutId=layoutId;
		  this.cameraBtnId=cameraBtnId;
		  this.galleryBtnId=galleryBtnId;
		  this.cancelBtnId=cancelBtnId;
		  	 
	  }
  
	
	/**
	 * sampleSize is stored as the inSampleSize that setData1 decodes with. iGetBitmap must be set
	 * before a result arrives, because setData calls it without a null check.
	 */
	public void initImageRetriever(ImageView img,int sampleSize,IGetBitmap iGetBitmap ){
		
		this.sampleSize = sampleSize;
		this.iGetBitmap = iGetBitmap;
		
		image=img;
		Log.d("IMG", "imageview "+image);
		Intent intent = new Intent(BasePickerActivity.this, DialogChoosePicture.class);
		
		// If any id is still -1, the intent carries no layout extras at all.
		if(layoutId!=-1&&cameraBtnId!=-1&&galleryBtnId!=-1&&cancelBtnId!=-1){
			
			intent.putExtra("Custome Layout", layoutId);
			intent.putExtra("CameraBtnId", cameraBtnId);
			intent.putExtra("GalleryBtnId", galleryBtnId);
			intent.putExtra("CancelBtnId", cancelBtnId);

		}
		
		// Request code 0 is sent, but onActivityResult does not check it.
		startActivityForResult(intent, 0);
		
	}
	
	  /**
	   * Does nothing if the intent or its "path" extra is null. The picture is scaled to the
	   * dimension values and turned by its EXIF orientation, and iGetBitmap gets it even when it is
	   * null. A null bitmap shows the path in a toast.
	   */
	  public void setData(Intent data){
			
			Log.d("IMG","data "+data);
			if(data!=null)
			{

				uploadableImagePath=data.getStringExtra("path");
				Log.d("IMG","Path "+uploadableImagePath);
				if(uploadableImagePath!=null)
				{
					float width = getResources().getDimension(R.dimen.social_share_layout_res_imageView1_width);
					// Both reads use the same dimension resource, so the target box is square.
					float height = getResources().getDimension(R.dimen.social_share_layout_res_imageView1_width);
				imageBitmap = CommonUtilities.scalePicture(width, height, uploadableImagePath);
					
					if(imageBitmap!=null)
					{
					ExifInterface exif;
					try {
						exif = new ExifInterface(uploadableImagePath);
						// Orientation falls back to upright when the tag is missing.
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						
						Log.d("IMG",orientation+"<<<");
						Matrix matrix = new Matrix();
						// Only the 90 and 270 tags rotate; any other value, such as 180, leaves
						// the matrix as identity and the copy below keeps the picture as it is.
						// ROTATE_270 turns the picture 90 degrees the other way.
						switch(orientation)
						{
						case ExifInterface.ORIENTATION_ROTATE_90 :
							matrix.postRotate(90);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270 :
							matrix.postRotate(-90);
							break;
						}
						// Filtering is on, and the rotated copy replaces the field.
						imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
					} catch (IOException e) {
						e.printStackTrace();
					}catch(Throwable e){
						e.printStackTrace();
					}
				// image is null when initImageRetriever was given no view; the bitmap is then only
				// passed on.
				if(image!=null){
					image.setImageBitmap(imageBitmap);
					
				}else{
					Log.d("IMG","img: null" );
				}
					}
					else
					{
						Toast.makeText(this, uploadableImagePath, Toast.LENGTH_LONG).show();
					}
					// Runs after the toast as well, so the callback must accept a null bitmap.
					iGetBitmap.getImageBitmap(imageBitmap,uploadableImagePath);
				}
			}
	  }

	  /**
	   * Unlike setData, this method decodes the whole file with inSampleSize set to sampleSize.
	   * For example, 4 gives a quarter of the width and height, and 1 or less decodes at full
	   * size.
	   */
	  public void setData1(Intent data){
			
			Log.d("IMG","data "+data);
			if(data!=null)
			{

				uploadableImagePath=data.getStringExtra("path");
				Log.d("IMG","Path "+uploadableImagePath);
				if(uploadableImagePath!=null)
				{
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inScaled = true;
					opt.inSampleSize = sampleSize;
					imageBitmap = BitmapFactory.decodeFile(uploadableImagePath,opt);
					
					// The callback runs right after decoding, before the null check and before
					// rotation. It therefore gets the unrotated bitmap or null, while the view
					// later shows the rotated one.
					iGetBitmap.getImageBitmap(imageBitmap,uploadableImagePath);
					
					if(imageBitmap!=null)
					{
					ExifInterface exif;
					try {
						exif = new ExifInterface(uploadableImagePath);
						int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
						
						Log.d("IMG",orientation+"<<<");
						Matrix matrix = new Matrix();
						switch(orientation)
						{
						case ExifInterface.ORIENTATION_ROTATE_90 :
							matrix.postRotate(90);
							break;
						case ExifInterface.ORIENTATION_ROTATE_270 :
							matrix.postRotate(-90);
							break;
						}
						imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
					} catch (IOException e) {
						e.printStackTrace();
					}catch(Throwable e){
						e.printStackTrace();
					}
				if(image!=null){
					image.setImageBitmap(imageBitmap);
					
				}else{
					Log.d("IMG","img: null" );
				}
					}
					else
					{
						Toast.makeText(this, uploadableImagePath, Toast.LENGTH_LONG).show();
					}
				}
			}
	  }
	  
	  /**
	   * Only logs; it is called only for configuration changes the activity handles itself.
	   */
	  public void onConfigurationChanged(Configuration newConfig) 
	  {
		  super.onConfigurationChanged(newConfig);
		  Log.d("IMG", "Onconfig imageview "+image);
	  }

	/**
	 * Back closes this activity at once.
	 */
	public void onBackPressed() {
	
		finish();
	}
	  
	  
}//class
