/*
 * Read-only review step between filling in a repair and submitting it. It reads the extras filled
 * by PublicRepairActivity, shows the type name and description, and turns each image path into a
 * file URI for a horizontal image list. The confirm button returns result code 10021 and closes,
 * which the caller treats as the signal to submit. Leaving any other way returns no such code, so
 * nothing is submitted.
 */
package com.velmetia.site.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.activity.adapter.ImageRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublicRepairConfirmActivity extends BaseActivity implements View.OnClickListener{

    ImageRecyclerViewAdapter mImageAdapter;
    private RecyclerView mImageRecyclerView;
    private TextView mRepairTypeTxt,mRepairDescTxt;

    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.layout_repair_report_public_confirm);

        // Views must be bound before initData writes text into them.
        getViewPoints();

        initData();
        initToolbar();

    }

    private void initToolbar(){
        setTitle("报修信息核对");
        setToolBarCloseOnNevigationClick(true);
    }

    private void initData(){
        String houseId = getIntent().getStringExtra("houseId");
        String phone = getIntent().getStringExtra("operatorPhone");
        String name = getIntent().getStringExtra("operatorName");
        String type = getIntent().getStringExtra("bizName");
        String desc = getIntent().getStringExtra("remark");
        String []oriImgs = getIntent().getStringArrayExtra("images");

        mRepairTypeTxt.setText(type);
        mRepairDescTxt.setText(desc);


        // Without an "images" extra no adapter is set and the image list stays empty.
        if(oriImgs!=null && oriImgs.length>0){
            List<String> imgs = new ArrayList<>();
            for (String imgStr:oriImgs){
                imgs.add(Uri.fromFile(new File(imgStr)).toString());
            }
            mImageAdapter = new ImageRecyclerViewAdapter(this, imgs);
            mImageRecyclerView.setAdapter(mImageAdapter);
        }
    }


    private void getViewPoints(){
        findViewById(R.id.repair_report_confirm_btnConfirm).setOnClickListener(this);
        mImageRecyclerView = (RecyclerView)findViewById(R.id.repair_report_confirm_listImages);

        mRepairTypeTxt = (TextView)findViewById(R.id.repair_report_confirm_txtRepairType);
        mRepairDescTxt = (TextView)findViewById(R.id.repair_report_confirm_txtDescription);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mImageRecyclerView.setLayoutManager(linearLayoutManager);
        // Lets a long description scroll inside its TextView.
        mRepairDescTxt.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/PublicRepairConfirmActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (v.getId()){
            case R.id.repair_report_confirm_btnConfirm:

                // Uses the custom code 10021 rather than RESULT_OK because the caller checks for
                // exactly this value; Back leaves the default canceled result.
                setResult(10021);
                finish();
                break;
        }

    }
}
