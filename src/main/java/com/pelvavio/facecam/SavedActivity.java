/*
 * Shows the square preview made during capture and offers sharing or deleting the full image. Both
 * paths arrive as "fullPath" and "previewPath" extras from CamActivity.openSaved. Sharing sends
 * the full image's file URI as a JPEG stream. Delete asks for confirmation through
 * YesNoDialogFragment, and onDeleteConfirmed removes the image from the media store and closes the
 * screen.
 */
package com.pelvavio.facecam;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class SavedActivity 
extends BaseActivity 
implements 
	OnClickListener, 
	DeleteListener {
	String fullPath;
	String previewPath;
	BitmapDrawable previewDrawable;

	@Override
	public void onDeleteConfirmed(boolean yes) {
		// A "no" answer leaves the screen open and the file untouched.
		if(yes) {
// delete from media store, then finish activity
			MediaUtil.deleteFromMediaStore(this, fullPath);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.share_any:
			shareAny();
			trackButton("share_any");
			break;
		case R.id.share_instagram:
			shareInstagram();
			trackButton("share_instagram");
			break;
		case R.id.delete:
			deleteImage();
			trackButton("delete");
			break;
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved);
		Bundle b = getIntent().getExtras();
		fullPath = b.getString("fullPath");
		previewPath = b.getString("previewPath");
		((Button)findViewById(R.id.share_instagram)).setOnClickListener(this);
		((Button)findViewById(R.id.share_any)).setOnClickListener(this);
		((Button)findViewById(R.id.delete)).setOnClickListener(this);
		// The preview image is shown, not the full file.
		Bitmap bmp = BitmapFactory.decodeFile(previewPath, null);
		previewDrawable = new BitmapDrawable(getResources(), bmp);
		((ImageView)findViewById(R.id.image)).setImageDrawable(previewDrawable);
		onConfigurationUpdated();
		showBannerAd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		grantAdConsent();
	}
	
	/**
	 * Builds a file URI from fullPath; both share methods attach it as EXTRA_STREAM.
	 */
	Uri getImageUri() {
		return Uri.fromFile(new File(fullPath));
	}

	void shareInstagram() {
		boolean found = false;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// Lists the activities that accept image/jpeg sends and pins the intent to the first one
		// from the package name checked below; if none is found, a toast is shown and nothing is
		// sent.
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for(int i=0;i<list.size();i++) {
			String name = list.get(i).activityInfo.packageName;
			if(name != null && name.equals("com.instagram.android")) {
				intent.setPackage(name);
				found = true;
				break;
			}
		}
		if(!found) {
			showToast(R.string.no_instgram);
			return;
		}
		
		Uri uri = getImageUri();
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.msg_share)));
	}
	
	void shareAny() {
		// No package is pinned here, so the chooser lists every app that accepts a JPEG send.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, getImageUri());
		startActivity(Intent.createChooser(intent, getResources().getString(R.string.msg_share)));		
	}
	
	void deleteImage() {
		// Only shows the confirmation dialog; deletion happens in onDeleteConfirmed.
		YesNoDialogFragment.showYesNo(this, R.string.msg_delete);
	}
}
