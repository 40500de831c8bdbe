/*
 * Screen for entering or editing one package-gathering record: courier, bill number, payment type,
 * two fees and photos. The courier and a scanned bill arrive as EventBus events from the picker
 * and scanner screens it starts, and photos come back from the image presenter's camera result.
 * Pressing save validates the form into a PackageGatherItem and posts it as a save event before
 * closing. An item passed in the intent prefills the form, and its image files are kept on disk
 * when removed from the grid. Across a configuration change, the courier, presenter and image
 * items are carried over in a DataHolder, and the courier is also written to the instance-state
 * bundle.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.BaseImageAdapter;
import com.velmetia.site.activity.adapter.CaptureImageAdapter;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.Express;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.entity.PackageGatherItem;
import com.velmetia.site.entity.event.PackageGatherItemSaveEvent;
import com.velmetia.site.presenter.ImageSelectPresenter;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.EditTextUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PackageGatherEditActivity extends BaseActivity implements BaseImageAdapter.AddImageLisenter {
    /**
     * Intent extra holding the PackageGatherItem to edit; when it is absent, the form starts
     * empty.
     */
    public static final String PARAM_GATHER_QUOTA_ITEM = "GATHER_QUOTA_ITEM";
    /**
     * Boolean intent extra; when true, leaving with back also posts an event asking the quota
     * screen to close.
     */
    public static final String PARAM_CLOSE_QUOTA_ON_CANCEL = "CLOSE_QUOTA_ON_CANCEL";
    private static final String SAVE_STATE_EXPRESS_ID = "EXPRESS_ID";
    private static final String SAVE_STATE_EXPRESS_NAME = "EXPRESS_NAME";
    /**
     * Result object filled by getPackageGatherItem; the same instance is filled and returned on
     * each successful save.
     */
    private final PackageGatherItem item = new PackageGatherItem();
    ImageSelectPresenter imageSelectPresenter;
    boolean mCloseQuotaOnCancel;
    Express mExpress;
    BaseImageAdapter mImageAdapter;
    /**
     * Item passed in for editing, or null. It prefills the form, supplies the original bill on
     * save and marks the image files that removeImage must leave on disk.
     */
    PackageGatherItem mOrigPackageGatherItem;
    @Bind(R.id.pkg_gather_edit_expressNameTxt)
    TextView mExpressNameTxt;
    @Bind(R.id.pkg_gather_edit_billTxt)
    EditText mBillTxt;
    @Bind(R.id.pkg_gather_edit_packagingFeeTxt)
    EditText mPackagingFeeTxt;
    @Bind(R.id.pkg_gather_edit_shipFeeTxt)
    EditText mShipFeeTxt;
    @Bind(R.id.pkg_gather_edit_imgGridView)
    GridView mImgGridView;
    @Bind(R.id.radio_normal)
    RadioButton mNormalPay;
    @Bind(R.id.radio_receive)
    RadioButton mReceivePay;
    @Bind(R.id.radioGroup)
    RadioGroup mRadioButtonSendType;

    /**
     * Request code given to the image viewer; a result with this code carries the path to remove
     * in the extra FILE.
     */
    public static final int REQUEST_CODE_DELETE_IMAGE = 1;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        // The layout must be set before init, because init binds views from it; registering with
        // EventBus afterwards means event handlers run only once the widgets exist.
        setContentView(R.layout.activity_package_gather_edit);
        init();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is used only when it is not cancelled (result code 0); a cancelled one
        // falls through to the switch.
        if (requestCode == ImageSelectPresenter.CAMERA_WITH_DATA && resultCode != 0) {
            showAddImage(requestCode, data);
        } else {
            switch (requestCode) {
                case REQUEST_CODE_DELETE_IMAGE:
                    // A null intent or a blank path removes nothing.
                    String filePath = data == null ? null : data.getStringExtra("FILE");
                    if (!StringUtils.isBlank(filePath)) {
                        removeImage(filePath);
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The flag is read from the intent in init; the close event is posted before
        // super.onBackPressed finishes this screen.
        if (mCloseQuotaOnCancel) {
            EventBus.getDefault().post(new PackageGatherQuotaActivity.ClosePackageGatherQuotaActivityEvent());
        }
        super.onBackPressed();
    }

    private void init() {
        // mOrigPackageGatherItem must be set here, before initOriginalInfo runs at the end of this
        // method.
        mCloseQuotaOnCancel = getIntent().getBooleanExtra(PARAM_CLOSE_QUOTA_ON_CANCEL, false);
        mOrigPackageGatherItem = (PackageGatherItem) getIntent().getSerializableExtra(PARAM_GATHER_QUOTA_ITEM);

        initToolbar();
        // Binding must come before any use of the annotated widgets below, which are null until
        // then.
        ButterKnife.bind(this);
        EditTextUtil.applyMoneyFormat(mPackagingFeeTxt);
        EditTextUtil.applyMoneyFormat(mShipFeeTxt);
        mImageAdapter = new CaptureImageAdapter(this, 1);
        mImageAdapter.setLisenter(this);
        mImgGridView.setAdapter(mImageAdapter);

        // Retained state from a configuration change. The presenter is re-attached to this new
        // activity, and the images are re-added, with their viewer bound to it, without reloading
        // them from disk.
        Object data = getLastCustomNonConfigurationInstance();
        if (data != null) {
            DataHolder dataHolder = (DataHolder) data;
            mExpress = dataHolder.express;
            imageSelectPresenter = dataHolder.imageSelectPresenter;
            imageSelectPresenter.init(this);

            ArrayList<ImageItem> imageItems = dataHolder.imageItems;
            if (imageItems != null && imageItems.size() > 0) {
                for (ImageItem imageItem : imageItems) {
                    // The new adapter has its own camera slot, and the viewer must answer this screen.
                    if (!StringUtils.isBlank(imageItem.getUrl())) {
                        imageItem.setOnClickListener(new ImageViewActivity.ImageViewClick(this,
                                new File(imageItem.getFilePath()), REQUEST_CODE_DELETE_IMAGE));
                        mImageAdapter.appendTopEntity(imageItem);
                    }
                }
            }
        }
        // On a fresh start a new presenter is created; a retained presenter was already
        // re-attached above.
        if (imageSelectPresenter == null) {
            imageSelectPresenter = new ImageSelectPresenter(this);
        }

        // Checking the receive-pay button hides both fee fields, and any other choice shows them
        // again; INVISIBLE keeps their space in the layout, so the form does not shift.
        mRadioButtonSendType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                List<Object> list = new ArrayList<>();
                list.add(group);
                list.add(Integer.valueOf(checkedId));
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageGatherEditActivity$1",
                        "onCheckedChanged", "onCheckedChanged(Landroid/widget/RadioGroup;I)V");
                if (mReceivePay.getId() == checkedId) {
                    mPackagingFeeTxt.setVisibility(View.INVISIBLE);
                    mShipFeeTxt.setVisibility(View.INVISIBLE);
                }else{
                    mPackagingFeeTxt.setVisibility(View.VISIBLE);
                    mShipFeeTxt.setVisibility(View.VISIBLE);
                }
            }
        });

        // Runs after the retained-state block, so when an item was passed in, its courier replaces
        // any retained courier.
        initOriginalInfo();
    }

    private void initToolbar() {
        setToolBarTitle("填写单号");
        setToolBarCloseOnNevigationClick(true);
    }

    private void initOriginalInfo() {
        if (mOrigPackageGatherItem != null) {
            // A fresh Express is built from the item's id and name, so saving works without
            // reopening the courier picker.
            mExpress = new Express();
            mExpress.expressId = mOrigPackageGatherItem.mExpressId;
            mExpress.expressName = mOrigPackageGatherItem.mExpressName;

            mExpressNameTxt.setText(mOrigPackageGatherItem.mExpressName);
            mBillTxt.setText(mOrigPackageGatherItem.mBill);
            // Fees are shown by concatenating the stored floats with a string, so a fee of 5
            // appears as 5.0.
            mPackagingFeeTxt.setText(mOrigPackageGatherItem.mPackagingFee + "");
            // Any send type other than exactly NORMAL is shown as receive-pay with the fee fields
            // hidden; the checked states and visibilities are set here directly.
            if (mOrigPackageGatherItem.getSendType().equals("NORMAL")) {
                mReceivePay.setChecked(false);
                mNormalPay.setChecked(true);
                mPackagingFeeTxt.setVisibility(View.VISIBLE);
                mShipFeeTxt.setVisibility(View.VISIBLE);
            }else{
                mReceivePay.setChecked(true);
                mNormalPay.setChecked(false);
                mPackagingFeeTxt.setVisibility(View.INVISIBLE);
                mShipFeeTxt.setVisibility(View.INVISIBLE);
            }
            mShipFeeTxt.setText(mOrigPackageGatherItem.mShipFee + "");
            // Only the first image of the original item is loaded. A missing, empty or blank list
            // adds no image, and nothing is added when images were retained across a configuration
            // change.
            String imagePath = (mOrigPackageGatherItem.mImageFileList != null && mOrigPackageGatherItem.mImageFileList.size() > 0) ?
                    mOrigPackageGatherItem.mImageFileList.get(0) : "";
            if (!StringUtils.isBlank(imagePath) && getLastCustomNonConfigurationInstance() == null) {
                File imageFile = new File(imagePath);
                ImageItem imageItem = new ImageItem(Uri.fromFile(imageFile).toString(), null);
                imageItem.setFilePath(imagePath);
                imageItem.setOnClickListener(new ImageViewActivity.ImageViewClick(this, imageFile,
                        REQUEST_CODE_DELETE_IMAGE));
                mImageAdapter.appendTopEntity(imageItem);
            }
        }
    }

    private void showAddImage(int requestCode, Intent data) {
        Bitmap bitmap = null;
        if (requestCode == ImageSelectPresenter.CAMERA_WITH_DATA) {
            try {
                bitmap = imageSelectPresenter.doCameraResult();
            } catch (OutOfMemoryError exception) {
                ToastOfJH.showToast(this, "图片太大，系统内存不足");
                return;
            }
        }
        if (bitmap != null) {
            // Each photo gets a random UUID name with a .jpg suffix in AppSetting.IMAGE_ROOT, so
            // repeated captures do not overwrite one another.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            File file = new File(AppSetting.IMAGE_ROOT, fileName);
            PictureUtil.saveBitmapToFile(file, bitmap);
            // The item keeps both the bitmap and a file URL pointing at the saved copy; tapping it
            // opens the image viewer with the delete request code.
            ImageItem imageItem = new ImageItem("file://" + file.getPath(), bitmap);
            imageItem.setFilePath(file.getAbsolutePath());
            imageItem.setOnClickListener(new ImageViewActivity.ImageViewClick(this, file, REQUEST_CODE_DELETE_IMAGE));
            mImageAdapter.appendTopEntity(imageItem);
        }
    }

    private void removeImage(String pFilePath) {
        mImageAdapter.removeImageByPath(pFilePath);
        // Removes the file from disk as well as from the grid, unless it belongs to the original
        // entry. The result of delete() is not checked.
        if (mOrigPackageGatherItem == null || mOrigPackageGatherItem.mImageFileList == null
                || !mOrigPackageGatherItem.mImageFileList.contains(pFilePath)) {
            new File(pFilePath).delete();
        }
        ToastOfJH.showToast(this, "删除照片成功");
    }

    /**
     * Checks the form in order and fills the shared item. In the do-while(false), each failed
     * check shows a toast and breaks out, leaving the result null. Example: normal pay with ship
     * fee 0 parses to 0f and fails the greater-than-zero check, while freight collect with both
     * fees blank passes with 0f for each.
     */
    private PackageGatherItem getPackageGatherItem() {
        PackageGatherItem item = null;
        do {
            if (mExpress == null) {
                ToastOfJH.showToast(this, "请选择快递公司");
                break;
            }

            // The courier fields are written before the bill is checked, so an attempt that fails
            // later still leaves them on the shared item.
            this.item.mExpressId = mExpress.expressId;
            this.item.mExpressName = mExpress.expressName;
            String bill = mBillTxt.getText().toString();
            if (StringUtils.isBlank(bill)) {
                ToastOfJH.showToast(this, "请输入快递单号");
                break;
            } else if (!AndroidTools.isCorrectExpressId(bill)) {
                ToastOfJH.showToast(this, "请输入正确的快递单号");
                break;
            }
            this.item.mBill = bill;
            // mOrigBill is set only when editing, so the item carries the bill it had before this
            // edit alongside the new one.
            if (mOrigPackageGatherItem != null) {
                this.item.mOrigBill = mOrigPackageGatherItem.mBill;
            }
            String packagingFeeTxt = mPackagingFeeTxt.getText().toString();
            if(StringUtils.isBlank(packagingFeeTxt) && mNormalPay.isChecked()){
                ToastOfJH.showToast(this, "请输入包装费");
                break;
            }
            // Fees may be left blank for freight collect; treat them as zero
            this.item.mPackagingFee = StringUtils.isBlank(packagingFeeTxt) ? 0f : Float.valueOf(packagingFeeTxt);
            String shipFeeTxt = mShipFeeTxt.getText().toString();
            if (StringUtils.isBlank(shipFeeTxt) && mNormalPay.isChecked()) {
                ToastOfJH.showToast(this, "请输入运费");
                break;
            }
            this.item.mShipFee = StringUtils.isBlank(shipFeeTxt) ? 0f : Float.valueOf(shipFeeTxt);
            if (0f >= this.item.mShipFee && mNormalPay.isChecked()) {
                ToastOfJH.showToast(this, "运费必须大于0");
                break;
            }
            if (mNormalPay.isChecked()){
                this.item.setSendType("NORMAL");
            }
            if (mReceivePay.isChecked()){
                this.item.setSendType("FREIGHT_COLLECT");
            }
            // Photos are read from the adapter at save time, so images added or deleted while on
            // this screen are reflected.
            this.item.mImageFileList = mImageAdapter.getFileList();
            item = this.item;
        } while (false);
        return item;
    }

    @OnClick({R.id.pkg_gather_edit_selectExpressBtn, R.id.pkg_gather_edit_scanBtn, R.id.pkg_gather_edit_saveBtn})
    public void onClick(View pView) {
        // The courier picker and the scanner report back through the onEvent methods below, not
        // through activity results.
        switch (pView.getId()) {
            case R.id.pkg_gather_edit_selectExpressBtn:
                startActivity(new Intent(this, SelectExpressActivity.class));
                break;
            case R.id.pkg_gather_edit_scanBtn:
                startActivity(new Intent(this, CaptureActivity.class));
                break;
            case R.id.pkg_gather_edit_saveBtn:
                // A null item means a check failed and has already shown its toast, so the screen
                // stays open for correction.
                PackageGatherItem item = getPackageGatherItem();
                if (item != null) {
                    EventBus.getDefault().post(new PackageGatherItemSaveEvent(item));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onAddImage() {
        // Called by the image adapter through AddImageLisenter; the captured photo is handled in
        // onActivityResult under CAMERA_WITH_DATA and added by showAddImage.
        imageSelectPresenter.startToCameraActivity();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the courier, presenter and current image items to the next instance, which reads
        // them back in init.
        DataHolder dataHolder = new DataHolder();
        dataHolder.express = mExpress;
        dataHolder.imageSelectPresenter = imageSelectPresenter;
        dataHolder.imageItems = mImageAdapter.getImageItems();
        return dataHolder;
    }

    /**
     * Replaces mExpress and the displayed name together, so the value saved and the label shown
     * agree.
     */
    public void onEvent(SelectExpressActivity.SelectExpressEvent pEvent) {
        mExpress = pEvent.mExpress;
        mExpressNameTxt.setText(mExpress.expressName);
    }

    public void onEvent(CaptureActivity.ScanResultEvent pEvent) {
        // A scan that fails the bill check is not used directly. A dialog offers the filtered
        // number from getCorrectExpressId; confirming fills the bill field, and cancelling leaves
        // it unchanged.
        if (!AndroidTools.isCorrectExpressId(pEvent.mScanResult)) {
            final String correctExpressId = AndroidTools.getCorrectExpressId(pEvent.mScanResult);
            DialogUtil.showDialog(this, "扫码中有非法字符，非法字符已被自动过滤，请确认快递单号是否为：\r\n\r\n" +
                            correctExpressId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBillTxt.setText(correctExpressId);
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            mBillTxt.setText(pEvent.mScanResult);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores an empty id when no courier is chosen; restoring treats a blank id as no courier
        // and keeps only the displayed name.
        outState.putString(SAVE_STATE_EXPRESS_ID, mExpress == null ? "" : mExpress.expressId);
        outState.putString(SAVE_STATE_EXPRESS_NAME, mExpressNameTxt.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String expressId = savedInstanceState.getString(SAVE_STATE_EXPRESS_ID);
        String expressName = savedInstanceState.getString(SAVE_STATE_EXPRESS_NAME);
        mExpressNameTxt.setText(expressName);
        // mExpress is rebuilt from the bundle alone, so a blank saved id leaves it null even if a
        // courier had been set earlier.
        mExpress = null;
        if (!StringUtils.isBlank(expressId)) {
            mExpress = new Express();
            mExpress.expressId = expressId;
            mExpress.expressName = expressName;
        }
    }

    /**
     * Carries state across a configuration change; filled in
     * onRetainCustomNonConfigurationInstance and read back in init.
     */
    public class DataHolder {
        Express express;
        ImageSelectPresenter imageSelectPresenter;
        ArrayList<ImageItem> imageItems;
    }
}
