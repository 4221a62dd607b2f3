/*
 * Runs a square camera screen: it opens the front or back camera, sets flash, focus, preview and
 * picture sizes, and streams NV21 preview frames through CameraPreview while a GlView is layered
 * over them in the same container. A press on the shoot button is gated by canShoot, which checks
 * faceCount against imageMode. Capture then goes through optional autofocus to takePicture, and
 * onCaptureDone checks the reported face count before opening SavedActivity. The camera is opened
 * in onResume and released in onPause, and the accelerometer keeps the flipped flag used by the
 * preview and the saver. The capturing and focusing flags block a second capture while one is
 * under way.
 */
package com.pelvavio.facecam;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavio.lib.Capture;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class CamActivity extends BaseActivity 
implements 
	AutoFocusCallback, 
	ErrorCallback, 
	SensorEventListener, 
	OnClickListener, 
	OnTouchListener,
	RenderListener,
	RateListener {
	/**
	 * flashModes and flashIcons are parallel arrays indexed by flashIndex, so entry i of
	 * flashIcons is the icon for flashModes[i]; keep both arrays in the same order and length.
	 */
	static final String[] flashModes = {
		Camera.Parameters.FLASH_MODE_AUTO,
		Camera.Parameters.FLASH_MODE_ON,
		Camera.Parameters.FLASH_MODE_OFF,		
	};
	static final int[] flashIcons = {
		R.drawable.flash_auto,
		R.drawable.flash_on,
		R.drawable.flash_off,		
	};
	
	CamApplication app;
	String saveDir;
	FrameLayout previewContainer;
	CameraPreview cameraPreview;
	GlView glView;
	Button shootButton;
	Button flashButton;
	Button switchCamButton;
	ImageView focusIndicator;
	
	SensorManager sensorManager;
	Sensor accelerometer;
	
	/**
	 * Set by configureCamera; it drives bufferSize and the aspect ratio used to pick the picture
	 * size.
	 */
	Camera.Size previewSize;
	
	ShutterCallback shutterCallback;
	JpegCallback jpegCallback;
	PostviewCallback postviewCallback;	
	Handler handler;
	
	boolean flashSupported;
	boolean autoFocusSupported;
	boolean continuousFocusSupported;
	int maxZoom;
	int flashIndex;
	
	/**
	 * Index passed to Camera.open; onCreate and the switch button set it to frontCameraId or
	 * backCameraId.
	 */
	int cameraId;
	Camera camera;
	
	/**
	 * Set by startCapture and cleared by onCaptureDone, by a failed takePicture, or in onResume;
	 * while true, onClick and canShoot ignore input.
	 */
	boolean capturing;
	boolean focusing;
	/**
	 * Computed once in onCreate; it selects which accelerometer axis onSensorChanged tests.
	 */
	boolean portrait;
	boolean flipped;	
	
	TextView messageView;
	int launchCount;
	boolean rateShown;
	
	View selectedMenuView;
	
	int bufferSize;
	
	/**
	 * -1 means findCameras found no camera facing that way.
	 */
	int frontCameraId = -1;
	int backCameraId = -1;	
	/**
	 * Index of the selected menu item; mode 0 needs two faces to shoot, and every other mode needs
	 * one.
	 */
	int imageMode = 1;
	/**
	 * Reset to 0 on each startCamera; canShoot and showCaptureStatus read it, and takePicture
	 * copies it into facesAtCapture.
	 */
	int faceCount = 0;
	Timer timer = null;
	int facesAtCapture = 0;
	
	/**
	 * Registered for local "callback" broadcasts in onCreate and unregistered in onDestroy.
	 */
	BroadcastReceiver resultReceiver = new ResultReceiver(this);	
	OnClickListener menuClickListener = new MenuClickListener(this);
	
// getters
	private String previewPath() {
		// Square preview JPEG in the private "work" dir; saveImage hands it to Capture.save and
		// onCaptureDone passes it to SavedActivity.
		return String.format("%s/%s", getDir("work", MODE_PRIVATE).getAbsolutePath(), "preview.jpg");
	}
	
// setup parameters
	private void configureCamera() {
		// Parameters are read once, edited, then written back in a single setParameters call; the
		// three support flags are reset first so a camera switch cannot keep the previous camera's
		// true values.
		Camera.Parameters p = camera.getParameters();
		flashSupported = false;
		autoFocusSupported = false;
		continuousFocusSupported = false;
		// flash mode. start with flash off if auto, on and off are all supported.
		List<String> modes = p.getSupportedFlashModes();
		// Flash is offered only when all three modes that toggleFlash cycles through exist.
		if (modes != null && 
				modes.contains(Camera.Parameters.FLASH_MODE_OFF) &&
				modes.contains(Camera.Parameters.FLASH_MODE_AUTO) &&
				modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			flashSupported = true;
		}
		
		// preview size
		previewSize = choosePreviewSize(p);
		p.setPreviewSize(previewSize.width, previewSize.height);
		p.setPreviewFormat(ImageFormat.NV21);
		
		// focus mode
		List<String> fmodes = p.getSupportedFocusModes();
		if(fmodes != null) {
			// Continuous picture focus is preferred; with it, tryAutoFocus skips explicit
			// autoFocus calls.
			if(fmodes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				autoFocusSupported = true;
				continuousFocusSupported = true;
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if(fmodes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				autoFocusSupported = true;
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			} 
		}		
		
		// picture size and format
		float ratio = (float)previewSize.width/previewSize.height;
		Camera.Size size = choosePictureSize(p, ratio);
		p.setPictureSize(size.width, size.height);		
		p.setJpegQuality(90);
		camera.setParameters(p);
		
		// Parameters are re-read after the write so zoom support reflects the applied settings.
		maxZoom = 0;
		p = camera.getParameters();
		if(p.isZoomSupported()) {
			maxZoom = p.getMaxZoom();
			camera.setParameters(p);
		}
		
		// NV21 uses 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460800 bytes; startPreview
		// receives this as the frame buffer size.
		bufferSize = (previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21))/8;
	}
	
	private Camera.Size choosePreviewSize(Camera.Parameters p) {
// choose an appropriate preview size.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// maxDim is the shorter screen side. The loop keeps the tallest preview height not above
		// it, and among equal heights the smallest area. On a 1080x1920 screen with 1920x1080,
		// 1440x1080 and 1280x720 on offer, it picks 1440x1080.
		int maxDim = Math.min(metrics.widthPixels, metrics.heightPixels);
		List<Camera.Size> sizes = p.getSupportedPreviewSizes();
		Camera.Size best = camera.new Size(0, 0);
		Camera.Size max = camera.new Size(0, 0);
		int bestArea = Integer.MAX_VALUE;
		for(Camera.Size s : sizes) {
			int area = s.width*s.height;
			if(s.height > best.height && s.height <= maxDim || 
					(s.height == best.height && area < bestArea)) {
				bestArea = area;
				best = s;
			}
			if(s.height > max.height) {
				max = s;
			}
		}
		// No height fits the screen, so it falls back to the tallest size and tracks an error.
		if(best.height == 0) {
			Log.w("CamActivity", "Using max preview size");
			best = max;
			trackError("max_size_preview");
		}
		return best;
	}
	
	private Camera.Size choosePictureSize(Camera.Parameters p, float ratio) {
// choose an appropriate picture size, close to the preview aspect ratio	
		List<Camera.Size> sizes = p.getSupportedPictureSizes();
		// best starts at MAX_VALUE so the first matching size always qualifies; only sizes within
		// 0.1 of the preview ratio are kept. The front camera keeps the largest match, and the
		// back camera keeps the smallest match at least 2400 wide. For example, with a back ratio
		// of 1.333, 4000x3000 is taken first, then replaced by 3264x2448, and 1920x1080 is
		// skipped.
		Camera.Size best = camera.new Size(Integer.MAX_VALUE, Integer.MAX_VALUE);
		Camera.Size max = camera.new Size(0, 0);
		for(Camera.Size s : sizes) {
			float size_ratio = (float)s.width/s.height;
			if(cameraId == frontCameraId) {
// front camera. pick the largest size close to the aspect ratio.
				if(best.width == Integer.MAX_VALUE || 
						(s.width > best.width && s.height > best.height)) {
					if(size_ratio <= ratio + 0.1f && size_ratio >= ratio - 0.1f) {
						best = s;
					}
				}
			} else {
// back camera. pick the smallest size at least 2400 wide.				
				if(s.width >= 2400 && 
						s.width <= best.width &&
						s.height <= best.height) {
					if(size_ratio <= ratio + 0.1f && size_ratio >= ratio - 0.1f) {
						best = s;
					}					
				}				
			}
			if(s.width >= max.width && s.height >= max.height) {
				max = s;
			}
		}
		// No size matched the ratio rules, so the largest size seen is used.
		if(best.width == Integer.MAX_VALUE) {
			best = max;
		}
		return best;
	}
	
	void toggleFlash() {
		try {
			// flashIndex wraps from 2 back to 0, cycling auto, on, off, and the button icon
			// changes with the mode; exceptions from the camera are only logged.
			Parameters p = camera.getParameters();
			if(p != null) {
				Resources res = getResources();
				flashIndex++;
				if(flashIndex >= flashModes.length) {
					flashIndex = 0;
				}
				p.setFlashMode(flashModes[flashIndex]);
				flashButton.setBackgroundDrawable(res.getDrawable(flashIcons[flashIndex]));
				camera.setParameters(p);
			}
		} catch(Exception e) {
			Log.e("CamActivity", "setFlashMode", e);
		}
	}	
	
	boolean isPortrait() {
		// True when rotation is 0 or 180 with width >= height, or 90 or 270 with width <= height;
		// for example, rotation 0 on a 1080x1920 display gives false.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		return ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && width >= height) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width <= height);	
	}
	
	void findCameras() {
		// Records only the first back-facing and the first front-facing camera; a facing with no
		// camera stays -1.
		int numCameras = Camera.getNumberOfCameras();
		for(int i=0;i<numCameras;i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if(info.facing == CameraInfo.CAMERA_FACING_BACK && backCameraId < 0) {
				backCameraId = i;
			}
			if(info.facing == CameraInfo.CAMERA_FACING_FRONT && frontCameraId < 0) {
				frontCameraId = i;
			}
		}
	}	
	
	void restartPreview() {
		// Restart is posted to the handler created in onCreate instead of running inside the
		// calling callback.
		handler.post(new RestartTask(this));
	}
	
	@Override
	public void requestPreviewRender() {
// opengl rendering
		glView.requestRender();		
	}
	
	void populateMenu() {
		// Loads drawables named menu0, menu1, and so on until a name is missing. Each item's tag
		// holds its index for MenuClickListener, and the item equal to imageMode starts selected:
		// with menu0 to menu2 present, tags are 0 to 2 and item 1 is selected by default.
		LinearLayout menu = (LinearLayout)findViewById(R.id.menu);
		int menu_index = 0;
		while(true) {
			Drawable d = loadDrawable(String.format("menu%d", menu_index));
			if(d == null) {
				break;
			}
			View view = getLayoutInflater().inflate(R.layout.menu_item, menu, false);
			ImageView img = (ImageView)view.findViewById(R.id.menu_image);
			img.setImageDrawable(d);
			view.setOnClickListener(menuClickListener);
			view.setTag(menu_index);
			if(menu_index == imageMode) {
				selectedMenuView = view;
				view.setSelected(true);
			}
			menu.addView(view);
			menu_index++;
		}
	}
	
	void showCaptureStatus() {	
// show text
		switch(faceCount) {
		case 0:
			showMessage(R.string.msg_cam_0face);
			break;
		case 1: 
			showMessage(R.string.msg_cam_1face);
			break;
		case 2:
			clearMessage();
			break;
		default:
			showMessage(R.string.msg_cam_nface);
			break;
		}
	}
	
	void clearMessage() {
		// Any id not above 0 takes showMessage's hide branch.
		showMessage(0);
	}
		
// event handlers	
	void onCaptureDone(int errorCode, int faceCount, String path) {
		// capturing is cleared first so the screen accepts input again on either path.
		capturing = false;
		dismissDialog("dlgProgress");
		
		// The saved image's face count must equal the count at the press. For example, 2 at the
		// press and 1 in the result deletes the file, tracks "detect_1_2", and reopens the camera.
		if(faceCount != facesAtCapture) {
			showAlert("dlgError", R.string.msg_err_detection);
			(new File(path)).delete();
			trackError(String.format("detect_%d_%d", faceCount, facesAtCapture));
			restartCamera();
			return;
		}
		
		trackButton(String.format("save_%d_%d_%d", imageMode, faceCount, errorCode));
		// Indexes the new file in the media store before SavedActivity opens it.
		MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
		openSaved(path, previewPath());
	}	
	
	void saveImage(byte[] data) {
		SavingDialogFragment.showSaving(this);
		
		(new File(saveDir)).mkdirs();
		Date now = new Date();
		final String ts = DateFormatHolder.format.format(now);
		String path = String.format("%s/%s.jpg", saveDir, ts);
		getDir("work", MODE_PRIVATE).mkdirs();
		
// generate square image to fix 1:1 aspect.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The output is square with the shorter screen side, so a 1080x1920 screen gives
		// 1080x1080.
		int dim = Math.min(metrics.widthPixels, metrics.heightPixels);
		boolean frontFacing = (cameraId == frontCameraId);
		Capture.save(data, path, getCaptureRotation(), frontFacing, flipped, previewPath(), dim, dim);
				
		glView.requestRender();		
	}
	
	void openSaved(String fullPath, String previewPath) {
		// SavedActivity reads the same "fullPath" and "previewPath" keys.
		Intent intent = new Intent(this, SavedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("fullPath", fullPath);
		bundle.putString("previewPath", previewPath);
		intent.putExtras(bundle);
		startActivity(intent);		
	}
	
// misc
	Button findButton(int id) {
		Button button = (Button)findViewById(id);
		button.setOnClickListener(this);
		return button;
	}
	
	void setFocusing(boolean focusing) {
		// Keeps the flag and the indicator in step; canShoot refuses to shoot while focusing is
		// true.
		this.focusing = focusing;
		focusIndicator.setVisibility(focusing ? View.VISIBLE : View.GONE);
	}
	
	boolean isMirrored(int cameraId) {
// determine if the camera image is mirrored.	
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// True for a back camera whose sensor orientation is 270 or a front camera whose
		// orientation is 90; getCaptureRotation reverses the angle in these cases.
		return (info.facing == CameraInfo.CAMERA_FACING_BACK && info.orientation == 270 || 
				info.facing == CameraInfo.CAMERA_FACING_FRONT && info.orientation == 90);
	}
	
	Drawable loadDrawable(String name) {
		Resources res = getResources();
		// getIdentifier returns 0 for an unknown name; the null returned then ends populateMenu's
		// loop.
		int id = res.getIdentifier(name, "drawable", getApplicationInfo().packageName);
		if(id == 0) {
			return null;
		}
		return res.getDrawable(id);
	}
// listener interface implementation
	@Override
	public void onRateChoice(int choice) {
		// Choices 1 and 3 mark rating done so onResume stops offering it; choice 2 only tracks, so
		// the dialog can return on a later launch. Other values are ignored.
		switch(choice) {
		case 1:
			settings.setRateDone(true);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.market_url))));
			trackButton("rate_yes");
			break;
		case 2:
			trackButton("rate_no");
			break;
		case 3:
			settings.setRateDone(true);
			trackButton("rate_never");
			break;
		}
	}
	
	void showMessage(int resId) {
		// A positive resource id shows the text; 0 or less clears and hides the view.
		if(resId > 0) {
			messageView.setText(getResources().getString(resId));
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setText("");
			messageView.setVisibility(View.GONE);
		}	
	}
	
	@Override
	void onConfigurationUpdated() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int topHeight = Math.round(getResources().getDimension(R.dimen.top_container_height));
		int menuHeight = Math.round(getResources().getDimension(R.dimen.menu_height));
		int bottomHeight = Math.round(getResources().getDimension(R.dimen.bottom_container_height));
		try {
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)previewContainer.getLayoutParams();
			int minDim = Math.min(dm.widthPixels, dm.heightPixels);
			// The side is the shorter screen side unless the longer side minus the top, menu and
			// bottom bars is smaller. On 1080x1920 with 600 px of bars, 1320 >= 1080 gives 1080;
			// with 900 px of bars it gives 1020. The overlay gets the same size.
			int maxDim = Math.max(dm.widthPixels, dm.heightPixels) - topHeight - menuHeight - bottomHeight;
			if(maxDim < minDim) {
// use max dimension to maintain 1:1
				p.width = p.height = maxDim;
			} else {
				p.width = p.height = minDim;
			}
			previewContainer.setLayoutParams(p);
			
			RelativeLayout overlay = (RelativeLayout)findViewById(R.id.overlay_container);
			RelativeLayout.LayoutParams overlayLayout = (RelativeLayout.LayoutParams)overlay.getLayoutParams();
			overlayLayout.width = p.width;
			overlayLayout.height = p.height;
			overlay.setLayoutParams(overlayLayout);
		} catch(Exception e) {
			Log.e("CamActivity", "resizeContainers", e);
		}
	}
	
// event handling	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
// hide indicator
		setFocusing(false);
		if(capturing && !takePicture()) {
			capturing = false;
		}
	}

	@Override
	public void onClick(View view) {
		// The switch toggles between the two found ids, and restartCamera reopens with the new
		// one; the button is shown only when both ids exist.
		if(camera == null || capturing) {
			return;
		}
		int viewId = view.getId();
		if(viewId == R.id.flash && flashSupported) {
			toggleFlash();
		} else if(viewId == R.id.switch_cam) {
			cameraId = 
					(cameraId == frontCameraId) ? 
							backCameraId : 
							frontCameraId;
			setFocusing(false);
			restartCamera();
		}		
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = CamApplication.getInstance();
		handler = new Handler();
		jpegCallback = new JpegCallback(this);
		postviewCallback = new PostviewCallback(this);
		shutterCallback = new ShutterCallback(this);
		timer = new Timer();
		
		saveDir = MediaUtil.getPicturesFolder();
		sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		setContentView(R.layout.camera);
		shootButton = (Button)findViewById(R.id.shoot);
		shootButton.setOnTouchListener(this);
		flashButton = findButton(R.id.flash);
		// flashIndex starts at 0, so the button first shows the auto icon.
		flashButton.setBackgroundDrawable(getResources().getDrawable(flashIcons[flashIndex]));
		switchCamButton = findButton(R.id.switch_cam);
		focusIndicator = (ImageView)findViewById(R.id.focus);
		previewContainer = (FrameLayout)findViewById(R.id.preview_container);
		messageView = (TextView)findViewById(R.id.message);
		portrait = isPortrait();
		
		// Cameras must be found before cameraId is chosen. A saved id is kept only if it still
		// matches a found camera; otherwise front is preferred, then back.
		findCameras();
		if(backCameraId >= 0 && frontCameraId >= 0) {
			switchCamButton.setVisibility(View.VISIBLE);
		}
		if(savedInstanceState != null) {
			cameraId = savedInstanceState.getInt("cameraId");
		}
		if(savedInstanceState == null || 
				(cameraId != backCameraId && cameraId != frontCameraId)) {
// first time, default camera id
			if(frontCameraId >= 0) {
				cameraId = frontCameraId;
			} else if(backCameraId >= 0) {
				cameraId = backCameraId;
			}
		}
		
		// glView is added after cameraPreview, so the FrameLayout draws it on top.
		cameraPreview = new CameraPreview(this, this);
		previewContainer.addView(cameraPreview);
		glView = new GlView(this, new GlRenderer());
		previewContainer.addView(glView);
		
		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("callback"));
				
		Capture.setImage(imageMode);
		populateMenu();
		showBannerAd();
		loadInterstitialAd();
	}
	
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
		if(this.timer != null) {
			// The timer is cancelled and cleared so nothing scheduled on it outlives the activity.
			this.timer.cancel();
			this.timer = null;
		}			
		super.onDestroy();
	}

	@Override
	public void onError(int errorCode, Camera camera) {
		Log.e("CamActivity", String.format("Camera error %d", errorCode));
		trackError("err_cam_on_error");
		// A toast appears only if a capture was under way when the camera error came in.
		if(capturing) {
			showToast(R.string.msg_save_error);
		}
		restartPreview();
	}	

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released on every pause and reopened by startCamera in onResume.
		if(accelerometer != null) {
			sensorManager.unregisterListener(this);	
		}
		releaseCamera();
		Capture.pause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		glView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		dismissDialog("dlgProgress");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		// Clears capture and focus state that a pause could leave set.
		capturing = false;
		setFocusing(false);
		Capture.resume();		
		startCamera();
		if(accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		glView.onResume();
		// Offers rating when launchCount is a multiple of 20 (0, 20, 40, and so on), at most once
		// per activity instance; otherwise an interstitial is tried.
		if(!rateShown && !settings.isRateDone() && launchCount % 20 == 0) {
			rateShown = true;
			RateDialogFragment.showRateDialog(this);
		} else {
			showInterstitialIfReady();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Restored in onCreate, where the saved value is kept only if it still names a found
		// camera.
		savedInstanceState.putInt("cameraId", cameraId);
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// In portrait, flipped is false only when x > 1 and x > y: x = 9.8, y = 0.2 gives false,
		// and x = -9.8 gives true. Landscape applies the same test to y. The value takes effect on
		// the next startCamera and the next saveImage.
		float x = event.values[0];
		float y = event.values[1];
		if(portrait) {
			flipped = !(x > 1 && x > y);	
		} else {
			flipped = !(y > 1 && y > x);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Re-read on every start, so onResume's rating check uses the current count.
		launchCount = settings.getLaunchCount();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(camera == null) {
			return false;
		}
		if(view == shootButton) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_UP:
				shootButton.setPressed(false);
				break;
			case MotionEvent.ACTION_DOWN:
				shootButton.setPressed(true);
				// Capture starts on touch down, not release; returning false lets the button still
				// handle the event itself.
				if(canShoot()) {
					startCapture();
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}	
	
// helper methods
	int getCaptureRotation() {
// calculate rotation for camera preview
		int rotation = (cameraId == frontCameraId ? 270 : 90);
		// Base angle is 270 for front and 90 for back. Mirrored sensors use 360 minus that, so a
		// front camera with orientation 90 yields 90.
		if(isMirrored(cameraId)) {
			rotation = 360 - rotation;
		}
		return rotation;
	}
	
	void startCamera() {
		camera = openCamera();
		// When open fails, an alert is shown and camera stays null, which makes onClick and
		// onTouch ignore input.
		if(camera == null) {
			showAlert("dlgError", R.string.msg_err_no_camera);
		} else {
			configureCamera();
			camera.setErrorCallback(this);
			
			// Configuration must run first, because it fills flashSupported, previewSize and
			// bufferSize used below.
			flashButton.setVisibility(flashSupported ? View.VISIBLE : View.GONE);
			onConfigurationUpdated();

			try {
				cameraPreview.setFrontCamera(cameraId == frontCameraId);
				cameraPreview.setFlipped(flipped);
				cameraPreview.setCameraRotation(getCaptureRotation());
				faceCount = 0;
				Capture.camera(cameraId);
				// An exception while starting the preview is only logged and the camera stays
				// open.
				cameraPreview.startPreview(camera, bufferSize, previewSize);
			} catch(Exception e) {
				Log.e("CamActivity", "Unable to start camera preview", e);
			}
		}
	}
	
	void startCapture() {
		// With autofocus, tryAutoFocus may start an asynchronous focus, and onAutoFocus then takes
		// the picture. If no focus started, the picture is taken now; if neither works, capturing
		// is cleared.
		capturing = true;
		if(!autoFocusSupported) {
			if(!takePicture()) {
				capturing = false;
			}
		} else {
			if(!tryAutoFocus() && !takePicture()) {
				capturing = false;
			}
		}
	}
	
	boolean tryAutoFocus() {
// returns true if an autofocus request was started
		boolean focused = false;
		// A request starts only with an open camera, a ready preview, and plain autofocus;
		// continuous focus returns false so the caller shoots at once.
		if(camera != null && cameraPreview.isReady()) {
			if(this.autoFocusSupported && !this.continuousFocusSupported) {
				focused = true;
				try {
					camera.autoFocus(this);
					setFocusing(true);
				} catch(Exception e) {
					Log.e("CamActivity", "Autofocus failed", e);
					focused = false;
				}
			}
		}
		return focused;
	}
	
	boolean takePicture() {
		boolean successful = false;
		if(camera != null) {
			// Saved before shooting so onCaptureDone can compare it with the detected count.
			facesAtCapture = faceCount;
			try {
				cameraPreview.beforeCapture();
				// The raw callback is null; only the shutter, postview and JPEG callbacks are
				// passed.
				camera.takePicture(shutterCallback, null, postviewCallback, jpegCallback);
				successful = true;
			} catch(Exception e) {
				successful = false;
			}
		}
		return successful;
	}
	
	void releaseCamera() {
		// The preview is stopped before the camera is released, and camera is nulled so input
		// handlers see no camera.
		cameraPreview.stopPreview();
		if(camera != null) {
			camera.release();
			camera = null;	
		}
	}
	
	void restartCamera() {
		// Reopens with the current cameraId and rebuilds all parameters and the preview.
		releaseCamera();
		startCamera();
	}
	
	boolean canShoot() {
		boolean canShoot = true;
		// The message explains the refusal: in any mode other than 0, faceCount 0 shows
		// msg_shot_need1.
		if(capturing || focusing) {
			canShoot = false;
		} else if(imageMode == 0) {
// mode 0 needs two faces
			if(faceCount < 2) {
				showToast(R.string.msg_shot_need2);
				canShoot = false;
			}
		} else if(faceCount < 1) {
			showToast(R.string.msg_shot_need1);			
			canShoot = false;	
		}
		return canShoot;
	}
	
	Camera openCamera() {
		Camera inst = null;
		try {
			// An exception from Camera.open is logged and null is returned; startCamera turns null
			// into an error alert.
			inst = Camera.open(cameraId);
		} catch(Exception e) {
			Log.e("CamActivity", "Camera.open", e);
		}
		return inst;
	}
}
