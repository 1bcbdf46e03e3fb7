/*
 * Browses the image files listed by SDcardImageService.getImagesFromSD: a Gallery shows
 * thumbnails, and selecting one decodes the full file into currentBmp, shows its details and
 * displays it scaled through ScaleImage. The zoom controls, the delayed MyHandler message and the
 * delete dialog all act on the shared fields currentBmp, imageScale and currentPic. pathImgs is
 * the single list that the adapter, the selection listener and the delete path all read. A delete
 * removes the file and its path, then shows the first remaining image and refreshes the adapter.
 */
package com.obviVan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AcSavedPhotos extends Activity
{
	List<Bitmap> imageList = new ArrayList<Bitmap>();
	List<File> imageFile = new ArrayList<File>();
	int currentPic = 0; // 当前显示的图片编号
	private Gallery gallery;
	private TextView TextLastModify, TextFileSize, TextFileName;
	private ZoomControls btnZoom;
	private ImageView imageView;
	private ImageAdapter adapter;
	private Bitmap currentBmp; // 当前图片
	private Button btnDelete;
	private Button BackButton;
	private MyHandler handler;
	private List<String> pathImgs = new ArrayList<String>();

	private final String TAG = "SavePhotos";
	private float imageScale = 1.5f; // 缩放倍数
	/**
	 * Zoom-out multiplier; zoom-in uses a literal 1.5, so zooming out and then in from 1.5 gives
	 * 0.75 and then 1.125 rather than returning to 1.5.
	 */
	private final float FACTOR = 0.5f;

	View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			finish();
		}
	};

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savedphotos);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// 获取手机SD卡上的图片
		pathImgs = SDcardImageService.getImagesFromSD();

		TextLastModify = (TextView) findViewById(R.id.TextLastModify);
		TextFileSize = (TextView) findViewById(R.id.TextFileSize);
		TextFileName = (TextView) findViewById(R.id.TextFileName);
		BackButton = (Button) findViewById(R.id.Photo_back);
		BackButton.setOnClickListener(listener);
		

		btnZoom = (ZoomControls) findViewById(R.id.zcScale);
		// The flags are crossed on purpose: the zoom-in button gets OnZoom(false) and the zoom-out
		// button gets OnZoom(true), which matches OnZoom's isZoomOut meaning.
		btnZoom.setOnZoomInClickListener(new OnZoom(false));
		btnZoom.setOnZoomOutClickListener(new OnZoom(true));

		// 找到gallery控件并设置适配器
		gallery = (Gallery) findViewById(R.id.picturesTaken);
		adapter = new ImageAdapter(this);
		gallery.setAdapter(adapter);

		imageView = (ImageView) findViewById(R.id.ImageView01);

		// With no images the zoom controls are hidden; the delete button stays, and pressing it
		// shows a toast.
		if (pathImgs.size() == 0)
		{

			btnZoom.setVisibility(android.view.View.INVISIBLE);
		}

		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DeleteImage();
			}
		});

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
			{
				try
				{
					// Decodes the full-size file on every selection; a null result leaves the
					// display unchanged, but currentPic still moves to this position.
					Bitmap bmp = BitmapFactory.decodeFile(pathImgs.get(position));

					if (bmp != null)
					{
						int picwidht = bmp.getWidth();
						int picheight = bmp.getHeight();

						File file = new File(pathImgs.get(position));
						Date LastModifyTime = new Date(file.lastModified());

						// Get Filename,size,LastModify Time
						SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						String dateString = formatter.format(LastModifyTime);
						long length = file.length();
						// Converts bytes to kilobytes shown with two decimals, so 153600 bytes
						// gives 150.00KB.
						double flength = (float) (length / 1024.0);

						DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
						df.applyPattern("0.00");

						TextFileSize.setText(" " + picwidht + "x" + picheight + "  " + df.format(flength) + "KB" + "  " + dateString);
						TextFileName.setText(" " + file.getName());
						TextLastModify.setText(" " + dateString);

						currentBmp = null;
						currentBmp = bmp;

						Drawable d = new BitmapDrawable(bmp);
						imageView.setBackgroundDrawable(d);

						btnZoom.setIsZoomInEnabled(true);
						btnZoom.setIsZoomOutEnabled(true);

						// Each new image restarts at 1.5, and both zoom buttons were re-enabled
						// above, which clears any limit reached on the previous image.
						imageScale = 1.5f;

						ScaleImage(imageScale);

						System.out.println("当前图片：" + position + "  " + pathImgs.get(position));
					}

					currentPic = position;
				}
				catch (Exception e)
				{
					// Any failure, such as a position beyond pathImgs after a delete, is only
					// logged.
					Log.i(TAG, "pathImgs。size-->" + pathImgs.size() + "position-->" + position);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0)
			{

			}

		});

		handler = new MyHandler();

		// The background thread waits 200 ms and then posts one message, which MyHandler handles
		// on the thread that created it in onCreate and uses to rescale; with no images the thread
		// is skipped.
		if (pathImgs.size() != 0)
		{
			new Thread() // 延迟0.2秒后缩放当前图片
			{
				public void run()
				{
					super.run();
					try
					{
						sleep(200);
						handler.sendEmptyMessage(0);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Builds a copy of currentBmp scaled by scale and sets it as the image view background;
	 * imageScale itself is not changed here. If the guards refuse the request, the previous bitmap
	 * stays shown. If no image has been decoded yet, currentBmp is null and the resulting
	 * exception is caught and printed.
	 */
	public void ScaleImage(float scale)
	{
		try
		{
			Matrix m = new Matrix();
			int w = currentBmp.getWidth();
			int h = currentBmp.getHeight();
			m.setScale(scale, scale, w / 2, h / 2);
			System.out.println("w:" + w + " h:" + h);
			// 大图放大超过2倍时不缩放，以免内存不足出错
			if ((w > 700 && h > 500) && (scale > 2f))
			{

			}
			else if (scale > 4f)
			{
				System.out.println("变态的缩放容易导致内存不足出错，缩放:" + scale);
			}
			else
			{
				// Reached only when neither guard applies: an 800x600 image at 2.25 is refused by
				// the size rule, while a 400x300 image at 3.375 passes and comes out at about
				// 1350x1012.
				Bitmap result = Bitmap.createBitmap(currentBmp, 0, 0, currentBmp.getWidth(), currentBmp.getHeight(), m, true);
				imageView.setBackgroundDrawable(new BitmapDrawable(result));
				System.out.println("缩放:" + scale);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("拉伸图片出错:" + e.getMessage());
		}
	}

	/**
	 * Only asks for confirmation; the delete itself happens in OnDeleteImage when the positive
	 * button is pressed, and the negative button just closes the dialog.
	 */
	public void DeleteImage()
	{
		if (pathImgs.size() == 0)
		{
			Toast.makeText(this, R.string.no_image, Toast.LENGTH_SHORT).show();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setPositiveButton(getString(R.string.Okao), new OnDeleteImage());
			builder.setNegativeButton(getString(R.string.Cancel), null);
			builder.setMessage(R.string.delete_tip);
			builder.setTitle(R.string.Delete);
			builder.create().show();

			System.out.println("显示对话框");
		}
	}

	// 定义ImageAdapter
	public class ImageAdapter extends BaseAdapter
	{
		// Gallery项的背景
		private int mGalleryItemBackground;

		/**
		 * Reads the item background resource from the Gallery1 styleable through the enclosing
		 * activity's obtainStyledAttributes; if that fails, the value stays 0.
		 */
		public ImageAdapter(Context context)
		{
			try
			{
				mContext = context;
				// 使用在res/values/attrs.xml中的<declare-styleable>定义的Gallery1来获取我们定义好的各种Gallery风格
				TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
				mGalleryItemBackground = a.getResourceId(0, 0);
				a.recycle();

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public int getCount()
		{
			// Reads pathImgs directly, so calling notifyDataSetChanged after a delete is enough to
			// shrink the gallery.
			return pathImgs.size();
		}

		public Object getItem(int position)
		{
			return pathImgs.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Creates a new view and decodes the whole file on every call, without reusing
		 * convertView; FIT_XY stretches each thumbnail to the 120x120 square whatever its aspect
		 * ratio.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView iv = new ImageView(mContext);
			try
			{
				Bitmap bmp = BitmapFactory.decodeFile((String) getItem(position));
				
				iv.setImageBitmap(bmp);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new Gallery.LayoutParams(120, 120));
				iv.setBackgroundResource(mGalleryItemBackground);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return iv;

		}

		private Context mContext;
	}

	// 当Configuration信息发生改变时触发 语句写于android:configChanges属性中
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// 检测屏幕的方向：横屏时自动隐藏gallery
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			gallery.setVisibility(View.GONE);

		}
		else
		{
			gallery.setVisibility(View.VISIBLE);// 设置GONE后显示出来
		}
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * 删除按钮按下的监听器
	 * 
	 * */
	public class OnDeleteImage implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE) // 删除图片
			{
				// Uses the position of the last selection; the path is removed from the list
				// whatever file.delete returns.
				File file = new File(pathImgs.get(currentPic));
				file.delete(); // 删除文件
				pathImgs.remove(currentPic);

				// After a delete the view shows the first remaining image, and currentPic is reset
				// to 0 to match it.
				if (pathImgs.size() != 0)
				{
					currentPic = 0;
					Bitmap bmp = BitmapFactory.decodeFile(pathImgs.get(0));
					Drawable d = new BitmapDrawable(bmp);

					imageView.setBackgroundDrawable(d);
					currentBmp = null;
					currentBmp = bmp;

					imageScale = 1.5f;

					ScaleImage(imageScale);
				}
				else
				{
					// With nothing left the image view is hidden, and the block below hides the
					// zoom controls and blanks the three text fields.
					imageView.setVisibility(View.INVISIBLE);
				}

				adapter.notifyDataSetChanged();
				System.out.println("图片" + currentPic + "被删除");

				if (pathImgs.size() == 0)
				{
					btnZoom.setVisibility(View.INVISIBLE);
					TextLastModify.setText("");
					TextFileName.setText("");
					TextFileSize.setText("");
				}
			}
		}
	}

	class OnZoom implements View.OnClickListener
	{
		public boolean isZoomOut;

		public OnZoom(boolean isZoomOut)
		{
			this.isZoomOut = isZoomOut;
		}

		/**
		 * Starting from 1.5, zooming in gives 2.25 and then 3.375, which disables zoom-in; zooming
		 * out gives 0.75 and then 0.375, which disables zoom-out. The final range check re-enables
		 * both buttons only while the scale is within 0.5 to 3, so a button switched off at a
		 * limit stays off until the other button brings the scale back.
		 */
		@Override
		public void onClick(View v)
		{
			if (isZoomOut)
			{
				imageScale *= FACTOR;
				ScaleImage(imageScale);
				if (imageScale <= 0.5)
				{
					btnZoom.setIsZoomOutEnabled(false);
				}
			}
			else
			{
				imageScale *= 1.5f;
				ScaleImage(imageScale);
				if (imageScale >= 3f)
				{
					btnZoom.setIsZoomInEnabled(false);
				}
			}

			if (imageScale >= 0.5 && imageScale <= 3f)
			{
				btnZoom.setIsZoomOutEnabled(true);
				btnZoom.setIsZoomInEnabled(true);
			}
		}
	}

	/**
	 * Handler that rescales the current image
	 */
	class MyHandler extends Handler
	{

		/**
		 * Every message, whatever its what value, rescales at the current imageScale after normal
		 * dispatch.
		 */
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);

			// 按当前倍数重新缩放图片
			ScaleImage(imageScale);
		}
	}
}
