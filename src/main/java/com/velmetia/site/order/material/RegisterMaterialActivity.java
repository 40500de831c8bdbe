/*
 * Screen for recording the materials used on an order. It reads an order id, a remark and a JSON
 * list of materials already chosen from the intent, then loads a material tree through
 * OrderMaterialModel and shows it as a class list beside a material list. Every selection lands in
 * the one shared mWarehouseDataList, which the adapters, the count badge, the search results and
 * the dialogs all read or refresh. Search history is loaded from AppSetting in initData and
 * written back in onDestroy. The remark dialog submits the whole selection, and a successful
 * submit sets WebViewActivity.needRefreshOnResume and closes the screen.
 */
package com.velmetia.site.order.material;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmetia.site.R;
import com.velmetia.site.activity.BaseActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiError;
import com.velmetia.site.util.DateUtils;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.util.JsonUtil;
import com.velmetia.site.util.viewutil.ToastOfJH;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the shared selection list and the dialogs. The adapters are built in initView and then
 * receive this activity, so they can call back into methods such as showSelectDialog and
 * statisticsCount.
 */
public class RegisterMaterialActivity extends BaseActivity {

    // 数量 已添加 完成按钮
    private TextView mCount;
    /**
     * Toggles the overlay that lists the added materials.
     */
    private TextView mAlreadyAdd;
    /**
     * Opens the remark dialog, which is the only path to submitting.
     */
    private TextView mAccomplish;
    // 搜索布局
    private LinearLayout mSearchLayout;
    // 搜索输入框
    EditText mSearchEdit;
    // 待处理列表
    private RecyclerView mClassList;
    /**
     * Material list; its adapter is also handed to mClassAdapter in initView.
     */
    private RecyclerView mMaterialList;
    /**
     * Shows mWarehouseDataList inside mWarehouseLayout; its data is refreshed only when the
     * overlay is opened.
     */
    private RecyclerView mWarehouseList;
    /**
     * Overlay holding the added list; tapping the overlay itself hides it and refreshes the other
     * lists.
     */
    private RelativeLayout mWarehouseLayout;
    /**
     * Built once by createListDialog, then reused through hide and show, and dismissed only in
     * onDestroy.
     */
    private Dialog mListDialog;
    /**
     * Holds only the most recent remark dialog, so that onDestroy can dismiss it; each
     * showRemarkDialog call builds a new one.
     */
    private Dialog mRemarkDialog;
    private ClassAdapter mClassAdapter;
    private MaterialAdapter mMaterialAdapter;
    private WarehouseAdapter mWarehouseAdapter;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * Filters the leaf list of the first source entry while the search field has text.
     */
    private SearchMaterialAdapter mSearchResultAdapter;
    /**
     * Created together with mListDialog; showSelectDialog rebuilds both when either is null.
     */
    private MaterialListDialogAdapter mMaterialListDialogAdapter;
    // model
    private OrderMaterialModel mMaterialModel;
    // 源数据列表
    ArrayList<MaterialData> mSourceDataList = new ArrayList<>();
    // 以添加列表
    ArrayList<MaterialData> mWarehouseDataList = new ArrayList<>();
    // 历史搜索数据列表
    ArrayList<String> mHistoryDataList;

    /**
     * Stays empty when the intent carries no OrderId, and is sent as is with the submit.
     */
    private String mOrderId = "";
    /**
     * Prefills the remark dialog; the submit sends whatever the dialog text is at that moment.
     */
    private String mRemark = "";

    /**
     * Entry point called by BaseActivity. It restores the intent state, then builds the views
     * before any data or count is shown.
     */
    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.order_material_register_layout);
        // The extra keys "OrderId", "DataList" and "Remark" must match whatever the launching
        // screen puts in the intent.
        String id = getIntent().getStringExtra("OrderId");
        String data = getIntent().getStringExtra("DataList");
        String remark = getIntent().getStringExtra("Remark");
        // Null or empty extras leave the empty-string defaults in place.
        if (id != null && !id.isEmpty()) {
            mOrderId = id;
        }
        if (remark != null && !remark.isEmpty()) {
            mRemark = remark;
        }
        if (data != null && !data.isEmpty()) {
            // DataList is a JSON array of MaterialData. Seeding mWarehouseDataList with it shows a
            // previously saved selection as already added.
            ArrayList<MaterialData> datas = JsonUtil.parseJson2List(data, MaterialData.class);
            if (datas != null && !datas.isEmpty()) {
                mWarehouseDataList.addAll(datas);
            }
        }
        // initView must run before initData and statisticsCount. The model callback in initData
        // uses mClassAdapter, and statisticsCount writes into mCount.
        this.initToolbar();
        this.initView();
        this.initData();
        this.statisticsCount();
    }

    /**
     * Saves the search history and closes open dialogs before the window goes away.
     */
    @Override
    protected void onDestroy() {
        // If no history was loaded (mHistoryDataList is still null), the stored value is left
        // untouched.
        if (mHistoryDataList != null) {
            if (!mHistoryDataList.isEmpty()) {
                String h = JsonUtil.parseObj2Json(mHistoryDataList);
                AppSetting setting = AppSetting.getInstance();
                setting.setString("OrderMaterialSearchHistory", h);
            }else {
                AppSetting setting = AppSetting.getInstance();
                setting.setString("OrderMaterialSearchHistory", "");
            }
        }
        // Dismissing the dialogs before super.onDestroy keeps them from outliving the activity
        // window.
        if (mListDialog != null){
            mListDialog.dismiss();
            mListDialog = null;
        }
        if (mRemarkDialog != null) {
            mRemarkDialog.dismiss();
            mRemarkDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the title, the back navigation and the two menu actions.
     */
    private void initToolbar() {
        this.setToolBarTitle("维修材料登记");
        this.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                // Each click listener in this class first passes the clicked view to
                // MobileDispatcher.monitorListener, with a class and method descriptor, and only
                // then does its own work.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/order/material/RegisterMaterialActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                // Back closes the screen without submitting; selections made here are not
                // returned.
                RegisterMaterialActivity.this.finish();
            }
        });
        this.getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item ids come from menu_register_material, which onCreateOptionsMenu
                // inflates. Returning true consumes every item, known or not.
                switch (item.getItemId()) {
                    case R.id.menu_register_action_search:
                        RegisterMaterialActivity.this.showSearchLayout();
                        break;
                    case R.id.menu_register_action_add:
                        RegisterMaterialActivity.this.showAddDialog();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Looks up the views, wires the three main lists to their adapters, and sets up the search
     * panel and one shared click listener.
     */
    private void initView() {
        // menu
        mCount = (TextView)findViewById(R.id.order_material_register_layout_count);
        mAlreadyAdd = (TextView)findViewById(R.id.order_material_register_layout_already_add);
        mAccomplish = (TextView)findViewById(R.id.order_material_register_layout_accomplish);
        // search
        mSearchLayout = (LinearLayout)findViewById(R.id.order_material_register_layout_search_layout);
        mSearchEdit = (EditText) findViewById(R.id.order_material_register_layout_search_layout_edit);
        TextView searchCancel = (TextView) findViewById(R.id.order_material_register_layout_search_layout_cancel);
        // Declared final because the text watcher below switches its visibility.
        final LinearLayout searchHistory = (LinearLayout) findViewById(R.id.order_material_register_layout_search_layout_history);
        ImageView searchDelete = (ImageView) findViewById(R.id.order_material_register_layout_search_layout_delete);
        // One RecyclerView serves both the history grid and the result list; the text watcher
        // swaps its manager and adapter.
        final RecyclerView searchList = (RecyclerView) findViewById(R.id.order_material_register_layout_search_layout_list);
        // 待处理层
        mWarehouseLayout = (RelativeLayout)findViewById(R.id.order_material_register_layout_warehouse_layout);
        // list
        mClassList = (RecyclerView)findViewById(R.id.order_material_register_layout_class_list);
        mMaterialList = (RecyclerView)findViewById(R.id.order_material_register_layout_material_list);
        mWarehouseList = (RecyclerView)findViewById(R.id.order_material_register_layout_warehouse_list);
        // linearLayoutManager
        LinearLayoutManager classListManager = new LinearLayoutManager(this);
        LinearLayoutManager materialListManager = new LinearLayoutManager(this);
        LinearLayoutManager warehouseListManager = new LinearLayoutManager(this);
        // layoutManager
        mClassList.setLayoutManager(classListManager);
        mMaterialList.setLayoutManager(materialListManager);
        mWarehouseList.setLayoutManager(warehouseListManager);
        // adapter
        mClassAdapter = new ClassAdapter();
        mMaterialAdapter = new MaterialAdapter();
        mWarehouseAdapter = new WarehouseAdapter();
        // 设置adapter
        mClassList.setAdapter(mClassAdapter);
        mMaterialList.setAdapter(mMaterialAdapter);
        mWarehouseList.setAdapter(mWarehouseAdapter);
        // 初始化adapter
        mClassAdapter.init(this, classListManager, mMaterialAdapter);
        mMaterialAdapter.init(this, materialListManager);
        mWarehouseAdapter.init(this, warehouseListManager);
        // search
        final GridLayoutManager historyGridLayoutManager = new GridLayoutManager(this, 4);
        final LinearLayoutManager historyLinearLayoutManager = new LinearLayoutManager(this);
        mSearchHistoryAdapter = new SearchHistoryAdapter();
        mSearchResultAdapter = new SearchMaterialAdapter();
        mSearchHistoryAdapter.init(this, historyGridLayoutManager);
        mSearchResultAdapter.init(this, historyLinearLayoutManager);
        searchList.setLayoutManager(historyGridLayoutManager);
        searchList.setAdapter(mSearchHistoryAdapter);
        // 初始化监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/order/material/RegisterMaterialActivity$3",
                        "onClick", "onClick(Landroid/view/View;)V");
                switch (v.getId()) {
                    case R.id.order_material_register_layout_already_add:
                        // Closing the overlay passes the current selection to the material and
                        // search adapters. Opening it loads the selection into the warehouse
                        // adapter, so items added meanwhile appear.
                        if (mWarehouseLayout.getVisibility() == View.VISIBLE) {
                            mWarehouseLayout.setVisibility(View.GONE);
                            mMaterialAdapter.upData(mWarehouseDataList);
                            mSearchResultAdapter.upData(mWarehouseDataList);
                        }else {
                            mWarehouseLayout.setVisibility(View.VISIBLE);
                            mWarehouseAdapter.setData(mWarehouseDataList);
                        }
                        break;
                    case R.id.order_material_register_layout_accomplish:
                        RegisterMaterialActivity.this.showRemarkDialog();
                        break;
                    // Cancel only hides the search panel; the query text stays until
                    // showSearchLayout clears it.
                    case R.id.order_material_register_layout_search_layout_cancel:
                        mSearchLayout.setVisibility(View.GONE);
                        mMaterialAdapter.upData(mWarehouseDataList);
                        break;
                    case R.id.order_material_register_layout_search_layout_delete:
                        // Clears the same list object that was given to mSearchHistoryAdapter, so
                        // the notify redraws an empty grid, and onDestroy then stores "".
                        if (mHistoryDataList != null) {
                            mHistoryDataList.clear();
                        }
                        mSearchHistoryAdapter.notifyDataSetChanged();
                        break;
                    case R.id.order_material_register_layout_warehouse_layout:
                        mWarehouseLayout.setVisibility(View.GONE);
                        mMaterialAdapter.upData(mWarehouseDataList);
                        mSearchResultAdapter.upData(mWarehouseDataList);
                        break;
                }
            }
        };
        // 设置监听
        mAlreadyAdd.setOnClickListener(listener);
        mAccomplish.setOnClickListener(listener);
        mWarehouseLayout.setOnClickListener(listener);
        searchCancel.setOnClickListener(listener);
        searchDelete.setOnClickListener(listener);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text searches the leaf list of entry 0. That entry is the "全部"
                // root built in initData, which merges every class. Classes with 3 and 5 leaves
                // give 8 searchable items.
                if (s != null && s.length() > 0) {
                    searchHistory.setVisibility(View.GONE);
                    searchList.setLayoutManager(historyLinearLayoutManager);
                    searchList.setAdapter(mSearchResultAdapter);
                    // Before the tree has loaded, or if it came back empty, typing switches to the
                    // result list without giving it new data.
                    if (mSourceDataList != null && !mSourceDataList.isEmpty()) {
                        mSearchResultAdapter.setData(s.toString(), mSourceDataList.get(0).getLeafList());
                    }
                }else {
                    // Clearing the text brings back the history header and the grid.
                    searchHistory.setVisibility(View.VISIBLE);
                    searchList.setLayoutManager(historyGridLayoutManager);
                    searchList.setAdapter(mSearchHistoryAdapter);
                    mSearchHistoryAdapter.setData(mHistoryDataList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mSearchEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Restores the search history, creates the model with its four callbacks and requests the
     * material tree.
     */
    private void initData() {
        AppSetting setting = AppSetting.getInstance();
        // History is stored as a JSON string array under "OrderMaterialSearchHistory". The
        // TypeToken keeps the ArrayList<String> element type for Gson.
        String h = setting.getString("OrderMaterialSearchHistory", "");
        if (h != null && !h.isEmpty()) {
            Type collectionType = new TypeToken<ArrayList<String>>(){}.getType();
            // When nothing is stored, mHistoryDataList remains null, so the delete button and
            // onDestroy leave it alone.
            mHistoryDataList = new Gson().fromJson(h, collectionType);
        }
        mMaterialModel = new OrderMaterialModel(new OrderMaterialModel.OrderMaterialListener() {
            @Override
            public void onGetMaterialTreeSuccess(ArrayList<MaterialData> dataList) {
                // For a non-empty tree, a root entry named "全部" at level "1" is prepended. Its
                // leaves are the leaves of every class concatenated in order.
                if (dataList != null && !dataList.isEmpty()) {
                    MaterialData d = new MaterialData();
                    d.setMaterialNamePartDesc("全部");
                    d.setLevel("1");
                    d.setLeafList(new ArrayList<MaterialData>());
                    for (MaterialData data : dataList) {
                        // Classes that are null or have no leaves add nothing to the combined
                        // root.
                        if (data != null && data.getLeafList() != null && !data.getLeafList().isEmpty()) {
                            d.getLeafList().addAll(data.getLeafList());
                        }
                    }
                    // Index 0 makes the combined entry the first class shown and the list the
                    // search watcher reads.
                    dataList.add(0, d);
                }
                // A null or empty result also replaces the source list; the search watcher checks
                // for both cases.
                mSourceDataList = dataList;
                mClassAdapter.setData(mSourceDataList);
            }

            @Override
            public void onGetMaterialTreeFail(DabaiError error) {
                // On failure only a toast is shown, and mSourceDataList keeps its previous value.
                ToastOfJH.showAlert(mActivity, "获取数据失败！");
            }

            @Override
            public void onSubmitMaterialListSuccess() {
                // The static flag is set before finish, so it is already true when the previous
                // screen resumes.
                WebViewActivity.needRefreshOnResume = true;
                RegisterMaterialActivity.this.finish();
            }

            @Override
            public void onSubmitMaterialListFail(DabaiError error) {
                // The screen and the remark dialog stay open, so confirm can be pressed again.
                ToastOfJH.showAlert(mActivity, "提交数据失败！");
            }
        });
        // The request starts only after the listener is attached, so no callback can be missed.
        mMaterialModel.getMaterialTree();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register_material, menu);
        return true;
    }

    /**
     * Sums useNum over the selection into the badge. As a side effect it resets any negative count
     * to 0: counts 2, 3 and -1 show 5, and the third becomes 0.
     */
    public void statisticsCount() {
        int i = 0;
        for (MaterialData data : mWarehouseDataList) {
            if (data != null) {
                if (data.useNum > 0) {
                    i += data.useNum;
                }else {
                    data.useNum = 0;
                }
            }
        }
        // A zero total hides the badge with INVISIBLE, which keeps its layout space.
        if (i > 0) {
            mCount.setVisibility(View.VISIBLE);
            mCount.setText(String.valueOf(i));
        }else {
            mCount.setText("");
            mCount.setVisibility(View.INVISIBLE);
        }
    }

    // remark dialog
    public void showRemarkDialog() {
        // The layout is inflated without a parent; DialogUtil.showDialog sizes the window to 300
        // by 260 dp, converted by DateUtils.dip2Px.
        final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.order_material_register_dialog_remark, null);
        final Dialog dialog = DialogUtil.showDialog(this, dialogView, DateUtils.dip2Px(this, 300f), DateUtils.dip2Px(this, 260f));
        // Only the latest dialog is kept for onDestroy.
        mRemarkDialog = dialog;
        final EditText content = (EditText) dialog.findViewById(R.id.order_material_register_dialog_remark_content);
        TextView cancel = (TextView) dialog.findViewById(R.id.order_material_register_dialog_remark_cancel);
        TextView confirm = (TextView) dialog.findViewById(R.id.order_material_register_dialog_remark_confirm);
        // content
        content.setText(mRemark);
        // 监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/order/material/RegisterMaterialActivity$7",
                        "onClick", "onClick(Landroid/view/View;)V");
                switch (v.getId()) {
                    case R.id.order_material_register_dialog_remark_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.order_material_register_dialog_remark_confirm:
                        // Confirm sends the edited text as the remark, along with the order id and
                        // the whole selection. The dialog stays open, and a success finishes the
                        // activity.
                        if (content.getText() != null) {
                            String c = content.getText().toString();
                            mMaterialModel.submitMaterialList(mOrderId, c, mWarehouseDataList);
                        }
                        break;
                }
            }
        };
        // 监听
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
    }


    /**
     * Toggles the search panel. Closing it refreshes the material list, and opening it reloads the
     * history and clears the previous query.
     */
    public void showSearchLayout() {
        if (mSearchLayout.getVisibility() == View.VISIBLE) {
            mSearchLayout.setVisibility(View.GONE);
            mMaterialAdapter.upData(mWarehouseDataList);
        } else {
            mSearchLayout.setVisibility(View.VISIBLE);
            mSearchHistoryAdapter.setData(mHistoryDataList);
            mSearchEdit.setText("");
        }
    }

    /**
     * Builds a dialog for a material that is not in the tree. The count is changed only by the
     * plus and minus buttons, so the count field holds either digits or nothing.
     */
    public void showAddDialog() {
        final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.order_material_register_dialog_add_material, null);
        final Dialog dialog = DialogUtil.showDialog(this, dialogView, DateUtils.dip2Px(this, 300f), DateUtils.dip2Px(this, 260f));
        TextView cancel = (TextView) dialogView.findViewById(R.id.order_material_register_dialog_add_material_cancel);
        final TextView confirm = (TextView) dialogView.findViewById(R.id.order_material_register_dialog_add_material_confirm);
        final EditText nameE = (EditText) dialogView.findViewById(R.id.order_material_register_dialog_add_material_name_e);
        final EditText standardsE = (EditText) dialogView.findViewById(R.id.order_material_register_dialog_add_material_standards_e);
        final TextView countT = (TextView) dialogView.findViewById(R.id.order_material_register_dialog_add_material_count_t);
        ImageView addI = (ImageView) dialogView.findViewById(R.id.order_material_register_dialog_add_material_count_add);
        ImageView minusI = (ImageView) dialogView.findViewById(R.id.order_material_register_dialog_add_material_count_minus);
        // nameE 监听
        TextWatcher textWatcherName = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Confirm turns the second colour only when both the name and the count are
                // filled; standards are optional.
                if (s.toString().isEmpty() || countT.getText().toString().isEmpty()) {
                    confirm.setTextColor(Color.parseColor("#cccccc"));
                }else {
                    confirm.setTextColor(Color.parseColor("#52b28c"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        nameE.addTextChangedListener(textWatcherName);
        // 监听
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list, "com/velmetia/site/order/material/RegisterMaterialActivity$9",
                        "onClick", "onClick(Landroid/view/View;)V");
                switch (v.getId()) {
                    case R.id.order_material_register_dialog_add_material_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.order_material_register_dialog_add_material_confirm:
                        // Clicks are ignored unless a name is given and the count is at least 1.
                        // The dialog then stays open.
                        if (nameE.getText() != null && !nameE.getText().toString().isEmpty() && countT.getText() != null && !countT.getText().toString().isEmpty() && Integer.valueOf(countT.getText().toString()) >= 1 ) {
                            MaterialData md = new MaterialData();
                            Editable e = standardsE.getText();
                            // With standards, the description becomes name-standards at level "3",
                            // so "Pipe" and "20mm" give "Pipe-20mm". Without them it is the bare
                            // name at level "2".
                            if (e != null && !e.toString().isEmpty()) {
                                md.setMaterialNamePartDesc(nameE.getText().toString() + "-" + e.toString());
                                md.setLevel("3");
                                // The id is "Android-" followed by the current time in
                                // milliseconds.
                                md.setMaterialId("Android-" + System.currentTimeMillis());
                            } else {
                                md.setMaterialNamePartDesc(nameE.getText().toString());
                                md.setLevel("2");
                                md.setMaterialId("Android-" + System.currentTimeMillis());
                            }
                            if (countT.getText() != null) {
                                md.useNum = Integer.valueOf(countT.getText().toString());
                            }
                            if (md.useNum > 0) {
                                mWarehouseDataList.add(md);
                            }
                            // Recounts so the badge includes the new item before the dialog
                            // closes.
                            RegisterMaterialActivity.this.statisticsCount();
                            dialog.dismiss();
                        }
                        break;
                    // Plus treats an empty field as 0 and values below 1 as 0, so "" becomes "1"
                    // and "3" becomes "4". The count is then filled, so the colour depends only on
                    // the name.
                    case R.id.order_material_register_dialog_add_material_count_add:
                        String c = countT.getText().toString();
                        if (!c.isEmpty()) {
                            int i = Integer.valueOf(c);
                            if (i < 1) {
                                i = 0;
                            }
                            countT.setText(String.valueOf(i + 1));
                        }else {
                            countT.setText("1");
                        }
                        if (!nameE.getText().toString().isEmpty()) {
                            confirm.setTextColor(Color.parseColor("#52b28c"));
                        }else {
                            confirm.setTextColor(Color.parseColor("#cccccc"));
                        }
                        break;
                    // Minus never shows 0: "2" becomes "1", while "1" or an empty field becomes
                    // "", which greys confirm.
                    case R.id.order_material_register_dialog_add_material_count_minus:
                        String c2 = countT.getText().toString();
                        if (!c2.isEmpty()) {
                            int i = Integer.valueOf(c2);
                            if (i - 1 < 1) {
                                countT.setText("");
                                confirm.setTextColor(Color.parseColor("#cccccc"));
                            }else {
                                countT.setText(String.valueOf(i - 1));
                                confirm.setTextColor(Color.parseColor("#52b28c"));
                            }
                        }else {
                            countT.setText("");
                            confirm.setTextColor(Color.parseColor("#cccccc"));
                        }
                        break;
                }
            }
        };
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
        addI.setOnClickListener(listener);
        minusI.setOnClickListener(listener);
    }

    /**
     * Shows the reusable list dialog for the given materials, together with the current selection.
     * It is 300 dp wide and 400 dp tall for more than three items, 260 dp otherwise: five items
     * give 300 by 400.
     */
    public void showSelectDialog(final ArrayList<MaterialData> datas) {
        if (mListDialog == null || mMaterialListDialogAdapter == null) {
            this.createListDialog();
        }
        mMaterialListDialogAdapter.setData(datas, mWarehouseDataList);
        // A null list, or a dialog without a window, keeps the previous size.
        if (datas != null && mListDialog.getWindow() != null) {
            if (datas.size() > 3) {
                mListDialog.getWindow().setLayout(DateUtils.dip2Px(this, 300f), DateUtils.dip2Px(this, 400f));
            }else {
                mListDialog.getWindow().setLayout(DateUtils.dip2Px(this, 300f), DateUtils.dip2Px(this, 260f));
            }
        }
        mListDialog.show();
    }

    /**
     * Builds mListDialog and its adapter once; afterwards showSelectDialog only feeds in data and
     * shows the dialog.
     */
    private void createListDialog() {
        final View dialogView = mActivity.getLayoutInflater().inflate(R.layout.order_material_register_dialog_list, null);
        mListDialog = DialogUtil.showDialog(this, dialogView, DateUtils.dip2Px(this, 300f), DateUtils.dip2Px(this, 400f));
        TextView cancel = (TextView) dialogView.findViewById(R.id.order_material_register_dialog_list_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.order_material_register_dialog_list_confirm);
        RecyclerView list = (RecyclerView) dialogView.findViewById(R.id.order_material_register_dialog_list_list);
        // adapter
        mMaterialListDialogAdapter = new MaterialListDialogAdapter();
        // 布局管理类
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // 设置布局管理类
        list.setLayoutManager(manager);
        // 设置adapter
        list.setAdapter(mMaterialListDialogAdapter);
        mMaterialListDialogAdapter.init(this, manager);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                MobileDispatcher.monitorListener(list,
                        "com/velmetia/site/order/material/RegisterMaterialActivity$10", "onClick",
                        "onClick(Landroid/view/View;)V");
                switch (v.getId()) {
                    // Confirm hands mWarehouseDataList to mapDataList, then refreshes the material
                    // and search lists and the badge.
                    case R.id.order_material_register_dialog_list_confirm:
                        mMaterialListDialogAdapter.mapDataList(mWarehouseDataList);
                        mMaterialAdapter.notifyDataSetChanged();
                        mSearchResultAdapter.notifyDataSetChanged();
                        RegisterMaterialActivity.this.statisticsCount();
                        break;
                    default:
                        break;
                }
                // Either button only hides the dialog, so its views and adapter survive for the
                // next showSelectDialog.
                mListDialog.hide();
            }
        };
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);
    }

}
