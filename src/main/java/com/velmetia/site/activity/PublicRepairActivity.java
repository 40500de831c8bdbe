/*
 * A logged-in operator files a public repair order on this screen, and the screen submits it only
 * after a separate review step. On creation it registers with EventBus, binds its views and asks
 * PayModel for the community list, which arrives later in onEvent(PayEvent) and gates both address
 * and type selection. The house returns through onActivityResult under REQUEST_CODE, the repair
 * type through RepairTypeChosenEvent, and photos from camera or album pass through
 * ImageSelectPresenter into the grid adapter. Submit validates the type and description, then
 * opens PublicRepairConfirmActivity; only a returned result code of 10021 triggers submitRepair,
 * which ends in onRepairSuccess or onRepairFail.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.BaseImageAdapter;
import com.velmetia.site.activity.adapter.CaptureImageAdapter;
import com.velmetia.site.activity.iview.IPublicRepairView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.BuildOwner;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.entity.RepairTypeFromC;
import com.velmetia.site.model.impl.PayModel;
import com.velmetia.site.presenter.ImageSelectPresenter;
import com.velmetia.site.presenter.PublicRepairPresenter;
import com.velmetia.site.util.ClientInfo;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.ToastOfJH;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Description:自报工单
 */
public class PublicRepairActivity extends BaseActivity implements BaseImageAdapter.AddImageLisenter,View.OnClickListener, IPublicRepairView {
    /**
     * The contact name and phone views are filled from the login user in initData and are never
     * edited here.
     */
    private TextView repair_report_txtPhoneNumber;
    private TextView  repair_report_txtContactName;

    private PublicRepairPresenter mPresenter;
    /**
     * Stays null until a PayEvent with eventType 0 and no error arrives; selectType and
     * selectCommunity both stop with a toast while it is null or empty.
     */
    private ArrayList<DabaiOperator.CommunitysBean> mCommunitysList;
    public static final String KEY_USERS = "key_users";
    /**
     * Request code for SearchServiceActivityV2, whose result carries the chosen house record under
     * KEY_USERS.
     */
    public static final int REQUEST_CODE = 647;

    private TextView address;
    private TextView type;
    private EditText log_content;
    private GridView mImgGridView;
    private BaseImageAdapter mImageAdapter;
    private PayModel payModel = new PayModel();
    private AlertDialog alertDialog;
    /**
     * Parallel to mCommunitiyIds: entry i of each array comes from the same community, so the
     * wheel index picks the matching id.
     */
    private String[] mCommunitiyNames = new String[]{};
    private String[] mCommunitiyIds = new String[]{};
    /**
     * Last wheel position, passed back as the dialog's initial item so that reopening the dialog
     * shows the previous choice.
     */
    private int mCommunitiesIndex;

    /**
     * Set only from the house-picker result, so it stays null until a house is chosen and is
     * passed on as is.
     */
    private String houseId;
    private DabaiOperator user;
    private BuildOwner currOwner;

    private RepairTypeFromC mSelectedRepairType;
    /**
     * Request code handed to each image's click handler; the image viewer's result may carry the
     * path under "FILE" to delete it.
     */
    public static final int REQUEST_CODE_DELETE_IMAGE = 1;
    private ImageSelectPresenter imageSelectPresenter;



    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_public_repair);

        // Pairs with the unregister in onDestroy; both onEvent methods receive nothing without
        // this registration.
        EventBus.getDefault().register(this);

        initToolBar();
        // Must run before initData, because initData writes into the contact views found here.
        getViePoints();
        initData();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initData(){
        mPresenter = new PublicRepairPresenter(getApplicationContext(),this);
        // The list is not returned; it comes back asynchronously through onEvent(PayEvent).
        payModel.getCommunitisList();
        // The lines below dereference user, so this screen relies on a logged-in user being
        // present.
        user = AppSetting.getInstance().getLoginUser();

        repair_report_txtContactName.setText(user.operatorName);
        repair_report_txtPhoneNumber.setText(user.operatorPhone);

    }


    public void onEvent(PayModel.PayEvent payEvent){
        // Only eventType 0 without an error replaces the list; errors and other event types leave
        // the earlier list in place.
        if(payEvent.eventType==0 && !payEvent.error){
            mCommunitysList = payEvent.communitysBeanArrayList;
        }
    }

    private void getViePoints(){
        findViewById(R.id.select_house).setOnClickListener(this);
        findViewById(R.id.select_type).setOnClickListener(this);

        address = (TextView) findViewById(R.id.address);
        type = (TextView) findViewById(R.id.type);

        mImgGridView = (GridView) findViewById(R.id.upload_imgGridView);
        mImageAdapter = new CaptureImageAdapter(this,4);
        // The adapter calls back onAddImage through this listener when the add cell is tapped.
        mImageAdapter.setLisenter(this);
        mImgGridView.setAdapter(mImageAdapter);

        if (null == imageSelectPresenter)
            imageSelectPresenter = new ImageSelectPresenter(mActivity);

        repair_report_txtContactName = (TextView)findViewById(R.id.repair_report_txtContactName);
        repair_report_txtPhoneNumber = (TextView)findViewById(R.id.repair_report_txtPhoneNumber);

        findViewById(R.id.log_submit).setOnClickListener(this);
        log_content = (EditText) findViewById(R.id.log_content);

    }




    private void initToolBar(){
        setToolBarTitle("自报工单");
        setRightTv("自报记录");

        setRightTvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PublicRepairActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                // Opens the record list filtered by this operator's phone and siteId.
                Intent intent = new Intent(getApplicationContext(), PublicRepairListActivity.class);
                intent.putExtra("repairPhone", user.operatorPhone);
                intent.putExtra("providerId", user.siteId);
                startActivity(intent);
            }
        });
        setToolBarCloseOnNevigationClick(true);
    }


    /**
     * Desc : 添加物业报修图片
     */
    @Override
    public void onAddImage() {
        imageSelectPresenter.showTakePicDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before requestCode, so result code 10021 from the confirm screen always triggers
        // submission; mSelectedRepairType is non-null here because the submit click validated it
        // before opening that screen.
        if (resultCode == 10021) {

            String bizId = mSelectedRepairType.bizId;
            String remark = log_content.getEditableText().toString();
            // siteId is read fresh from AppSetting, while phone and name come from the user cached
            // in initData.
            String siteId = AppSetting.getInstance().getLoginUser().siteId;
            mPresenter.submitRepair(houseId,user.operatorPhone,user.operatorName,bizId,remark,mImageAdapter.getFileList(),siteId);

        } else if (REQUEST_CODE == requestCode && data != null) {
            // The house record is shown by name and copied into a new BuildOwner kept in
            // currOwner.
            HouseInfo.RecordListBean users = (HouseInfo.RecordListBean) data.getSerializableExtra(KEY_USERS);
            address.setText(users.getHouseNameStr());
            houseId = users.getHouseId();
            BuildOwner buildOwner = new BuildOwner();
            buildOwner.setUserName(users.getUserName());
            buildOwner.setUserPhone(users.getUserPhone());
            buildOwner.setHouseUserId(users.getHouseUserId());
            buildOwner.setHouseId(users.getHouseId());
            currOwner = buildOwner;
        } else if ((requestCode == ImageSelectPresenter.CAMERA_WITH_DATA || requestCode == ImageSelectPresenter.PHOTO_PICKED_WITH_DATA) && resultCode != 0) {
            // 1001: 拍照, 1002: 本地相册
            showAddImage(requestCode, data);
        } else {
            // Any other request code is only handled for image deletion and is then forwarded to
            // the superclass.
            switch (requestCode) {
                case REQUEST_CODE_DELETE_IMAGE: {
                    // A null Intent or a blank path leaves the grid unchanged.
                    String filePath = data == null ? null : data.getStringExtra("FILE");
                    if (!StringUtils.isBlank(filePath)) {
                        removeImage(filePath);
                    }
                    break;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }



    }

    private void showAddImage(int requestCode,Intent data){
        Bitmap bmp = null;
        try {
            // The bitmap source follows the request code: camera results read the captured photo,
            // album results decode from the returned Intent.
            if (requestCode == ImageSelectPresenter.CAMERA_WITH_DATA)
                bmp = imageSelectPresenter.doCameraResult();
            else if (requestCode == ImageSelectPresenter.PHOTO_PICKED_WITH_DATA)
                bmp = imageSelectPresenter.doLocalImageResult(data);
        } catch (OutOfMemoryError e) {
            // When decoding runs out of memory the photo is dropped and nothing is written to
            // disk.
            ToastOfJH.showToast(mActivity, "图片太大，系统内存不足");
            return;
        }

        // A random UUID name keeps photos from overwriting each other in IMAGE_ROOT.
        final String fileName = UUID.randomUUID().toString() + ".jpg";
        File file = new File(AppSetting.IMAGE_ROOT, fileName);
        PictureUtil.saveBitmapToFile(file, bmp);

        ImageItem imgItem = new ImageItem("file://" + file.getPath(), bmp);
        imgItem.setFilePath(file.getAbsolutePath());
        imgItem.setOnClickListener(new ImageViewActivity.ImageViewClick(PublicRepairActivity.this, file, REQUEST_CODE_DELETE_IMAGE));
        // The adapter's file list later supplies the path strings for both the confirm screen and
        // submitRepair.
        mImageAdapter.appendTopEntity(imgItem);
    }


    private void removeImage(String pFilePath) {

        // The entry is removed from the adapter first, then the file is deleted; the return value
        // of delete is ignored.
        mImageAdapter.removeImageByPath(pFilePath);
        final File file = new File(pFilePath);
        file.delete();

        ToastOfJH.showToast(mActivity, "删除照片成功");
    }


    /**
     * All three progress hooks are empty, so submission shows no progress UI.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String tips) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PublicRepairActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()){
            case R.id.select_house:
                selectCommunity();
                break;

            case R.id.select_type:
                selectType();
                break;

            case R.id.log_submit:
                //物业报修类型ID
                if(mSelectedRepairType ==null || TextUtils.isEmpty(mSelectedRepairType.bizId)){
                    ToastOfJH.showToast(getApplicationContext(),"请选择报修类型");
                    return;
                }
                if(log_content==null || TextUtils.isEmpty(log_content.getEditableText().toString())){
                    ToastOfJH.showToast(getApplicationContext(),"请描述所遇到的问题");
                    return;
                }

                // The confirm screen only displays these values; after confirmation, submission
                // happens back in onActivityResult, which reads the fields again.
                Intent intent = new Intent(getApplicationContext(),PublicRepairConfirmActivity.class);
                intent.putExtra("houseId",houseId);
                intent.putExtra("operatorPhone",user.operatorPhone);
                intent.putExtra("operatorName",user.operatorName);
                intent.putExtra("bizName",mSelectedRepairType.bizName);
                intent.putExtra("remark",log_content.getEditableText().toString());

                // The path list is copied into a String[] for the Intent; with no photos the
                // "images" extra is left out and the confirm screen skips its image list.
                if (mImageAdapter.getFileList()!=null &&mImageAdapter.getFileList().size()>0){
                    String[] images = new String[mImageAdapter.getFileList().size()];
                    for (int i=0,len=mImageAdapter.getFileList().size();i<len;i++){
                        images[i] = mImageAdapter.getFileList().get(i);
                    }


                    intent.putExtra("images",images);
                }

                // 10021 is also the result code the confirm button sets, which is the code
                // onActivityResult checks.
                startActivityForResult(intent,10021);

                break;
        }
    }

    private void selectType(){
        if (mCommunitysList == null || mCommunitysList.size() == 0) {
            ToastOfJH.showToast(this, "请先添加地址");
            return;
        }

        // The type picker always gets the first community's id, whichever house was chosen;
        // "PUBLIC_REPAIR" returns in the chosen-type event, and the current bizId is passed along.
        SelectRepairTypeActivity.showRepairTypes(mActivity, "PUBLIC_REPAIR", mCommunitysList.get(0).getCommunityId(), getSelectRepairTypeId());
    }

    //报修地址
    public void selectCommunity() {
        // When no one is logged in, only a toast is shown and nothing else runs.
        if (AppSetting.getInstance().getLoginUser() == null) {
            ToastOfJH.showToast(this, "请先登录");
        } else if (mCommunitysList == null || mCommunitysList.size() == 0) {
            ToastOfJH.showToast(this, "请先添加地址");
            return;
        } else if (mCommunitysList != null && !mCommunitysList.isEmpty() && mCommunitysList.size() == 1) {
            Intent intent = new Intent(this, SearchServiceActivityV2.class);
            intent.putExtra("community_id", mCommunitysList.get(0).getCommunityId());
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            if (mCommunitysList != null) {
                mCommunitiyNames = new String[mCommunitysList.size()];
                mCommunitiyIds = new String[mCommunitysList.size()];
                for (int i = 0; i < mCommunitysList.size(); i++) {
                    mCommunitiyNames[i] = mCommunitysList.get(i).getCommunityName();
                    mCommunitiyIds[i] = mCommunitysList.get(i).getCommunityId();
                }
            }
            // The first listener confirms by reading wheelview1's current item and opening the
            // house search for the matching id; the second listener only dismisses.
            alertDialog = DialogUtil.showWheelViewBottomDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PublicRepairActivity$2",
                            "onClick", "onClick(Landroid/view/View;)V");
                    mCommunitiesIndex = DialogUtil.wheelview1.getCurrentItem();
                    Intent intent = new Intent(PublicRepairActivity.this, SearchServiceActivityV2.class);
                    intent.putExtra("community_id", mCommunitiyIds[mCommunitiesIndex]);
                    startActivityForResult(intent, REQUEST_CODE);
                    alertDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PublicRepairActivity$3",
                            "onClick", "onClick(Landroid/view/View;)V");
                    alertDialog.dismiss();
                }
            }, mCommunitiyNames, mCommunitiesIndex, null, 0, "请选择所在小区");
        }
    }

    public void onEvent(SelectRepairTypeActivity.RepairTypeChosenEvent pRepairTypeEvent) {

        // Events tagged for other screens are ignored, so only picks requested by selectType
        // update this form.
        if ("PUBLIC_REPAIR".equals(pRepairTypeEvent.mType)) {
            mSelectedRepairType = pRepairTypeEvent.mRepairType;
            type.setText(mSelectedRepairType.bizName);
        }
    }

    private String getSelectRepairTypeId() {
        // Returns an empty string rather than null when no type is chosen yet.
        return mSelectedRepairType == null ? "" : mSelectedRepairType.bizId;
    }

    @Override
    public void onRepairSuccess(String dealInfoUri) {
        // Replaces the [login] and [version] placeholders with the login token and app version,
        // opens the page and finishes, so Back does not return to the submitted form.
        dealInfoUri = dealInfoUri.replace("[login]", AppSetting.getInstance().getLoginToken());
        dealInfoUri = dealInfoUri.replace("[version]", ClientInfo.getAppVersion(this));
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("HTML_URL", dealInfoUri);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRepairFail(DabaiError msg) {
        // Shows the error's message text; the form stays as it is for another try.
        ToastOfJH.showToast(getApplicationContext(),msg.message);
    }
}
