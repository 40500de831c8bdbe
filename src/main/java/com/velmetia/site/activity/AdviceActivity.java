/*
 * Lets the signed-in user write product feedback of up to 200 characters, attach photos from the
 * camera or gallery, and submit both through AdvicePresenter. Photo results come back in
 * onActivityResult, are saved as random-named JPEGs under AppSetting.IMAGE_ROOT and added to the
 * grid adapter. Tapping a photo opens a viewer, and its delete result removes the photo from the
 * adapter and from disk. A toolbar link opens the user's past feedback in a WebView. The back key
 * asks for confirmation when unsent text or photos exist.
 */
package com.velmetia.site.activity;

import android.app.Activity;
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
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.BaseImageAdapter;
import com.velmetia.site.activity.adapter.CaptureImageAdapter;
import com.velmetia.site.activity.iview.IUploadLogView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.presenter.AdvicePresenter;
import com.velmetia.site.presenter.ImageSelectPresenter;
import com.velmetia.site.util.ListUtils;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 意见反馈
 */
public class AdviceActivity extends BaseActivity implements BaseImageAdapter.AddImageLisenter, IUploadLogView {

    /**
     * Request code for the image viewer; its result carries the path of the photo to delete in the
     * "FILE" extra.
     */
    public static final int REQUEST_CODE_DELETE_IMAGE = 1;

    @Bind(R.id.log_content)
    EditText mContent;
    @Bind(R.id.log_submit)
    Button mSubmit;

    GridView mImgGridView;
    BaseImageAdapter mImageAdapter;
    String mOrderId = "";
    AdvicePresenter mNewLogPresenter;
    ImageSelectPresenter imageSelectPresenter;
    private ImageView iv_red_point;
    /**
     * Unread reply count from the launching intent; it controls the red dot and the isRead flag in
     * the feedback page URL.
     */
    private int unreadNum;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_advice);
        // Binding must follow setContentView and come before init, which uses mContent.
        ButterKnife.bind(this);
        init();
        mOrderId = getIntent().getStringExtra("orderId");
    }

    private void init() {
        // The login user is fetched once here; its siteId and operatorPhone go into the feedback
        // page URL when the link is tapped.
        DabaiOperator user = AppSetting.getInstance().getLoginUser();
        unreadNum = getIntent().getIntExtra("unreadNum",0);
        iv_red_point = (ImageView) findViewById(R.id.tv_red_point);
        // Any positive count shows the dot; zero or a missing extra hides it.
        if (unreadNum >0){
            iv_red_point.setVisibility(View.VISIBLE);
        } else {
            iv_red_point.setVisibility(View.INVISIBLE);
        }
        setToolBarTitle("产品反馈");
        setRightTv("我的反馈");
        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Object> tagList = new ArrayList<Object>();
                tagList.add(view);
                MobileDispatcher.monitorListener(tagList,"com/velmetia/site/activity/AdviceActivity$1", "onClick","onClick(Landroid/view/View;)V");
                // Opening the feedback page hides the dot and clears unreadNum, so later opens
                // in this activity send isRead=1.
                iv_red_point.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(AdviceActivity.this,WebViewActivity.class);
                intent.putExtra("HTML_URL", AppSetting.getFullUrl("/imapi/h5/index.html?siteId=" + user.siteId + "&phone=" + user.operatorPhone + "&isRead=" + (unreadNum > 0 ? "0" : "1") +"&login=[login]#!/myfeedback"));
                unreadNum = 0;
                startActivity(intent);
            }
        });
        setToolBarCloseOnNevigationClick(true);
        mNewLogPresenter = new AdvicePresenter(this,this);
        mImgGridView = (GridView) findViewById(R.id.upload_imgGridView);
        // The activity is set as listener on the next line, so taps on the adapter's add slot
        // reach onAddImage.
        mImageAdapter = new CaptureImageAdapter(mActivity, 4);
        mImageAdapter.setLisenter(this);
        mImgGridView.setAdapter(mImageAdapter);
        if (imageSelectPresenter == null) {
            imageSelectPresenter = new ImageSelectPresenter(mActivity);
        }

        mContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Text longer than 200 characters after trimming is cut to its first 200 trimmed
                // characters, so 205 typed characters become the first 200. setText fires this
                // watcher again, but the length is then 200, so it stops. Leading and trailing
                // spaces are dropped as well.
                if(mContent.getText().toString().trim().length()>200)
                {
                    ToastOfJH.showToast(AdviceActivity.this,"最多只能输入200字");
                    String str = mContent.getText().toString().trim().substring(0, 200);
                    mContent.setText(str);
                    // Moves the cursor to the end of the shortened text.
                    mContent.setSelection(mContent.getText().toString().trim().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when there is no trimmed text and no attached file; otherwise a
        // dialog offers to leave or stay, and staying does nothing.
        if(StringUtils.isEmpty(mContent.getText().toString().trim()) && ListUtils.isEmpty(mImageAdapter.getFileList())){
            finish();
        }else {
            DialogUtil.showDialog(this, "提示", "您填写的意见还未提交，退回将无法保存", "退回", "留在此页", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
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

    @OnClick(R.id.log_submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.log_submit:
                // Text is trimmed, so whitespace-only content counts as empty and nothing is sent;
                // photos alone are not enough to submit.
                if (StringUtils.isEmpty(mContent.getText().toString().trim())) {
                    ToastOfJH.showToast(this, "日志内容不能为空");
                } else {
                    mNewLogPresenter.submitLog(mContent.getText().toString().trim(), mImageAdapter.getFileList());

                }
                break;
        }
    }

    @Override
    public void onAddImage() {
        imageSelectPresenter.showTakePicDialog();
    }

    /**
     * 展示添加图片
     */
    private void showAddImage(int requestCode, Intent data){
        android.graphics.Bitmap bitmap = null;
        // Called only from onActivityResult, with one of the two photo request codes.
        if(requestCode==ImageSelectPresenter.CAMERA_WITH_DATA) //拍照
        {
            try {
                bitmap = imageSelectPresenter.doCameraResult();
            } catch (OutOfMemoryError error) {
                ToastOfJH.showToast(mActivity, "图片太大，系统内存不足");
                return;
            }
        }
        else if(requestCode==ImageSelectPresenter.PHOTO_PICKED_WITH_DATA) //从相册选中图片
        {
            try {
                bitmap = imageSelectPresenter.doLocalImageResult(data);
            } catch (OutOfMemoryError error) {
                ToastOfJH.showToast(mActivity, "图片太大，系统内存不足");
                return;
            }
        }
        //保存到文件，然后添加进去吧
        String fileName = UUID.randomUUID().toString()+".jpg";
        File file = new File(AppSetting.IMAGE_ROOT, fileName);
        PictureUtil.saveBitmapToFile(file, bitmap);
        // 创建image item
        ImageItem imageItem = new ImageItem("file://"+file.getPath(),bitmap);
        imageItem.setFilePath(file.getAbsolutePath());
        // REQUEST_CODE_DELETE_IMAGE is handled by onActivityResult.
        imageItem.setOnClickListener(new ImageViewActivity.ImageViewClick(this,file,REQUEST_CODE_DELETE_IMAGE));
        this.mImageAdapter.appendTopEntity(imageItem);
    }

    /**
     * 删除这张图片
     * @param pFilePath
     */
    private void removeImage(String pFilePath) {
        mImageAdapter.removeImageByPath(pFilePath);
        new File(pFilePath).delete();
        ToastOfJH.showToast(mActivity, "删除照片成功");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Photo results are handled only when not cancelled, and then return early; a cancelled
        // photo result falls through to the switch and to super.
        if(resultCode != Activity.RESULT_CANCELED)
        {
            if(requestCode==ImageSelectPresenter.CAMERA_WITH_DATA || requestCode==ImageSelectPresenter.PHOTO_PICKED_WITH_DATA)
            {
                showAddImage(requestCode, data);
                return;
            }
        }
        switch (requestCode) {
            case REQUEST_CODE_DELETE_IMAGE:
                // data can be null, so the path then stays null and nothing is removed.
                String imagePath = data == null ?null: data.getStringExtra("FILE");
                if (!StringUtils.isBlank(imagePath)) {
                    removeImage(imagePath);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The progress callbacks are empty, so no progress UI appears during upload.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String pStr) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onUploadLogSuccess(String message) {
        ToastOfJH.showToast(this, "意见反馈成功");
        // RESULT_OK tells the caller that feedback was sent before this activity closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onUloadLogFail(DabaiError msg) {
        // Shows the error's message and stays on the page, keeping the text and photos for another
        // try.
        ToastOfJH.showToast(this,msg.getMessage());
    }

}
