/*
 * Drives a screen that checks packages in one at a time, counts each successful check-in, and
 * finally submits a separate "done" call. The activity implements the presenters' view interfaces.
 * PackagePresenter pulls the form through getPkgCheckinParam and answers through onCheckinSuccess
 * or onCheckinError. A package found by PackageQueryPresenter arrives in onQueryPackageInfo, which
 * fills the form and triggers GetPackageInfoPresenter and FileDownloadPresenter to fetch its
 * stored photo. Picks made on other screens (courier, area, scanned or searched bill, phone)
 * arrive as EventBus events, so the activity registers on create and unregisters on destroy.
 * Member, camera state and photos survive configuration changes through DataHolder; courier, area
 * and phone are kept in the instance-state Bundle.
 */
package com.velmetia.site.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.BaseImageAdapter;
import com.velmetia.site.activity.adapter.CaptureImageAdapter;
import com.velmetia.site.activity.iview.IFileDownloadView;
import com.velmetia.site.activity.iview.IGetPackageInfoView;
import com.velmetia.site.activity.iview.IGetSiteSysConfigView;
import com.velmetia.site.activity.iview.IMemberView;
import com.velmetia.site.activity.iview.IPackageQueryView;
import com.velmetia.site.activity.iview.IPackageView;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.entity.DabaiSiteSysConfig;
import com.velmetia.site.entity.Express;
import com.velmetia.site.entity.ImageItem;
import com.velmetia.site.entity.PackageArea;
import com.velmetia.site.entity.PackageCheckinType;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.UserMemberInfo;
import com.velmetia.site.model.IPackageModel;
import com.velmetia.site.presenter.FileDownloadPresenter;
import com.velmetia.site.presenter.GetPackageInfoPresenter;
import com.velmetia.site.presenter.GetSiteSysConfigPresenter;
import com.velmetia.site.presenter.ImageSelectPresenter;
import com.velmetia.site.presenter.MemberPresenter;
import com.velmetia.site.presenter.PackagePresenter;
import com.velmetia.site.presenter.PackageQueryPresenter;
import com.velmetia.site.util.AndroidTools;
import com.velmetia.site.util.PictureUtil;
import com.velmetia.site.util.StringUtils;
import com.velmetia.site.util.viewutil.DialogUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PackageCheckinActivity extends BaseActivity implements View.OnClickListener, BaseImageAdapter.AddImageLisenter, IMemberView,
        IPackageView, IPackageQueryView, IGetPackageInfoView, IFileDownloadView, IGetSiteSysConfigView {
    /**
     * Intent extra holding the check-in type as its server value. init closes the screen when
     * PackageCheckinType.getByValue gives null for it.
     */
    public static final String PARAM_CHECKIN_TYPE = "CHECKIN_TYPE";
    /**
     * Request code handed to each photo's viewer. onActivityResult reads a "FILE" extra from that
     * result and removes the photo at that path.
     */
    public static final int REQUEST_CODE_DELETE_IMAGE = 1;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private static final String SAVE_STATE_EXPRESS_ID = "EXPRESS_ID";
    private static final String SAVE_STATE_EXPRESS_NAME = "EXPRESS_NAME";
    private static final String SAVE_STATE_AREA_ID = "AREA_ID";
    private static final String SAVE_STATE_AREA_NAME = "AREA_NAME";
    private static final String SAVE_STATE_PHONE = "PHONE";
    @Bind(R.id.pkg_checkin_selectExpressAreaBtn)
    View mSelectAreaBtn;
    @Bind(R.id.pkg_checkin_expressAreaNameTxt)
    TextView mAreaNameTxt;
    @Bind(R.id.pkg_checkin_packageOrderTxt)
    TextView mPackageOrderTxt;
    @Bind(R.id.pkg_checkin_receiverPhoneTxt)
    EditText mReceiverPhoneTxt;
    @Bind(R.id.pkg_checkin_receiverRoomTxt)
    EditText mReceiverRoomTxt;
    @Bind(R.id.pkg_checkin_remarksTxt)
    EditText mRemarksTxt;
    @Bind(R.id.pkg_checkin_freeDayCountTxt)
    EditText mFreeDayCountTxt;
    @Bind(R.id.pkg_checkin_dailyKeepFeeTxt)
    EditText mDailyKeepFeeTxt;
    @Bind(R.id.pkg_checkin_linLayout)
    LinearLayout mlinLayout;
    TextView mCheckinCountTxt;
    /**
     * Packages checked in successfully on this screen. It only grows, in onCheckinSuccess. A
     * non-zero count combined with an enabled done button makes leaving ask for confirmation.
     */
    int mCheckinCount;
    TextView mExpressNameTxt;
    View mScanBtn;
    View mSelectExpressBtn;
    EditText mPriceTxt;
    View mDoneCheckinBtn;
    Button mCheckinBtn;
    Button mCleanBtn;
    GridView mImgGridView;
    /**
     * Holds captured and downloaded photos. getPkgCheckinParam sends only the first file path from
     * it.
     */
    BaseImageAdapter mImageAdapter;
    TextView mMemberTypeTxt;
    /**
     * Chosen in init from the intent extra. It decides whether the fee fields are shown and sent,
     * whether the bill is typed or picked through a search screen, and whether checking in must
     * first look the package up.
     */
    PackageCheckinType mCheckinType;
    MemberPresenter mMemberPresenter;
    PackagePresenter mPackagePresenter;
    PackageQueryPresenter mPackageQueryPresenter;
    GetPackageInfoPresenter mGetPackageInfoPresenter;
    FileDownloadPresenter mFileDownloadPresenter;
    /**
     * Kept across configuration changes through DataHolder, so the same instance that started the
     * camera is the one whose doCameraResult runs when the result arrives.
     */
    ImageSelectPresenter imageSelectPresenter;
    /**
     * Set by a courier pick, by a looked-up package that carries an express id, or rebuilt from
     * the saved Bundle. While it is null, empty courier id and name are sent.
     */
    Express mExpress;
    PackageArea mPackageArea;
    /**
     * Member found for the receiver phone. Its memberType goes into the check-in, and it is
     * cleared whenever the form is cleaned.
     */
    UserMemberInfo mMemberInfo;
    /**
     * Package found for the current bill. Its pkgReceiveId and orderId are sent with the check-in.
     * A missing receive id makes doCheckin look the package up first for the blind-fail and return
     * types.
     */
    PackageListItem mQueryPackageInfo;
    /**
     * Phone whose member was last looked up. It stops the hide-keyboard handler from repeating the
     * lookup for an unchanged number.
     */
    String mLastQueryPhone;
    GetSiteSysConfigPresenter mGetSiteConfigPresenter;
    /**
     * Site defaults for delivery fee, free days and daily keep fee. It is first read from
     * AppSetting, then replaced when the server config arrives.
     */
    DabaiSiteSysConfig mSiteConfig;
    //查询到运单信息后是否立即入库
    boolean mNeedSubmitAfterQuery = false;

    /**
     * Also sets the presenter's bill-modified flag, the same flag mBillTextWatcher sets on every
     * edit, before doCheckin sends the query.
     */
    void needSubmitAfterQuery() {
        mNeedSubmitAfterQuery = true;
        mPackageQueryPresenter.setQueryBillModified(true);
    }

    /**
     * Called once a pending submit has fired or the query has failed, so a later query result does
     * not trigger a check-in on its own.
     */
    void cleanNeedSubmitAfterQuery() {
        mNeedSubmitAfterQuery = false;
    }

    //当运单号发生变化时，清空其它属性，当查询到有效运单号时会覆写这些属性
    TextWatcher mBillTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit, including setText from a scan, a search pick or a restore, keeps the
            // bill but wipes receiver, fees, photos, member and looked-up package. Details of a
            // previous package therefore never go out with a new bill.
            mPackageQueryPresenter.setQueryBillModified(true);
            cleanParam(false);
        }
    };

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        // Views must be found and init must run before registering, because the onEvent handlers
        // use the views and presenters that init creates.
        setContentView(R.layout.activity_package_checkin);
        findViews();
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the base teardown keeps events from reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result is added unless its result code is 0 (RESULT_CANCELED); a cancelled
        // capture adds nothing here and goes on to the switch.
        if (requestCode == ImageSelectPresenter.CAMERA_WITH_DATA && resultCode != 0) {
            showAddImage(requestCode, data);
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_DELETE_IMAGE:
                // The viewer names the photo to drop in the "FILE" extra. A missing intent or a
                // blank path leaves the photos as they are.
                String filePath = null;
                if (data != null) {
                    filePath = data.getStringExtra("FILE");
                }
                if (!StringUtils.isBlank(filePath)) {
                    removeImage(filePath);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // onCheckinSuccess enables mDoneCheckinBtn. With at least one check-in, leaving asks
        // first, and only the positive button calls BaseActivity's onBackPressed, bypassing this
        // override so the prompt does not reappear.
        if (mCheckinCount > 0 && mDoneCheckinBtn.isEnabled()) {
            DialogUtil.showDialog(this, "快件未完成入库，用户将不会收到入库短信通知，是否确定退出？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PackageCheckinActivity.super.onBackPressed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    private void findViews() {
        // Fills the @Bind fields, including mlinLayout and mPackageOrderTxt, which init uses right
        // after this.
        ButterKnife.bind(this);
        mCheckinCountTxt = (TextView) findViewById(R.id.pkg_checkin_checkinCountTxt);
        mDoneCheckinBtn = findViewById(R.id.pkg_checkin_doneCheckinBtn);
        mSelectExpressBtn = findViewById(R.id.pkg_checkin_selectExpressBtn);
        mScanBtn = findViewById(R.id.pkg_checkin_scanBtn);
        mExpressNameTxt = (TextView) findViewById(R.id.pkg_checkin_expressNameTxt);
        mPriceTxt = (EditText) findViewById(R.id.pkg_checkin_priceTxt);
        mCleanBtn = (Button) findViewById(R.id.pkg_checkin_cleanBtn);
        mCheckinBtn = (Button) findViewById(R.id.pkg_checkin_checkinBtn);
        mImgGridView = (GridView) findViewById(R.id.pkg_checkin_imgGridView);
        mMemberTypeTxt = (TextView) findViewById(R.id.pkg_checkin_memberTypeTxt);
    }

    private void init() {
        // Read before cleanParam below, so the fee fields start with the cached site defaults even
        // before the server config arrives.
        mSiteConfig = AppSetting.getInstance().getSiteConfig();
        // The type comes as its server value; the home entry passes none and checks in normally.
        String checkinType = getIntent().getStringExtra(PARAM_CHECKIN_TYPE);
        mCheckinType = checkinType == null ? PackageCheckinType.NORMAL_CHECKIN : PackageCheckinType.getByValue(checkinType);
        // An unknown type value leaves mCheckinType null and closes the screen before any listener
        // or presenter is set up.
        if (mCheckinType == null) {
            finish();
        } else {
            if (PackageCheckinType.NORMAL_CHECKIN == mCheckinType) {
                mlinLayout.setVisibility(View.VISIBLE); //正常入库时，更多属性可见
            }
            setToolBarTitle(mCheckinType.getTitle());
            getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toolbar back goes through onBackPressed to get the same unfinished check-in
                    // prompt. The clicked view and a method descriptor are first passed to
                    // MobileDispatcher.monitorListener.
                    List<Object> list = new ArrayList<>();
                    list.add(v);
                    MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageCheckinActivity$5",
                            "onClick", "onClick(Landroid/view/View;)V");
                    onBackPressed();
                }
            });
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            //设置listener
            mDoneCheckinBtn.setOnClickListener(this);
            mSelectExpressBtn.setOnClickListener(this);
            mSelectAreaBtn.setOnClickListener(this);
            mScanBtn.setOnClickListener(this);
            mCleanBtn.setOnClickListener(this);
            mCheckinBtn.setOnClickListener(this);
            //非盲扫快递单号只能通过搜索单号选择
            if (PackageCheckinType.BLIND_CHECKIN != mCheckinType) {
                // For non-blind types the bill field takes no focus or typing. A tap reaches
                // onClick, which opens BillSearchInputActivity instead.
                mPackageOrderTxt.setBackgroundDrawable(null);
                mPackageOrderTxt.setFocusable(false);
                mPackageOrderTxt.setFocusableInTouchMode(false);
                mPackageOrderTxt.setOnClickListener(this);
            }
            // The phone field stays editable, but a click also opens PhoneSearchInputActivity
            // seeded with its current text.
            mReceiverPhoneTxt.setOnClickListener(this);

            //初始化Presenter
            mPackageOrderTxt.addTextChangedListener(mBillTextWatcher);
            // Both watchers are detached and reattached around onRestoreInstanceState, so restored
            // text is not treated as a user edit.
            mReceiverPhoneTxt.addTextChangedListener(mPhoneTextWwatcher);
            mPackagePresenter = new PackagePresenter(this, this);
            mMemberPresenter = new MemberPresenter(this, this);
            mPackageQueryPresenter = new PackageQueryPresenter(this);
            mPackageQueryPresenter.setQueryMode(3);
            mGetPackageInfoPresenter = new GetPackageInfoPresenter(this, this);
            mFileDownloadPresenter = new FileDownloadPresenter(this);
            mGetSiteConfigPresenter = new GetSiteSysConfigPresenter(this);
            // Asks for fresh site config. onGetSiteSysConfig stores it in AppSetting and refills
            // the fee fields.
            mGetSiteConfigPresenter.getSiteConfig();

            mImageAdapter = new CaptureImageAdapter(this, 1);
            // The adapter's add slot reaches onAddImage through this listener, and onAddImage
            // starts the camera.
            mImageAdapter.setLisenter(this);
            mImgGridView.setAdapter(mImageAdapter);

            // Must come after the presenters and adapter exist. cleanParam clears the adapter, and
            // its setText on the bill fires mBillTextWatcher, which calls mPackageQueryPresenter.
            cleanParam();
            //特殊处理未结束的数据状态，恢复会员信息、照相状态和已有图片
            Object lData = getLastCustomNonConfigurationInstance();
            if (lData != null) {
                DataHolder dataHolder = (DataHolder) lData;
                mMemberInfo = dataHolder.memberInfo;
                imageSelectPresenter = dataHolder.imageSelectPresenter;
                // The retained presenter gets this new activity instance through init before it is
                // used again.
                imageSelectPresenter.init(this);
                ArrayList<ImageItem> imageItems = dataHolder.imageItems;
                if (imageItems != null && imageItems.size() > 0) {
                    for (ImageItem imageItem : imageItems) {
                        // The new adapter has its own camera slot, and the viewer must answer this screen.
                        if (!StringUtils.isBlank(imageItem.getUrl())) {
                            // Each restored item gets a new viewer click listener bound to this
                            // instance, so delete results come back to the current activity.
                            imageItem.setOnClickListener(new ImageViewActivity.ImageViewClick(this,
                                    new File(imageItem.getFilePath()), REQUEST_CODE_DELETE_IMAGE));
                            mImageAdapter.appendTopEntity(imageItem);
                        }
                    }
                }
            }
            // Runs after the restore, so a retained presenter is never replaced by a new one.
            if (imageSelectPresenter == null) {
                imageSelectPresenter = new ImageSelectPresenter(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each click is first passed, with the view and a method descriptor, to
        // MobileDispatcher.monitorListener.
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PackageCheckinActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.pkg_checkin_doneCheckinBtn:
                // Loading shows before the call; onDoneCheckinSuccess and onDoneCheckinError both
                // hide it.
                showLoading();
                mPackagePresenter.doneCheckin();
                break;

            case R.id.pkg_checkin_selectExpressBtn:
                // The chosen courier comes back as SelectExpressEvent, not through
                // onActivityResult.
                startActivity(new Intent(PackageCheckinActivity.this, SelectExpressActivity.class));
                break;
            case R.id.pkg_checkin_selectExpressAreaBtn:
                Intent toAreaActivity = new Intent(this, PackageSelectAreaActivity.class);
                // The area screen receives the check-in type under "CHECK_IN_TYPE", and the chosen
                // area returns as SelectAreaEvent.
                toAreaActivity.putExtra("CHECK_IN_TYPE", mCheckinType.getValue());
                startActivity(toAreaActivity);
                break;
            case R.id.pkg_checkin_packageOrderTxt:
                //非盲扫快递单号只能通过搜索单号选择
                Intent toBillSearch = new Intent(PackageCheckinActivity.this, BillSearchInputActivity.class);
                // Reached only for non-blind types, because only they get this click listener. The
                // current bill seeds the search, and the pick returns as SelectBillCandidateEvent.
                toBillSearch.putExtra("BILL", mPackageOrderTxt.getText().toString());
                startActivity(toBillSearch);
                break;

            case R.id.pkg_checkin_scanBtn:
                // The scanned code returns as ScanResultEvent.
                startActivity(new Intent(PackageCheckinActivity.this, CaptureActivity.class));
                break;

            case R.id.pkg_checkin_receiverPhoneTxt:
                Intent toPhoneSearch = new Intent(PackageCheckinActivity.this, PhoneSearchInputActivity.class);
                toPhoneSearch.putExtra("PHONE", mReceiverPhoneTxt.getText().toString());
                startActivity(toPhoneSearch);
                break;

            case R.id.pkg_checkin_cleanBtn:
                // Unlike the watcher's cleanParam(false), this also clears the bill.
                cleanParam();
                break;

            case R.id.pkg_checkin_checkinBtn:
                doCheckin();
                break;
        }
    }

    @Override
    public void onGetMemberInfo(UserMemberInfo pMemberInfo) {
        // Stored for getPkgCheckinParam. A blank member name is shown as empty text.
        mMemberInfo = pMemberInfo;
        String memberType = pMemberInfo.name;
        if (StringUtils.isBlank(memberType)) {
            memberType = "";
        }
        mMemberTypeTxt.setText(memberType);
    }

    @Override
    public void onGetMemberInfoError(DabaiError pError) {
    }

    /**
     * Reads the camera bitmap, saves it under AppSetting.IMAGE_ROOT with a random UUID .jpg name,
     * and puts it at the top of the grid. An OutOfMemoryError while reading shows a toast and adds
     * nothing.
     */
    private void showAddImage(int type, Intent intent) {
        Bitmap bitmap = null;
        if (type == ImageSelectPresenter.CAMERA_WITH_DATA) {
            try {
                bitmap = imageSelectPresenter.doCameraResult();
            } catch (OutOfMemoryError e) {
                ToastOfJH.showToast(PackageCheckinActivity.this, "图片太大，系统内存不足");
                return;
            }
        }
        String imgName = UUID.randomUUID().toString() + ".jpg";
        File imageFile = new File(AppSetting.IMAGE_ROOT, imgName);
        PictureUtil.saveBitmapToFile(imageFile, bitmap);
        ImageItem item = new ImageItem("file://" + imageFile.getPath(), bitmap);
        item.setFilePath(imageFile.getAbsolutePath());
        item.setOnClickListener(new ImageViewActivity.ImageViewClick(this, imageFile, REQUEST_CODE_DELETE_IMAGE));
        mImageAdapter.appendTopEntity(item);
    }

    private void removeImage(String pFilePath) {
        // 删除真实文件
        mImageAdapter.removeImageByPath(pFilePath);
        new File(pFilePath).delete();
        ToastOfJH.showToast(this, "删除照片成功");
    }

    @Override
    public void onAddImage() {
        // Called by the adapter's add slot. The photo comes back in onActivityResult under
        // CAMERA_WITH_DATA.
        imageSelectPresenter.startToCameraActivity();
    }

    public void onEvent(SelectExpressActivity.SelectExpressEvent pEvent) {
        // EventBus delivers each event to the onEvent overload whose parameter type matches, so
        // each overload handles one picker screen's result.
        mExpress = pEvent.mExpress;
        mExpressNameTxt.setText(mExpress.expressName);
    }

    public void onEvent(PackageSelectAreaActivity.SelectAreaEvent pEvent) {
        // The area's partitionId and areaName are later sent with the check-in.
        mPackageArea = pEvent.mArea;
        mAreaNameTxt.setText(mPackageArea.areaName);
    }

    private void doCheckin() {
        // For blind-fail and return types with a typed bill but no looked-up receive id, the
        // check-in waits. The pending flag is set and a query goes out; when a package arrives,
        // onQueryPackageInfo clears the flag and calls doCheckin again. In every other case
        // checkIn runs at once, and loading shows only when it returns true. Example: a return
        // check-in of a bill that was typed but never looked up goes query → onQueryPackageInfo →
        // doCheckin → checkIn.
        if ((mCheckinType == PackageCheckinType.BLIND_FAIL_CHECKIN || mCheckinType == PackageCheckinType.RETURN_CHECKIN)
                && !StringUtils.isBlank(mPackageOrderTxt.getText().toString())
                && (mQueryPackageInfo == null || StringUtils.isBlank(mQueryPackageInfo.pkgReceiveId))) {
            needSubmitAfterQuery();
            queryPackageInfo();
        } else {
            if (mPackagePresenter.checkIn()) {
                showLoading();
            }
        }
    }

    private void queryPackageInfo() {
        // Blind check-ins never query, so a blind bill is sent exactly as entered. Other types
        // query with their type value.
        if (PackageCheckinType.BLIND_CHECKIN != mCheckinType) {
            mPackageQueryPresenter.query(mCheckinType.getValue());
        }
    }

    public void onEvent(CaptureActivity.ScanResultEvent pEvent) {
        // A valid scan that differs from the current bill resets the last query, sets the text and
        // queries. A repeat of the same code does nothing, so rescanning a label does not wipe the
        // form through the bill watcher.
        if (AndroidTools.isCorrectExpressId(pEvent.mScanResult)) {
            String originBill = getBill();
            if (!originBill.equals(pEvent.mScanResult)) {
                mPackageQueryPresenter.cleanLastQuery();    //必须保证query和clean合理穿插，否则很难保证query时不被clean掉
                mPackageOrderTxt.setText(pEvent.mScanResult);
                queryPackageInfo();
            }
        } else {    //如果有非法字符提示是否切换
            // A scan with invalid characters is filtered and shown in a dialog. Only the positive
            // button puts the filtered code into the bill and queries it.
            final String correctExpressId = AndroidTools.getCorrectExpressId(pEvent.mScanResult);
            DialogUtil.showDialog(this, "扫码中有非法字符，非法字符已被自动过滤，请确认快递单号是否为：\r\n\r\n"
                            + correctExpressId,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPackageOrderTxt.setText(correctExpressId);
                            queryPackageInfo();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    public void onEvent(BaseActivity.OnHideSoftInputEvent pEvent) {
        // Hiding the keyboard re-queries the bill. It also looks up the member of a non-blank phone
        // that changed or was marked modified, and records it as the last queried one.
        queryPackageInfo();
        String phone = mReceiverPhoneTxt.getText().toString();
        if (!StringUtils.isBlank(phone) && (mQueryPhoneModified || !phone.equals(mLastQueryPhone))) {
            mMemberPresenter.getMemberInfo(phone);
            mLastQueryPhone = phone;
            mQueryPhoneModified = false;
        }
    }

    public void onEvent(PhoneSearchInputActivity.SelectPhoneCandidateEvent pEvent) {
        // A bare number fills only the phone, and a candidate also fills the room. Either setText
        // marks the phone modified, so the member lookup runs at the next hide-keyboard event.
        if (pEvent.hasPhoneNumberOnly()) {
            mReceiverPhoneTxt.setText(pEvent.mPhoneNumber);
        } else {
            mReceiverPhoneTxt.setText(pEvent.mPhoneCandidateObject.phone);
            mReceiverRoomTxt.setText(pEvent.mPhoneCandidateObject.roomNumber);
        }
    }

    public void onEvent(BillSearchInputActivity.SelectBillCandidateEvent pEvent) {
        // Setting the bill fires mBillTextWatcher, which clears the receiver fields. For blind
        // check-ins the candidate's phone and room are therefore written after the bill, with null
        // shown as empty. Other types query right away.
        if (pEvent.hasBillNumberOnly()) {
            mPackageOrderTxt.setText(pEvent.mBillNumber);
        } else {
            mPackageOrderTxt.setText(pEvent.mBillCandidateObject.bill);
            if(mCheckinType == PackageCheckinType.BLIND_CHECKIN) {
                mReceiverPhoneTxt.setText(pEvent.mBillCandidateObject.receiverPhone == null ? "" : pEvent.mBillCandidateObject.receiverPhone);
                mReceiverRoomTxt.setText(pEvent.mBillCandidateObject.roomNumber == null ? "" : pEvent.mBillCandidateObject.roomNumber);
            }
        }
        if(mCheckinType != PackageCheckinType.BLIND_CHECKIN) {
            mPackageQueryPresenter.query();
        }
    }

    //在运单号发生变化时，需要做clean操作，但不能清除已查询到的运单号
    void cleanParam() {
        cleanParam(true);
    }

    /**
     * pCleanBill false is the watcher's path: all package-linked state is reset but the bill is
     * kept. Emptying the phone fires its watcher and marks it modified, so the next member lookup
     * is not skipped.
     */
    void cleanParam(boolean pCleanBill) {
        mMemberInfo = null;
        mQueryPackageInfo = null;
        if (pCleanBill) {
            mPackageOrderTxt.setText("");
        }
        mReceiverPhoneTxt.setText("");
        mReceiverRoomTxt.setText("");
        mRemarksTxt.setText("");
        // The fee fields get "0" first; showSiteConfigInfo overwrites them with site defaults once
        // mSiteConfig is loaded.
        mPriceTxt.setText("0");
        mFreeDayCountTxt.setText("0");
        mDailyKeepFeeTxt.setText("0");
        showSiteConfigInfo();
        mImageAdapter.clear();
        mMemberTypeTxt.setText("");
    }

    /**
     * Until a config is loaded the fee fields keep their current text, which is "0" after
     * cleanParam.
     */
    private void showSiteConfigInfo() {
        if (mSiteConfig != null) {
            mPriceTxt.setText(mSiteConfig.deliveryFee);          //收费标准
            mFreeDayCountTxt.setText(mSiteConfig.freeKeepDays);  //免费期
            mDailyKeepFeeTxt.setText(mSiteConfig.dailyKeepFee);  //快递超期滞留费
        }
    }

    @Override
    public IPackageModel.PkgCheckinParam getPkgCheckinParam() {
        IPackageModel.PkgCheckinParam pkgCheckinParam = new IPackageModel.PkgCheckinParam();
        pkgCheckinParam.mExpressId = (mExpress == null ? "" : mExpress.expressId);
        pkgCheckinParam.mExpressName = (mExpress == null ? "" : mExpress.expressName);
        pkgCheckinParam.mPkgOrderId = mPackageOrderTxt.getText().toString();
        pkgCheckinParam.mReceiverPhone = mReceiverPhoneTxt.getText().toString();
        pkgCheckinParam.mMemberType = "";
        if (mMemberInfo != null) {
            pkgCheckinParam.mMemberType = mMemberInfo.memberType;
        }
        List<String> fileList = mImageAdapter.getFileList();
        if (fileList != null && fileList.size() > 0) {
            pkgCheckinParam.mImageFilePath = fileList.get(0);
        }
        pkgCheckinParam.storeType = mCheckinType.getValue();
        pkgCheckinParam.roomNumber = mReceiverRoomTxt.getText().toString();
        pkgCheckinParam.remark = mRemarksTxt.getText().toString();
        if (mPackageArea != null) {
            pkgCheckinParam.partitionId = mPackageArea.partitionId;
            pkgCheckinParam.areaName = mPackageArea.areaName;
        }

        // Fees are sent only for normal check-ins, the same type for which init shows mlinLayout.
        if (PackageCheckinType.NORMAL_CHECKIN == mCheckinType) {
            pkgCheckinParam.mPrice = mPriceTxt.getText().toString();
            pkgCheckinParam.freeStoreDates = mFreeDayCountTxt.getText().toString();
            pkgCheckinParam.dailyExpense = mDailyKeepFeeTxt.getText().toString();
        }
        // Receive id and order id are copied only when the looked-up package has non-blank values.
        if (mQueryPackageInfo != null && !StringUtils.isBlank(mQueryPackageInfo.pkgReceiveId)) {
            pkgCheckinParam.pkgReceiveId = mQueryPackageInfo.pkgReceiveId;
        }
        if (mQueryPackageInfo != null && !StringUtils.isBlank(mQueryPackageInfo.orderId)) {
            pkgCheckinParam.orderId = mQueryPackageInfo.orderId;
        }
        return pkgCheckinParam;
    }

    @Override
    public void onCheckinSuccess() {
        // Clears the whole form and the presenter's last query so the next bill starts fresh. It
        // then counts the package and enables the done button, which arms the back-press prompt.
        // After two successes the counter reads "2".
        hiddenLoading();
        ToastOfJH.showToast(this, "入库成功");
        cleanParam();
        mPackageQueryPresenter.cleanLastQuery();
        mCheckinCount++;
        mDoneCheckinBtn.setEnabled(true);
        mCheckinCountTxt.setText("" + mCheckinCount);
    }

    @Override
    public void onCheckinError(DabaiError pError) {
        hiddenLoading();
        DialogUtil.showDialog(this, pError.message);
    }

    @Override
    public void onDoneCheckinSuccess() {
        hiddenLoading();
        // The count is built into the message: 3 check-ins give "成功录入3单". The dialog's button
        // closes the screen.
        String message = "成功录入" + mCheckinCount + "单";
        DialogUtil.showDialog(this, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public void onDoneCheckinError(DabaiError pError) {
        hiddenLoading();
        DialogUtil.showDialog(this, pError.message);
    }

    @Override
    public String getBill() {
        // Gives the bill text to the query presenter; the scan handler also compares new scans
        // against it to skip repeats.
        return mPackageOrderTxt.getText().toString();
    }

    @Override
    public void onQueryPackageInfo(PackageListItem pPackageInfo) {
        mQueryPackageInfo = pPackageInfo;
        if (mQueryPackageInfo != null) {
            //界面显示
            if (!StringUtils.isBlank(pPackageInfo.expressId)) {
                mExpress = new Express();
                mExpress.expressId = pPackageInfo.expressId;
                mExpress.expressName = pPackageInfo.expressName;
                mExpressNameTxt.setText(mExpress.expressName);
            }
            mReceiverPhoneTxt.setText(pPackageInfo.receiverPhone);
            mReceiverRoomTxt.setText(pPackageInfo.roomNumber);
            mRemarksTxt.setText(pPackageInfo.remark);
            mPriceTxt.setText(String.valueOf(pPackageInfo.charge));
            mFreeDayCountTxt.setText(String.valueOf(pPackageInfo.freeStoreDates));
            mDailyKeepFeeTxt.setText(String.valueOf(pPackageInfo.dailyExpense));
            //查询图像
            mGetPackageInfoPresenter.getPackageDetail();
            //立即完成入库
            if (mNeedSubmitAfterQuery) {
                // The flag is cleared before doCheckin runs, so a later query result does not
                // submit again.
                cleanNeedSubmitAfterQuery();
                doCheckin();
            }
        }
    }

    @Override
    public void onQueryPackageInfoError(DabaiError pError) {
        // Only blind-fail and return types, whose check-in depends on the lookup, show the error.
        // A pending submit is dropped for every type.
        if (mCheckinType == PackageCheckinType.BLIND_FAIL_CHECKIN || mCheckinType == PackageCheckinType.RETURN_CHECKIN) {
            DialogUtil.showDialog(this, pError.message);
        }
        cleanNeedSubmitAfterQuery();
    }

    @Override
    public String getPackageReceiveId() {
        return mQueryPackageInfo.pkgReceiveId;
    }

    @Override
    public String getBillNo() {
        return null;
    }

    @Override
    public void onGetPackageInfo(PackageListItem pPackageInfo) {
        //获取快递图片地址
        String checkinImageUrl = "";
        if (pPackageInfo.listStoreOrgImgUrl != null && pPackageInfo.listStoreOrgImgUrl.length > 0) {
            checkinImageUrl = pPackageInfo.listStoreOrgImgUrl[0];
        }
        if (!StringUtils.isBlank(checkinImageUrl)) {
            //下载快递图片
            String imgName = UUID.randomUUID().toString() + ".jpg";
            File imageFile = new File(AppSetting.IMAGE_ROOT, imgName);
            mFileDownloadPresenter.downloadFile(checkinImageUrl, imageFile.getAbsolutePath());
        }
    }

    @Override
    public void onGetPackageInfoError(DabaiError pError) {
        ToastOfJH.showToast(this, pError.message);
    }

    @Override
    public void onFileDownloaded(String pUrl, String pStorePath) {
        ImageItem item = new ImageItem();
        item.setFilePath(pStorePath);
        item.setOnClickListener(new ImageViewActivity.ImageViewClick(this, new File(pStorePath), REQUEST_CODE_DELETE_IMAGE));
        mImageAdapter.appendTopEntity(item);
    }

    @Override
    public void onFileDownloadFail(String pUrl, DabaiError pError) {
        ToastOfJH.showToast(this, "下载入库图片出错");
    }

    @Override
    public void onGetSiteSysConfig(DabaiSiteSysConfig pConfig) {
        mSiteConfig = pConfig;
        AppSetting.getInstance().setSiteConfig(pConfig);
        showSiteConfigInfo();
    }

    @Override
    public void onGetSiteSysConfigError(DabaiError pError) {
    }


    // 配置变更时保留会员信息、照相状态和图片
    public class DataHolder {
        UserMemberInfo memberInfo;
        ImageSelectPresenter imageSelectPresenter;
        /**
         * init copies these back only when an item's URL is non-blank.
         */
        ArrayList<ImageItem> imageItems;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        DataHolder holder = new DataHolder();
        holder.memberInfo = mMemberInfo;
        holder.imageSelectPresenter = imageSelectPresenter;
        holder.imageItems = mImageAdapter.getImageItems();
        return holder;
    }

    // Activity 意外退出时缓存快递单信息
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Courier and area ids fall back to empty strings. Names are taken from the labels, so
        // they match what was on screen.
        outState.putString(SAVE_STATE_EXPRESS_ID, mExpress == null ? "" : mExpress.expressId);
        outState.putString(SAVE_STATE_EXPRESS_NAME, mExpressNameTxt.getText().toString());
        outState.putString(SAVE_STATE_AREA_ID, mPackageArea == null ? "" : mPackageArea.partitionId);
        outState.putString(SAVE_STATE_AREA_NAME, mAreaNameTxt.getText().toString());
        outState.putString(SAVE_STATE_PHONE, mReceiverPhoneTxt.getText().toString());
    }

    /**
     * Starts true, so the first non-blank phone gets a member lookup. The phone watcher sets it on
     * each edit, and the hide-keyboard handler clears it after a lookup.
     */
    boolean mQueryPhoneModified = true;

    TextWatcher mPhoneTextWwatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mQueryPhoneModified = true;
        }
    };

    //需要取消系统自动还原Text的功能，否则TextChangedListener会出现重复计算的现象
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mPackageOrderTxt.removeTextChangedListener(mBillTextWatcher);
        mReceiverPhoneTxt.removeTextChangedListener(mPhoneTextWwatcher);
        // EditText text is restored inside super.onRestoreInstanceState. With the watchers
        // detached, that restore neither wipes the form through cleanParam(false) nor marks bill
        // or phone modified. Afterwards both flags are false and the restored phone counts as
        // already queried, so hiding the keyboard does not repeat lookups.
        super.onRestoreInstanceState(savedInstanceState);
        mPackageQueryPresenter.setQueryBillModified(false);
        mQueryPhoneModified = false;
        mLastQueryPhone = mReceiverPhoneTxt.getText().toString();
        String expresId = savedInstanceState.getString(SAVE_STATE_EXPRESS_ID);
        String expresName = savedInstanceState.getString(SAVE_STATE_EXPRESS_NAME);
        // Courier and area are always rebuilt from the Bundle, with empty ids when nothing was
        // picked before.
        mExpress = new Express();
        mExpress.expressId = expresId;
        mExpress.expressName = expresName;
        mExpressNameTxt.setText(expresName);
        String areaId = savedInstanceState.getString(SAVE_STATE_AREA_ID);
        String areaName = savedInstanceState.getString(SAVE_STATE_AREA_NAME);
        mPackageArea = new PackageArea();
        mPackageArea.partitionId = areaId;
        mPackageArea.areaName = areaName;
        mAreaNameTxt.setText(areaName);
        // The phone is set from the Bundle while its watcher is still detached. Both watchers are
        // reattached only after all restored text is in place.
        mReceiverPhoneTxt.setText(savedInstanceState.getString(SAVE_STATE_PHONE));
        mPackageOrderTxt.addTextChangedListener(mBillTextWatcher);
        mReceiverPhoneTxt.addTextChangedListener(mPhoneTextWwatcher);
    }
}
