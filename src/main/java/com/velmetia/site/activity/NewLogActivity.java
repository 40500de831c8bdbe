/*
 * Screen for writing a log entry against an order. The order ID comes from the launching intent's
 * "orderId" extra, and on submit the text and any attached photos go to NewLogPresenter, which
 * reports back through onUploadLogSuccess or onUloadLogFail. Photos are added through
 * ImageSelectPresenter's camera or gallery flow, saved under a .jpg name and shown in a grid
 * adapter. Tapping a photo opens ImageViewActivity, whose result can ask for that photo's removal.
 * Leaving with unsaved text or photos asks for confirmation first.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.BaseImageAdapter;
import com.velmetia.site.activity.adapter.CaptureImageAdapter;
import com.velmetia.site.activity.iview.IUploadLogView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.presenter.ImageSelectPresenter;
import com.velmetia.site.presenter.NewLogPresenter;
import com.velmetia.site.util.ListUtils;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.io.File;
import java.util.UUID;

/**
 * 添加订单日志页面.
 */
public class NewLogActivity extends BaseActivity implements BaseImageAdapter.AddImageLisenter, IUploadLogView {
    GridView mImgGridView;
    BaseImageAdapter mImageAdapter;
    ImageSelectPresenter imageSelectPresenter;
    NewLogPresenter mNewLogPresenter;
    /**
     * Request code passed to ImageViewActivity for a photo preview; a result with this code and a
     * "FILE" extra removes that photo.
     */
    public static final int REQUEST_CODE_DELETE_IMAGE = 1;
    @Bind(R.id.log_content)
    EditText mContent;
    @Bind(R.id.log_submit)
    Button mSubmit;
    /**
     * Starts empty but is overwritten in createActivityView by the intent extra, which is null
     * when the extra is absent.
     */
    String mOrderId="";
    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_log);
        ButterKnife.bind(this);
        // init runs after ButterKnife.bind because it attaches a watcher to mContent, which is
        // null until binding.
        init();
        mOrderId=getIntent().getStringExtra("orderId");
    }

    private void init() {
        setToolBarTitle(getString(R.string.new_log));
        setToolBarCloseOnNevigationClick(true);
        mNewLogPresenter=new NewLogPresenter(this,this);
        mImgGridView = (GridView) findViewById(R.id.upload_imgGridView);
        mImageAdapter = new CaptureImageAdapter(mActivity, 4);
        mImageAdapter.setLisenter(this);
        mImgGridView.setAdapter(mImageAdapter);

        if (imageSelectPresenter == null) {
            imageSelectPresenter = new ImageSelectPresenter(mActivity);
        }

        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the trimmed text at 200 characters. With 205 trimmed characters, the first
                // 200 are kept, a toast is shown and the cursor moves to the end. setText fires
                // this watcher again, but the length is now 200, so the branch does not repeat.
                // Leading and trailing spaces are lost to the trim.
                if (mContent.getText().toString().trim().length() > 200) {
                    ToastOfJH.showToast(NewLogActivity.this, "最多只能输入200字");
                    String t = mContent.getText().toString().trim().substring(0, 200);
                    mContent.setText(t);
                    mContent.setSelection(mContent.getText().toString().trim().length());
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when the trimmed text is empty and the adapter holds no photo files;
        // otherwise a dialog offers to discard the draft or stay.
        if(StringUtils.isEmpty(mContent.getText().toString().trim())&&ListUtils.isEmpty(mImageAdapter.getFileList())) {
            finish();
        }else{
            DialogUtil.showDialog(this, "提示", "您填写的日志还未提交，退回将无法保存", "退回", "留在此页", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.log_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_submit:
                // Photos are optional; only an empty trimmed text blocks the submit.
                if (StringUtils.isEmpty(mContent.getText().toString().trim())) {
                    ToastOfJH.showToast(this, "日志内容不能为空");
                } else {
                    mNewLogPresenter.submitLog(mOrderId,mContent.getText().toString().trim(),mImageAdapter.getFileList());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAddImage() {
        imageSelectPresenter.showTakePicDialog();
    }

    private void showAddImage(final int requestCode, Intent data) {
        Bitmap bitmap = null;
        // 1001 拍照，1002 本地图片
        try {
            if (requestCode == ImageSelectPresenter.CAMERA_WITH_DATA) {
                bitmap = imageSelectPresenter.doCameraResult();
            } else if (requestCode == ImageSelectPresenter.PHOTO_PICKED_WITH_DATA) {
                bitmap = imageSelectPresenter.doLocalImageResult(data);
            }
        } catch (OutOfMemoryError ex) {
            ToastOfJH.showToast(mActivity, "图片太大，系统内存不足");
            return;
        }

        String uuid = UUID.randomUUID().toString();
        String name = uuid + ".jpg";
        File imageFile = new File(AppSetting.IMAGE_ROOT, name);
        PictureUtil.saveBitmapToFile(imageFile, bitmap);

        ImageItem imageItem = new ImageItem("file://" + imageFile.getPath(), bitmap);
        imageItem.setFilePath(imageFile.getAbsolutePath());
        imageItem.setOnClickListener(new ImageViewActivity.ImageViewClick(this,imageFile, REQUEST_CODE_DELETE_IMAGE));
        mImageAdapter.appendTopEntity(imageItem);
    }

    /**
     * Removes the adapter entry for the path, then deletes that file from disk.
     */
    private void removeImage(String pFilePath) {
        mImageAdapter.removeImageByPath(pFilePath);
        File file = new File(pFilePath);
        file.delete();
        ToastOfJH.showToast(mActivity, "删除照片成功");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-zero resultCode (zero is RESULT_CANCELED) means a photo was taken or picked. A
        // cancelled capture or pick falls to the else branch and only reaches super.
        if ((requestCode == ImageSelectPresenter.CAMERA_WITH_DATA || requestCode == ImageSelectPresenter.PHOTO_PICKED_WITH_DATA) && resultCode != 0) {
            showAddImage(requestCode, data);
        } else {
            switch (requestCode) {
                case REQUEST_CODE_DELETE_IMAGE: {
                    String filePath = null;
                    if (data == null) {
                        filePath = null;
                    } else {
                        filePath = data.getStringExtra("FILE");
                    }
                    
                    // A missing intent or a null or blank "FILE" extra leaves the photos as they
                    // are.
                    if (!StringUtils.isBlank(filePath)) {
                        removeImage(filePath);
                    }
                    break;
                }
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onUploadLogSuccess(String success) {
        ToastOfJH.showToast(this,"添加日志成功");
        // RESULT_OK is set before finish so an activity that started this screen for a result sees
        // the log as added.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onUloadLogFail(DabaiError msg) {
        ToastOfJH.showToast(this,msg.getMessage());
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String tips) {

    }

    @Override
    public void dismissProgressDialog() {

    }
}
