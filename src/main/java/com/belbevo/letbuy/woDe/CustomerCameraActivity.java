/*
 * Runs a receipt capture screen: it shows a live camera preview, takes photos one at a time, saves
 * each decoded frame to a local file, and uploads the collected files. The SurfaceHolder callbacks
 * bind the camera opened in onResume to the SurfaceView. initCamera picks the picture and preview
 * sizes once and reuses them. The shared flag isTakingPhone decides whether the shoot button takes
 * a photo or leaves the still view and goes back to live preview. Saved paths collect in bmpPaths,
 * where retake drops the last one, and on confirmation the whole list goes to UploadUtils. Upload
 * outcomes come in through a broadcast receiver registered only between onResume and onPause,
 * which posts messages to mHandler to drive the wait dialog.
 */
package com.belbevo.letbuy.woDe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.UploadFileResult;
import com.belbevo.letbuy.utils.BitmapUtil;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.ScreenUtils;
import com.belbevo.letbuy.utils.fileupload.UploadServiceBroadcastReceiver;
import com.belbevo.letbuy.utils.fileupload.UploadUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 拍照 页面逻辑： 1、进入页面，直接启动相机 2、按照button
 * 按钮，进入到拍照的预览相片，此时有重拍（重新回到拍照的页面）按钮，
 * 看相册（查看当前拍摄的小票图片），如果拍摄的小票数量不为0，则显示完成按钮用于上传，拍照按钮继续拍小票
 * 3、上传成功，进入我的小票页面
 * 
 */

public class CustomerCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback, OnClickListener {
	/**
	 * 小票上传成功
	 */
	public static final int UPLOAD_SUCCESS = 291;
	/**
	 * 小票上传开始
	 */
	public static final int UPLOAD_START = 290;
	/**
	 * 小票上传失败
	 */
	public static final int UPLOAD_FAIL = 292;
	/**
	 * 上传结果返回
	 */
	public static final int UPLOAD_RESULT = 293;
	/**
	 * 上传取消
	 */
	public static final int UPLOAD_CANCEL = 294;
	/**
	 * Clicking this triggers capture through onClick. Its label switches to the continue text
	 * after a photo is shown and back to the shoot text in showTakingState.
	 */
	private TextView paizhaoTv;
	/**
	 * Visible only while a still photo is on screen. Clicking it drops the last saved path and
	 * returns to live preview.
	 */
	private TextView chongpaiTv;
	/**
	 * Shown only while bmpPaths holds at least one path (see showWanChengBtn). Clicking it opens
	 * the upload confirmation.
	 */
	private TextView wanchengTv;
	/**
	 * Shows the number of the next photo as bmpPaths.size() + 1, for example 1 before any photo
	 * and 3 after two are saved.
	 */
	private TextView mTitleTv;
	/**
	 * 相机预览的surface
	 */
	private SurfaceView surfaceView;

	/**
	 * The surface callbacks pass this field to setStartPreview rather than their holder argument;
	 * both come from surfaceView.
	 */
	private SurfaceHolder surfaceHolder;

	private static final String TAG = "Camera";

	/**
	 * Reloaded from the camera and overwritten on every initCamera call.
	 */
	private Camera.Parameters parameters = null;

	/**
	 * 相机操作类
	 */
	private Camera camera;
	/**
	 * 是否是拍照状态，false现实重拍，继续
	 */
	private boolean isTakingPhone = true;
	/**
	 * 是否上传成功
	 */
	private boolean isLoadSuccess;
	/**
	 * 存放拍摄的小票图片
	 */
	private ArrayList<String> bmpPaths = new ArrayList<String>();
	/**
	 * 相片的字节数组
	 */
	private List<byte[]> mImgList = new ArrayList<byte[]>();

	/**
	 * Receives the JPEG bytes requested by takePicture in capture. Null data is ignored, so the
	 * screen stays in taking state. A failure inside showPreviewImage is only logged and is not
	 * reported to the user.
	 */
	private PictureCallback pictureCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			MyLog.i(this, "onPictureToken调用了……");
			if (data != null) {
				try {
					MyLog.i(this, "data原始大小:" + data.length);
					// 显示拍摄的图片
					showPreviewImage(data);
				} catch (Exception e) {
					MyLog.e(this, "预览照片出错");
				}

			}
		}

	};
	/**
	 * Created in onCreate and shown on UPLOAD_START, with its positive button hidden until
	 * uploadSuccess. doFinish sets it to null, which is why the handler checks it for null.
	 */
	private MaterialDialog waittingDialog;
	/**
	 * Holds the last decoded photo; showTakingState clears it when live preview resumes.
	 */
	private Bitmap curBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		setContentView(R.layout.activity_customercamara);
		initView();
		waittingDialog = ComUtils.getWaittingDialog(CustomerCameraActivity.this);
		waittingDialog.setTitle("小票上传中");
		// Clicks do nothing until isLoadSuccess is true. After a success the click opens
		// WoDeXiaoPiaoActivity and finishes this page, so Back does not return to the camera.
		waittingDialog.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoadSuccess) {
					waittingDialog.dismiss();
					Intent intent = new Intent(CustomerCameraActivity.this, WoDeXiaoPiaoActivity.class);
					startActivity(intent);
					CustomerCameraActivity.this.finish();
                }
			}
		});

	}

    /**
     * 实现沉浸式通知栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // Translucent status and navigation flags exist from API 19. On older versions the window
        // keeps its default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // Paints the area behind the translucent status bar black.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.black));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

	public void initView() {

		mTitleTv = (TextView) findViewById(R.id.xiaopiao_top_title);
		// 这里要设置一下，当前拍摄的小票图片
		paizhaoTv = ((TextView) findViewById(R.id.xiaopiao_paizhao));
		// Sets the starting title; bmpPaths is empty here, so this shows number 1.
		mTitleTv.setText("小票片段" + (bmpPaths.size() + 1));
		initSurfaceView();
	}

	/**
	 * 初始化surfaceView
	 */
	private void initSurfaceView() {
		MyLog.i(this, "initSurfaceView………………");
		surfaceView = (SurfaceView) findViewById(R.id.xiaopiao_surfaceview);
		surfaceHolder = surfaceView.getHolder();
		// 设置显示屏类型
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Keeps the display awake while the preview surface is visible.
		surfaceHolder.setKeepScreenOn(true);
		surfaceView.setBackgroundColor(40);
		// Registers this activity, so surfaceCreated, surfaceChanged and surfaceDestroyed drive
		// preview start, restart and camera release.
		surfaceHolder.addCallback(this);
		chongpaiTv = (TextView) findViewById(R.id.xiaopiao_chongpai_tv);
		wanchengTv = (TextView) findViewById(R.id.xiaopiao_wancheng_tv);
		// 拍照的点击事件
		paizhaoTv.setOnClickListener(this);

		chongpaiTv.setOnClickListener(this);
		wanchengTv.setOnClickListener(this);
		findViewById(R.id.xiaopiao_top_fanhui).setOnClickListener(this);
		findViewById(R.id.xiaopiao_top_imgpreview).setOnClickListener(this);
		// Each touch starts a one-off autofocus without a callback. Exceptions, for example when
		// the camera is null after release, are caught and logged. Returning false leaves the
		// touch event unconsumed.
		surfaceView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					camera.autoFocus(null);
				} catch (Exception e) {
					MyLog.e(this, "auto focus error" + e.getMessage());
				}
				return false;
			}
		});
	}

	/**
	 * 预览照片
	 *
	 * @param data
	 *            照相机采集的图片数据
	 */
	public void showPreviewImage(byte[] data) {
		MyLog.i(this, "showPreviewImage调用了……data.size" + data.length);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height, a quarter of the pixels. For example, a 3264x2448 JPEG
		// becomes a 1632x1224 bitmap.
		options.inSampleSize = 2;
		InputStream in = new ByteArrayInputStream(data);
		SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
				BitmapFactory.decodeStream(in, null, options));
		curBitmap = softRef.get();
		if (curBitmap != null) {
			MyLog.i("curBitmap", "curBitmap.width:" + curBitmap.getWidth());
			MyLog.i("curBitmap", "curBitmap.height:" + curBitmap.getHeight());
			// A path is recorded only when decoding and saving both succeed. Otherwise no path is
			// added, but the screen still switches to preview state below.
			String absPath = BitmapUtil.saveBitmapToLocal(curBitmap);
			if (absPath != null) {
				bmpPaths.add(absPath);
			}
		}
		// 此时显示当前预览的相片的状态
		showPreviewState();
		// Relabels the shoot button because its next click returns to live preview instead of
		// capturing.
		paizhaoTv.setText(R.string.xiaopiao_jixupaizhao);
	}

	/**
	 * 设置拍照状态时的展示和按钮状态
	 */
	public void showPreviewState() {
		MyLog.i(this, "showPreviewState调用了……");
		// Keeps the preview off while the still is shown; showTakingState restarts it.
		camera.stopPreview();
		chongpaiTv.setVisibility(View.VISIBLE);
		showWanChengBtn();
		// With the flag false, the next shoot click calls showTakingState instead of taking a
		// picture.
		isTakingPhone = false;
	}

	/**
	 * 正式拍照的状态
	 */
	public void showTakingState() {
		MyLog.i(this, "showTakingState调用了……");
		// Clears the reference to the previous photo; its file path stays in bmpPaths.
		curBitmap = null;
		// Hides retake, because there is no displayed still to discard in live preview.
		chongpaiTv.setVisibility(View.INVISIBLE);
		showWanChengBtn();
		isTakingPhone = true;
		paizhaoTv.setText(R.string.xiaopiao_paixiaopiao);
		// Recomputes the title because retake may have just shortened bmpPaths, for example from 3
		// paths back to 2, which shows number 3.
		mTitleTv.setText("小票片段" + (bmpPaths.size() + 1));
		// Needs a non-null camera; it restarts the preview stopped by showPreviewState.
		camera.startPreview();
	}

	/**
	 * 展示完成按钮
	 */
	private void showWanChengBtn() {
		// Shows the upload button once at least one path is saved and hides it again when retake
		// empties the list.
		if (bmpPaths.size() > 0) {
			wanchengTv.setVisibility(View.VISIBLE);
		} else {
			wanchengTv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 上传成功
	 */
	public void uploadSuccess() {
		// Set at once, but the dialog's positive button only becomes visible when the delayed
		// runnable below runs.
		isLoadSuccess = true;
		// This runs from handleMessage on the main thread, so the new Handler posts to the main
		// looper. The dialog switches to success content after 2000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				MyLog.i(this, "小票上传成功");
				waittingDialog.setTitle("上传成功");
				waittingDialog.getPositiveButton().setVisibility(View.VISIBLE);
				TextView contentView = new TextView(CustomerCameraActivity.this);
				contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
				contentView.setText(R.string.xiaopiao_upload_success);
				waittingDialog.setContentView(contentView);
			}
		}, 2000);
	}

	/**
	 * 重拍，此时要清除最后一张的图片地址
	 *
	 * @param v
	 */
	public void reCapture(View v) {
		// Removes only the list entry for the newest photo. The guard avoids an index of -1 when
		// nothing has been saved.
		if (bmpPaths.size() > 0) {
			bmpPaths
					.remove(bmpPaths.size() - 1);
		}
		showTakingState();
	}

	/**
	 * 拍照
	 *
	 * @param view
	 */
	public void capture(View view) {
		// In taking state the camera focuses first, and the picture is taken in the focus callback
		// whether focusing succeeded or not.
		if (isTakingPhone) {
			try {
				// 1.先对焦，2.拍照
				camera.autoFocus(new AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						// 拍照
						camera.takePicture(null, null, pictureCallback);
					}
				});
			} catch (Exception e) {
				// Only exceptions thrown directly by autoFocus reach here, for example when no
				// preview is running. They are shown as a toast and the state is unchanged.
				Toast.makeText(this, "对焦失败，请重试" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			// In preview state the same button returns to live preview without capturing.
			showTakingState();
		}
	}

	/**
	 * 获得相机操作对象
	 *
	 * @return
	 */
	@SuppressLint("NewApi")
	private Camera getCamera() {

		MyLog.i(this, "getCamera调用了……");
		try {
			// Camera.open() opens the first back-facing camera and returns null when the device
			// has none. On an exception the page shows a toast, closes through doFinish and
			// returns null.
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e(this, "相机启动出错");
			Toast.makeText(CustomerCameraActivity.this, "相机启动出错！请检查权限",
					Toast.LENGTH_SHORT).show();
			// 直接finish
			doFinish();
			return null;
		}
		return camera;
	}

	private void setStartPreview(Camera camera, SurfaceHolder holder) {
		MyLog.i(this, "setStartPreview调用了……");
		// No camera when it could not be opened; the page is already finishing.
		if (camera == null) {
			return;
		}
		try {
			// The display must be attached before startPreview. initCamera runs in between so that
			// sizes, focus mode and orientation apply before frames flow.
			camera.setPreviewDisplay(holder);
			initCamera();
			camera.startPreview();
		} catch (IOException e) {
			MyLog.e(this, "相机预览出错！");
			e.printStackTrace();
		}
	}

	/**
	 * 释放摄像头
	 */
	private void releaseCamera() {
		// Clears the field after release so that onResume opens a fresh camera and the null checks
		// elsewhere skip the released one.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The chosen picture size. It is computed on the first initCamera call and reused for every
	 * later call, including after the camera is reopened.
	 */
	private Size adapterSize = null;

	/**
	 * The chosen preview size, computed once like adapterSize.
	 */
	private Size previewSize = null;

	/**
	 * Registered in onResume and unregistered in onPause, so upload events that arrive while the
	 * page is paused are not handled here.
	 */
	private final UploadServiceBroadcastReceiver uploadReceiver = new UploadServiceBroadcastReceiver() {

		@Override
		public void onProgress(String uploadId, int progress) {
			super.onProgress(uploadId, progress);
		}

		@Override
		public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
			MyLog.i(this, "Upload with ID " + uploadId + " is completed: " + serverResponseCode + ", " + new String(serverResponseBody));
			super.onCompleted(uploadId, serverResponseCode, serverResponseBody);
			String responseJson = new String(serverResponseBody);
			try {
				// Only HTTP 200 responses are parsed as an UploadFileResult and passed on as
				// UPLOAD_RESULT. Other codes and parse exceptions both become UPLOAD_FAIL.
				if (serverResponseCode == HttpURLConnection.HTTP_OK) {
					UploadFileResult upLoadFile = new Gson().fromJson(responseJson, UploadFileResult.class);
					Message msg = mHandler.obtainMessage();
					msg.obj = upLoadFile;
					msg.what = UPLOAD_RESULT;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = UPLOAD_FAIL;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				MyLog.e(this, "image upload 失败了" + e.getMessage());
				mHandler.sendEmptyMessage(UPLOAD_FAIL);
			}
		}

		@Override
		public void onCancelled(String uploadId) {
			// Cancellation is passed to the handler, which closes the dialog and shows a toast.
			mHandler.sendEmptyMessage(UPLOAD_CANCEL);
			super.onCancelled(uploadId);
		}

		@Override
		public void onError(String uploadId, Exception exception) {
			MyLog.e(this, "image upload 失败了");
			mHandler.sendEmptyMessage(UPLOAD_FAIL);
			super.onError(uploadId, exception);
		}
	};

	/**
	 * Created during activity construction on the main thread, so the receiver's messages are
	 * handled there and can touch the dialog and the views.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPLOAD_START:
                    /*小票开始上传 显示waittingDialog*/
					try {
						// The dialog is null after doFinish, so late upload messages skip it.
						if (waittingDialog != null) {
							waittingDialog.show();
                            // The positive button stays hidden during the upload and appears only
                            // after uploadSuccess.
                            waittingDialog.getPositiveButton().setVisibility(View.GONE);
						}
					} catch (Exception e) {
						MyLog.e(this, "UPLOAD_START" + e.getMessage());
					}
					break;
				//小票上传失败
				case UPLOAD_FAIL:
					try {
						if (waittingDialog != null) {
							waittingDialog.dismiss();
						}
					} catch (Exception e) {
						MyLog.e(this, "UPLOAD_FAIL" + e.getMessage());
					}
					MyLog.e(this, "小票上传失败");
					Toast.makeText(CustomerCameraActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					break;
				case UPLOAD_RESULT: {
                    /*上传返回的消息
                    包括 上传成功
                    token过期
                    */
					UploadFileResult uploadFileResult = (UploadFileResult) msg.obj;
					// Result 1 means success. Result -2 sends the user to log in and closes this
					// page. Any other value closes the dialog and shows the code in a toast.
					if (uploadFileResult.result == 1) {//成功
						// Success shows the result in the still-open dialog after the 2000 ms
						// delay in uploadSuccess.
						uploadSuccess();
					} else if (uploadFileResult.result == -2) {
						ComUtils.tokenErrorGoLogin(CustomerCameraActivity.this);
						doFinish();
					} else {
						waittingDialog.dismiss();
						Toast.makeText(CustomerCameraActivity.this,"上传失败,result="+uploadFileResult.result,Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case UPLOAD_CANCEL: {// 上传取消
					try {
						if (waittingDialog != null) {
							waittingDialog.dismiss();
						}
					} catch (Exception e) {
						MyLog.e(this, "UPLOAD_CANCEL" + e.getMessage());
					}
					Toast.makeText(CustomerCameraActivity.this, "上传取消", Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
			// Called after every case, including unknown message codes.
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		MyLog.i(this, "onResume调用了……");
		super.onResume();
		// Pairs with unregister in onPause, so registration is balanced across each resume and
		// pause.
		uploadReceiver.register(this);
		// Opens a camera only if none is held. On first start and after a pause, surfaceCreated
		// then binds this camera to the surface.
		if (camera == null) {
			camera = getCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the camera on every pause so other apps can open it; onResume opens it again.
		releaseCamera();
		uploadReceiver.unregister(this);
	}

	/**
	 * 实现SurfaceHolder.Callback的3个回调方法
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		MyLog.i(this, "surfaceCreated调用了");
		// The camera may be null if opening failed; setStartPreview then returns without doing
		// anything.
		setStartPreview(camera, surfaceHolder);
	}

	/**
	 * surface改变时停止预览并重新开始预览
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		MyLog.i(this, "surfaceChanged调用了");
		// The preview is stopped before initCamera changes parameters, because the Camera API
		// expects the preview to be stopped before the preview size changes.
		if (camera != null) {
			camera.stopPreview();
		}
		setStartPreview(camera, surfaceHolder);
	}

	private void autoFocus() {
		new Thread() {

			@Override
			public void run() {

				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (camera != null) {
					camera.autoFocus(new AutoFocusCallback() {

						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							if (success) {
								initCamera();
							}
						}
					});
				}
			}
		};
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MyLog.i(this, "surfaceDestroyed调用了");
		// Releasing here and in onPause is harmless, because releaseCamera does nothing once the
		// field is null.
		releaseCamera();
	}

	// 进行相机的一些初始化参数设置
	private void initCamera() {
		// Requires a non-null camera. Parameters are read fresh, while the sizes come from the
		// cached adapterSize and previewSize.
		parameters = camera.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG);
		setUpPicSize(parameters);
		setUpPreviewSize(parameters);
		if (adapterSize != null) {
			parameters.setPictureSize(adapterSize.width, adapterSize.height);
		}
		if (previewSize != null) {
			parameters.setPreviewSize(previewSize.width, previewSize.height);
		}
		// Continuous picture focus needs API 14; older versions fall back to FOCUS_MODE_AUTO.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else {
			parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
		}

		// 设置照片的显示方向
		setDispaly(parameters, camera);
		// setParameters rejects the whole set if any value is unsupported. The error is only
		// printed, and the camera keeps its previous settings.
		try {
			camera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDispaly(Parameters parameters, Camera camera) {
		// On API 8 and later the preview is rotated 90 degrees for a portrait screen. This affects
		// only the preview, not the JPEG bytes from takePicture. Older versions set the picture
		// rotation parameter instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			setDisplayOrientation(camera, 90);
		} else {
			parameters.setRotation(90);
		}

	}

	/**
	 * 通过反射设置相机的显示方向
	 */
	@SuppressLint("NewApi")
	private void setDisplayOrientation(Camera camera, int i) {
		Method downPolymorphic;
		try {
			// Looks up setDisplayOrientation(int) at runtime. Any lookup or invocation failure is
			// logged, and the preview then stays unrotated.
			downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[]{int.class});
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[]{i});
		} catch (Exception e) {
			Log.e("Came_e", "图像出错");
		}
	}

	/**
	 * 查找最适合的照片大小
	 */
	private void setUpPicSize(Parameters parameters) {
		// Computed once: later calls return at once, so the size found for the first opened camera
		// is kept.
		if (adapterSize != null) {
			return;
		} else {
			adapterSize = findBestPictureResolution();
		}
	}

	private void setUpPreviewSize(Parameters parameters) {
		// Computed once, like setUpPicSize.
		if (previewSize != null) {
			return;
		} else {
			previewSize = findBestPreviewResolution();
		}

	}

	private Size findBestPreviewResolution() {
		Parameters cameraParameters = camera.getParameters();
		Size defaultPreviewResolution = cameraParameters.getPreviewSize();

		List<Size> rawSupportedSizes = cameraParameters.getSupportedPreviewSizes();
		// With no supported list, the camera's current preview size is used.
		if (rawSupportedSizes == null) {
			return defaultPreviewResolution;
		}

		// Sort by size, descending
		List<Size> supportedPreviewResolutions = new ArrayList<Size>(rawSupportedSizes);
		// Sorts by pixel count, largest first. For example, 1920x1080 (2073600) comes before
		// 1280x720 (921600).
		Collections.sort(supportedPreviewResolutions, new Comparator<Size>() {
			@Override
			public int compare(Size a, Size b) {
				int aPixels = a.height * a.width;
				int bPixels = b.height * b.width;
				if (bPixels < aPixels) {
					return -1;
				}
				if (bPixels > aPixels) {
					return 1;
				}
				return 0;
			}
		});

		StringBuilder previewResolutionSb = new StringBuilder();
		for (Size supportedPreviewResolution : supportedPreviewResolutions) {
			previewResolutionSb.append(supportedPreviewResolution.width).append('x')
					.append(supportedPreviewResolution.height).append(' ');
		}
		Log.v(TAG, "Supported preview resolutions: " + previewResolutionSb);

		// 筛选符合条件的，具体目标就是和手机的分辨率显示的差不多就可以了，宽高比也是近似的
		double screenAspectRatio = (double) ScreenUtils.getScreenWidth(this)
				/ ScreenUtils.getScreenHeight(this);
		// Remove sizes that are unsuitable
		Iterator<Size> it = supportedPreviewResolutions.iterator();
		while (it.hasNext()) {
			Size supportedPreviewResolution = it.next();
			int realWidth = supportedPreviewResolution.width;
			int realHeight = supportedPreviewResolution.height;
			// Drops sizes below MIN_PREVIEW_PIXELS (480*320 = 153600). For example, 320x240
			// (76800) is removed.
			if (realWidth * realHeight < MIN_PREVIEW_PIXELS) {
				it.remove();
				continue;
			}

			// The shorter side is treated as the width so the ratio can be compared with the
			// portrait screen's width/height. For example, 1280x720 gives 720/1280 = 0.5625, which
			// matches a 1080x1920 screen with distortion 0. 640x480 gives 0.75, a distortion of
			// 0.1875 above 0.15, so it is removed.
			boolean isCandidatePortrait = realWidth > realHeight;
			int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
			int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double distortion = Math.abs(aspectRatio - screenAspectRatio);
			if (distortion > MAX_ASPECT_DISTORTION) {
				it.remove();
				continue;
			}

			// Because the list is sorted, an exact match with the screen's dimensions returns at
			// once, and the remaining sizes are not filtered.
			if (maybeFlippedWidth == ScreenUtils.getScreenWidth(this)
					&& maybeFlippedHeight == ScreenUtils.getScreenHeight(this)) {

				return supportedPreviewResolution;
			}
		}

		// If no exact match, use largest preview size.
		if (!supportedPreviewResolutions.isEmpty()) {
			// Without an exact match, the largest surviving size is chosen, since the list is
			// sorted in descending order.
			return supportedPreviewResolutions.get(0);
		}

		// If there is nothing at all suitable, return current preview size
		return defaultPreviewResolution;
	}

	/**
	 * Like findBestPreviewResolution but with no minimum pixel count and no exact-match step. It
	 * returns the largest picture size whose flipped ratio is within MAX_ASPECT_DISTORTION of the
	 * screen's, or the current picture size when none qualifies.
	 */
	private Size findBestPictureResolution() {
		Parameters cameraParameters = camera.getParameters();
		List<Size> supportedPicResolutions = cameraParameters
				.getSupportedPictureSizes();

		StringBuilder picResolutionSb = new StringBuilder();
		for (Size supportedPicResolution : supportedPicResolutions) {
			picResolutionSb.append(supportedPicResolution.width).append('x')
					.append(supportedPicResolution.height).append(" ");
		}
		Log.d(TAG, "Supported picture resolutions: " + picResolutionSb);

		Size defaultPictureResolution = cameraParameters.getPictureSize();
		Log.d(TAG, "default picture resolution " + defaultPictureResolution.width
				+ "x" + defaultPictureResolution.height);

		// 排序
		List<Size> sortedSupportedPicResolutions = new ArrayList<Size>(
				supportedPicResolutions);
		Collections.sort(sortedSupportedPicResolutions, new Comparator<Size>() {
			@Override
			public int compare(Size a, Size b) {
				int aPixels = a.height * a.width;
				int bPixels = b.height * b.width;
				if (bPixels < aPixels) {
					return -1;
				}
				if (bPixels > aPixels) {
					return 1;
				}
				return 0;
			}
		});

		// Remove sizes whose aspect ratio differs too much from the screen
		double screenAspectRatio = (double) ScreenUtils.getScreenWidth(this)
				/ ScreenUtils.getScreenHeight(this);
		Iterator<Size> it = sortedSupportedPicResolutions.iterator();
		while (it.hasNext()) {
			Size supportedPreviewResolution = it.next();
			int realWidth = supportedPreviewResolution.width;
			int realHeight = supportedPreviewResolution.height;

			boolean isCandidatePortrait = realWidth > realHeight;
			int maybeFlippedWidth = isCandidatePortrait ? realHeight : realWidth;
			int maybeFlippedHeight = isCandidatePortrait ? realWidth : realHeight;
			double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
			double distortion = Math.abs(aspectRatio - screenAspectRatio);
			if (distortion > MAX_ASPECT_DISTORTION) {
				it.remove();
				continue;
			}

		}

		if (!sortedSupportedPicResolutions.isEmpty()) {
			return sortedSupportedPicResolutions.get(0);
		}
		// If there is nothing at all suitable, return current picture size
		return defaultPictureResolution;

	}

	// 最小的预览大小
	private static final int MIN_PREVIEW_PIXELS = 480 * 320;
	/**
	 * The largest allowed absolute difference between the shorter/longer ratio of a candidate size
	 * and the screen's width/height ratio.
	 */
	private static final double MAX_ASPECT_DISTORTION = 0.15;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.xiaopiao_paizhao) {// 拍照
			// Both capturing and returning to preview are allowed only while fewer than
			// IntConstant.MAX_UPLOAD_XIAOPIAO paths are saved.
			if (bmpPaths != null && bmpPaths.size() < IntConstant.MAX_UPLOAD_XIAOPIAO) {
				capture(v);
			} else {
				Toast.makeText(this, "每次最多上传18张小票", Toast.LENGTH_SHORT).show();
			}

		} else if (id == R.id.xiaopiao_chongpai_tv) {// 重拍
			reCapture(v);

		} else if (id == R.id.xiaopiao_top_fanhui) {// 退出拍照页面
			doFinish();

		} else if (id == R.id.xiaopiao_top_imgpreview) {// 查看拍摄的照片
			doPreview();

		} else if (id == R.id.xiaopiao_wancheng_tv) {// 上传图片
			showSureDialog();
		}
		}

	public void showSureDialog() {
        final MaterialDialog sureDialog = new MaterialDialog(this);
		sureDialog.setTitle("上传确认");
		sureDialog.setMessage("确认要上传拍好的小票吗？");
		sureDialog.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				sureDialog.dismiss();
			}
		});
		sureDialog.setPositiveButton("上传", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirmation is closed before the upload starts, so only the wait dialog
				// shown by UPLOAD_START stays on screen.
				sureDialog.dismiss();
				// 上传
				doUploadImages();
			}
		});
		sureDialog.show();
	}

	public void doUploadImages() {
		// Resets the flag so the wait dialog's button ignores clicks until this upload succeeds.
		isLoadSuccess = false;
		// With no saved paths nothing is queued and the wait dialog is not shown.
		if (bmpPaths.size() > 0) {
			// Queues every saved path to ConfigUtil.receipt_upload; outcomes arrive through
			// uploadReceiver.
			UploadUtils.getInstance(this).addUpLoadFile(bmpPaths, ConfigUtil.receipt_upload);
			// Goes through mHandler so the wait dialog is shown in the same place as the other
			// upload states.
			mHandler.sendEmptyMessage(UPLOAD_START);

		}
	}

	// 预览图片
	public void doPreview() {
		if (!bmpPaths.isEmpty()) {
			// Switches back to taking state first, so returning from the photo viewer shows live
			// preview with an updated title.
			showTakingState();
			Intent intent = new Intent(this, XiaoPiaoPhotoViewActivity.class);
			Bundle data = new Bundle();
			data.putInt(XiaoPiaoPhotoViewActivity.VIEW_TYPE, XiaoPiaoPhotoViewActivity.VIEW_LOCAL_IMG);
			// Sends the current list of saved paths. VIEW_LOCAL_IMG is read by
			// XiaoPiaoPhotoViewActivity.
			data.putStringArrayList("picPaths", bmpPaths);
			intent.putExtras(data);
			startActivity(intent);
		} else {
			Toast.makeText(this, "请先拍摄小票^_^", Toast.LENGTH_SHORT).show();
		}
	}

	public void doFinish() {
		try {
			// The dialog is dismissed before finish so its window does not outlive the activity.
			// Setting the field to null makes later handler messages skip it.
			if (waittingDialog != null) {
				waittingDialog.dismiss();
				waittingDialog = null;
			}
		} catch (Exception e) {
			MyLog.e(this, "doFinish " + e.getMessage());
		}
		finish();
	}

}
