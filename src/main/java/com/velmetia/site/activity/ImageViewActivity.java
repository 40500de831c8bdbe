/*
 * Shows one image file full screen with no title bar and closes when the root view is tapped.
 * Callers start it through the static showImg overloads or the ImageViewClick listener, which put
 * the path and option flags into intent extras that onCreate reads. onCreate also stores the plain
 * filesystem path in mFilePath so the context menu can save that file to the gallery later.
 */
package com.velmetia.site.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends Activity {


	/**
	 * Extra key for the image path; onClickDel also uses it to hand the path back in the result
	 * intent.
	 */
	public final static String FILE = "FILE";
	public final static String PARAM_HAS_OPTION_MENU = "HAS_OPTION_MENU";
	public final static String PARAM_ALLOW_DELETE = "ALLOW_DELETE";

	String mFilePath;
	boolean mHasOptionMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature and fullscreen flag above are set before setContentView, because
		// requestWindowFeature must be called before content is added.
		setContentView(R.layout.activity_image_view);

		findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Object> list = new ArrayList<>();
				list.add(v);
				MobileDispatcher.monitorListener(list,
						"com/velmetia/site/activity/ImageViewActivity$1",
						"onClick", "onClick(Landroid/view/View;)V");
				finish();
			}
		});
		ImageView imageView = (ImageView) findViewById(R.id.image_imageView);
		String filePath = getIntent().getStringExtra(FILE);

		// With no extras, the context menu is off and the delete button is shown.
		mHasOptionMenu = getIntent()
				.getBooleanExtra(PARAM_HAS_OPTION_MENU, false);
		boolean allow_delete = getIntent().getBooleanExtra(PARAM_ALLOW_DELETE,
				true);

		findViewById(R.id.image_deleteBtn).setVisibility(
				allow_delete ? View.VISIBLE : View.GONE);
		Uri uri;
		if (filePath.contains("file://")) {
			uri = Uri.parse(filePath);
			filePath = filePath.replace("file://", "");
		} else {
			uri = Uri.fromFile(new File(filePath));
		}
		mFilePath = filePath;

		// If the bitmap comes back null, the image view keeps whatever the layout gave it.
		Bitmap bitmap = PictureUtil.adjustRotatePicture(filePath);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		if (mHasOptionMenu)
			registerForContextMenu(imageView);
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_image_options, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only the save item is handled here; any other id just goes on to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_image_saveToGalley:
			try {
				PictureUtil.saveToGallery(this, mFilePath);
			} catch (FileNotFoundException e) {
				// If the save fails, a toast is shown and the viewer stays open.
				ToastOfJH.showToast(this, "无法保存图片");
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return true;
	}

	/**
	 * Opens the image without the delete button or context menu, and expects no result.
	 */
	public static void showImg(File file, Activity activity) {
		showImg(file, activity, false, false);
	}

	/**
	 * @param allow_delete
	 *            是否有删除返回
	 */
	public static void showImg(File file, Activity activity,
			boolean allow_delete, boolean hasContextMenu) {
		Intent intent = new Intent(activity, ImageViewActivity.class);
		intent.putExtra(ImageViewActivity.FILE, file.getAbsolutePath());
		intent.putExtra(PARAM_ALLOW_DELETE, allow_delete);
		intent.putExtra(PARAM_HAS_OPTION_MENU, hasContextMenu);
		activity.startActivity(intent);
	}

	public static void showImg(File file, Activity activity, int requestCode) {
		showImg(file, activity, null, requestCode);
	}

	/**
	 * Only the path is sent, so onCreate uses its defaults: delete button shown, no context menu.
	 * When a fragment is given, it starts the activity so that the result goes back to that
	 * fragment.
	 */
	public static void showImg(File file, Activity activity,
			Fragment pFragment, int requestCode) {
		Intent intent = new Intent(activity, ImageViewActivity.class);
		intent.putExtra(ImageViewActivity.FILE, file.getAbsolutePath());
		if (pFragment == null)
			activity.startActivityForResult(intent, requestCode);
		else
			pFragment.startActivityForResult(intent, requestCode);
	}

	public void onClickDel(View view) {

		Intent intent = new Intent();
		intent.putExtra(ImageViewActivity.FILE, getIntent().getStringExtra(
				ImageViewActivity.FILE));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onStart() {
		MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
		super.onStart();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
	}

	@Override
	public void onStop() {
		MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
		super.onStop();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
	}

	/**
	 * Click listener that opens its file in this viewer, either for a result or as a plain view.
	 */
	public static class ImageViewClick implements View.OnClickListener {

		Activity mActivity;
		Fragment mFragment;
		File file;
		int mEditRequestCode;
		boolean allowEdit = true;

		public ImageViewClick(Activity pActivity, Fragment pFragment,
				File file, int pEditRequestCode) {
			super();
			this.mActivity = pActivity;
			this.mFragment = pFragment;
			this.file = file;
			this.mEditRequestCode = pEditRequestCode;
		}

		public ImageViewClick(Activity pActivity, File file,
				int pEditRequestCode) {
			this(pActivity, null, file, pEditRequestCode);
		}

		public void setAllowEdit(boolean allowEdit) {
			this.allowEdit = allowEdit;
		}

		@Override
		public void onClick(View view) {
			List<Object> list = new ArrayList<>();
			list.add(view);
			MobileDispatcher.monitorListener(list,
					"com/velmetia/site/activity/ImageViewActivity$ImageViewClick",
					"onClick", "onClick(Landroid/view/View;)V");
			// By default editing is allowed, so the viewer opens for a result with the delete
			// button; otherwise it opens with no delete button and no context menu.
			if (allowEdit) {
				showImg(file, mActivity, mFragment, mEditRequestCode);
			} else {
				showImg(file, mActivity);
			}
		}
	}
}
