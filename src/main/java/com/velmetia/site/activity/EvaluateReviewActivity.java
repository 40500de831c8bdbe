/*
 * Shows the evaluation report for yesterday for the logged-in provider. On creation it binds the
 * views and computes yesterday's date. It then asks EvaluatePresenter for statistics, using that
 * date as both start and end. The presenter answers through onEvaluateInfo, which fills in the
 * total and per-category order counts, the overall star counts, and three rows of per-star labels
 * for the home-repair, public-repair and complaint categories. Tapping a star label opens
 * EvaluateListActivity, filtered by category, score and date. The date fields mEndTime and
 * mStartTime are shared between the response handler and the click handler.
 */
package com.velmetia.site.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.velmetia.site.R;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.DabaiOperator;
import com.velmetia.site.entity.EvaluateInfoEntity;
import com.velmetia.site.entity.RepairType;
import com.velmetia.site.presenter.EvaluatePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for every star label and as the presenter's callback, so both
 * flows read and write the same fields.
 */
public class EvaluateReviewActivity extends BaseActivity implements View.OnClickListener,EvaluatePresenter.EvaluateListener{
    /**
     * Yesterday's date as year-month-day text. It is built in initData before the request, and
     * onEvaluateInfo reuses it to label the report and seed the click filters.
     */
    private String time;
    /**
     * Resolved once in initResources. onEvaluateInfo picks green for a star count above zero and
     * gray otherwise.
     */
    private int green;
    private int gray;
    private String endTime="";

    //评价
    private TextView tv_provider_name,home_3,home_1,home_2,home_4,home_5,public_5,public_4,public_3,public_2,public_1,demand_5,demand_4,demand_3,demand_2,demand_1;
    /**
     * Overall star counts across all categories. These only show text and get no click handler.
     */
    private TextView tv_star_count_one,tv_star_count_two,tv_star_count_three,tv_star_count_four,tv_star_count_five;
    /**
     * Order totals and the date label, filled from the first entry of the order count list.
     */
    private TextView tv_order_count_complaint,tv_order_count_public,tv_order_count_home,tv_date,tv_order_count_all;

    /**
     * Date range passed to EvaluateListActivity. Both take the value of time only when a response
     * with order counts arrives, so until then they are empty strings.
     */
    private String mEndTime="",mStartTime="";

    /**
     * Order matters. The layout must be set before findViewById can return views. Colors and view
     * bindings must exist before initData, because the request it starts ends in onEvaluateInfo,
     * which writes those colors to those views.
     */
    @Override
    public void createActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate_review);
        initToolbar();
        initResources();
        getViewPointers();
        initData();
    }

    private void initResources() {
        green = this.getResources().getColor(R.color.actionbar);
        gray = this.getResources().getColor(android.R.color.darker_gray);
    }

    /**
     * Builds yesterday's date, requests that single day's statistics, and shows the provider name
     * from the saved login user.
     */
    private void initData() {
        Calendar now = Calendar.getInstance();
        //前一天
        now.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar.add carries into month and year, so on the first day of a month this reads the
        // last day of the previous month.
        int y = now.get(now.YEAR);
        // Calendar.MONTH is zero-based, hence the +1: a stored month index of 2 gives m = 3.
        int m = now.get(now.MONTH)+1;
        int d = now.get(now.DAY_OF_MONTH);
        // Pads month and day to two digits only below 10. For example, m = 3 and d = 7 give
        // "-03-07", while m = 11 and d = 25 give "-11-25".
        time = y+"-"+(m>9?(m+""):("0"+m))+"-"+(d>9?(d+""):("0"+d));
        EvaluatePresenter presenter = new EvaluatePresenter(this,this);
        // Passing the same date as both bounds asks for one day. This activity is the listener, so
        // the answer comes back through onEvaluateInfo or onEvaluateError.
        presenter.getEvaluateInfo(time,time);

        DabaiOperator operator = AppSetting.getInstance().getLoginUser();
        // With no login user or an empty provider name, the label keeps its layout text.
        if (operator != null && !TextUtils.isEmpty(operator.providerName)){
            tv_provider_name.setText(operator.providerName);
        }
    }

    /**
     * Binds every label used later. It also walks the three star rows and makes this activity the
     * click listener of each direct child, so onClick can tell them apart by view id.
     */
    private void getViewPointers() {
        tv_provider_name = findViewById(R.id.tv_provider_name);
        //室内报修评价星级
        home_3 = findViewById(R.id.home_3);
        home_1 = findViewById(R.id.home_1);
        home_2 = findViewById(R.id.home_2);
        home_4 = findViewById(R.id.home_4);
        home_5 = findViewById(R.id.home_5);
        //公区报修评价星级
        public_5 = findViewById(R.id.public_5);
        public_4 = findViewById(R.id.public_4);
        public_3 = findViewById(R.id.public_3);
        public_2 = findViewById(R.id.public_2);
        public_1 = findViewById(R.id.public_1);
        //诉求评价星级
        demand_5 = findViewById(R.id.demand_5);
        demand_4 = findViewById(R.id.demand_4);
        demand_3 = findViewById(R.id.demand_3);
        demand_2 = findViewById(R.id.demand_2);
        demand_1 = findViewById(R.id.demand_1);

        tv_star_count_one = findViewById(R.id.tv_star_count_one);
        tv_star_count_two = findViewById(R.id.tv_star_count_two);
        tv_star_count_three = findViewById(R.id.tv_star_count_three);
        tv_star_count_four = findViewById(R.id.tv_star_count_four);
        tv_star_count_five = findViewById(R.id.tv_star_count_five);

        tv_order_count_complaint = findViewById(R.id.tv_order_count_complaint);
        tv_order_count_public = findViewById(R.id.tv_order_count_public);
        tv_order_count_home = findViewById(R.id.tv_order_count_home);
        tv_date = findViewById(R.id.tv_date);
        tv_order_count_all = findViewById(R.id.tv_order_count_all);

        LinearLayout ll_home_count =  findViewById(R.id.ll_home_evaluate);
        LinearLayout ll_public_count =  findViewById(R.id.ll_public_evaluate);
        LinearLayout ll_demand_count =  findViewById(R.id.ll_demand_evaluate);

        // Every direct child gets the listener, whatever its id. onClick only acts on the fifteen
        // star ids it lists.
        for (int i = 0;i < ll_home_count.getChildCount();i++){
            ll_home_count.getChildAt(i).setOnClickListener(this);
        }
        for (int i = 0;i < ll_public_count.getChildCount();i++){
            ll_public_count.getChildAt(i).setOnClickListener(this);
        }
        for (int i = 0;i < ll_demand_count.getChildCount();i++){
            ll_demand_count.getChildAt(i).setOnClickListener(this);
        }
    }

    private void initToolbar() {
        // The title text means "evaluation daily report".
        setToolBarTitle("评价日报");
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> list = new ArrayList<>();
                list.add(v);
                // Hands the clicked view and a class and method descriptor to MobileDispatcher
                // before the screen closes.
                MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/EvaluateReviewActivity$1",
                        "onClick", "onClick(Landroid/view/View;)V");
                EvaluateReviewActivity.this.finish();
            }
        });
    }
    @Override
    public void onClick(View view) {
        // The clicked view and a descriptor of this method go to MobileDispatcher before any
        // check, so this happens even for taps that return early.
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/velmetia/site/activity/EvaluateReviewActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        // The date extras are added before the switch, so every case that launches carries the
        // current range.
        Intent intent = new Intent(EvaluateReviewActivity.this, EvaluateListActivity.class);
        intent.putExtra("endTime",mEndTime);
        intent.putExtra("startTime",mStartTime);
        switch (view.getId()){
            case R.id.home_3:
                // The label text is the guard. Before a response the text may still be empty.
                // "三星(0)" holds "(0)" and returns, while "三星(10)" does not, because its text holds
                // "(10)" rather than "(0)".
                if (TextUtils.isEmpty(home_3.getText().toString()) || home_3.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","室内报修三星");
                // repairType carries the category code and scores carries the star value as a
                // string. Every home case uses HOME_REPAIR, and only the score and title change.
                intent.putExtra("repairType",RepairType.HOME_REPAIR.getTypeCode());
                intent.putExtra("scores","3");
                break;

            case R.id.home_1:
                if (TextUtils.isEmpty(home_1.getText().toString()) || home_1.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","室内报修一星");
                intent.putExtra("repairType",RepairType.HOME_REPAIR.getTypeCode());
                intent.putExtra("scores","1");
                break;

            case R.id.home_2:
                if (TextUtils.isEmpty(home_2.getText().toString()) || home_2.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","室内报修二星");
                intent.putExtra("repairType",RepairType.HOME_REPAIR.getTypeCode());
                intent.putExtra("scores","2");
                break;

            case R.id.home_4:
                if (TextUtils.isEmpty(home_4.getText().toString()) || home_4.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","室内报修四星");
                intent.putExtra("repairType",RepairType.HOME_REPAIR.getTypeCode());
                intent.putExtra("scores","4");
                break;

            case R.id.home_5:
                if (TextUtils.isEmpty(home_5.getText().toString()) || home_5.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","室内报修五星");
                intent.putExtra("repairType",RepairType.HOME_REPAIR.getTypeCode());
                intent.putExtra("scores","5");
                break;

            // The public-area cases follow the same guard and extras, using the PUBLIC_REPAIR
            // code.
            case R.id.public_5:
                if (TextUtils.isEmpty(public_5.getText().toString()) || public_5.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","公区报修五星");
                intent.putExtra("repairType",RepairType.PUBLIC_REPAIR.getTypeCode());
                intent.putExtra("scores","5");
                break;

            case R.id.public_1:
                if (TextUtils.isEmpty(public_1.getText().toString()) || public_1.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","公区报修一星");
                intent.putExtra("repairType",RepairType.PUBLIC_REPAIR.getTypeCode());
                intent.putExtra("scores","1");
                break;

            case R.id.public_2:
                if (TextUtils.isEmpty(public_2.getText().toString()) || public_2.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","公区报修二星");
                intent.putExtra("repairType",RepairType.PUBLIC_REPAIR.getTypeCode());
                intent.putExtra("scores","2");
                break;

            case R.id.public_3:
                if (TextUtils.isEmpty(public_3.getText().toString()) || public_3.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","公区报修三星");
                intent.putExtra("repairType",RepairType.PUBLIC_REPAIR.getTypeCode());
                intent.putExtra("scores","3");
                break;

            case R.id.public_4:
                if (TextUtils.isEmpty(public_4.getText().toString()) || public_4.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","公区报修四星");
                intent.putExtra("repairType",RepairType.PUBLIC_REPAIR.getTypeCode());
                intent.putExtra("scores","4");
                break;

            // The complaint cases use the COMMUNITY_COMPLAINT code, with the same guard as the
            // other rows.
            case R.id.demand_5:
                if (TextUtils.isEmpty(demand_5.getText().toString()) || demand_5.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","诉求五星");
                intent.putExtra("repairType",RepairType.COMMUNITY_COMPLAINT.getTypeCode());
                intent.putExtra("scores","5");
                break;

            case R.id.demand_1:
                if (TextUtils.isEmpty(demand_1.getText().toString()) || demand_1.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","诉求一星");
                intent.putExtra("repairType",RepairType.COMMUNITY_COMPLAINT.getTypeCode());
                intent.putExtra("scores","1");
                break;

            case R.id.demand_2:
                if (TextUtils.isEmpty(demand_2.getText().toString()) || demand_2.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","诉求二星");
                intent.putExtra("repairType",RepairType.COMMUNITY_COMPLAINT.getTypeCode());
                intent.putExtra("scores","2");
                break;

            case R.id.demand_3:
                if (TextUtils.isEmpty(demand_3.getText().toString()) || demand_3.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","诉求三星");
                intent.putExtra("repairType",RepairType.COMMUNITY_COMPLAINT.getTypeCode());
                intent.putExtra("scores","3");
                break;

            case R.id.demand_4:
                if (TextUtils.isEmpty(demand_4.getText().toString()) || demand_4.getText().toString().contains("(0)")){
                    return;
                }
                intent.putExtra("title","诉求四星");
                intent.putExtra("repairType",RepairType.COMMUNITY_COMPLAINT.getTypeCode());
                intent.putExtra("scores","4");
                break;

        }
        // A view id outside the fifteen cases still reaches here and launches the list with only
        // the two date extras.
        startActivity(intent);

    }

    @Override
    public void onEvaluateInfo(EvaluateInfoEntity result) {
        // A null result leaves every view unchanged.
        if (result != null){
            if (result.getOrderCount() != null && result.getOrderCount().size() > 0){
                //时间
                if (!TextUtils.isEmpty(time)){
                    // The click filters get the date only here, inside the order count branch. A
                    // response with no order counts keeps them empty even though the star labels
                    // may still be filled.
                    mEndTime = time;
                    mStartTime = time;
                    tv_date.setText(time);
                }
                //四类订单
                if (!TextUtils.isEmpty(result.getOrderCount().get(0).getAllOrderEvaluatedCount())){
                    // The total is shown as given, with no prefix.
                    tv_order_count_all.setText(result.getOrderCount().get(0).getAllOrderEvaluatedCount());
                }


                if (!TextUtils.isEmpty(result.getOrderCount().get(0).getHomeRepairOrderEvaluatedCount())){
                    // The category name is joined straight to the count with no separator, so a
                    // count of "8" reads "室内报修8".
                    tv_order_count_home.setText("室内报修"+result.getOrderCount().get(0).getHomeRepairOrderEvaluatedCount());
                }

                if (!TextUtils.isEmpty(result.getOrderCount().get(0).getPublicRepairOrderEvaluatedCount())){
                    tv_order_count_public.setText("公区报修"+result.getOrderCount().get(0).getPublicRepairOrderEvaluatedCount());
                }

                if (!TextUtils.isEmpty(result.getOrderCount().get(0).getCommunityComplainOrderEvaluatedCount())){
                    tv_order_count_complaint.setText("诉求"+result.getOrderCount().get(0).getCommunityComplainOrderEvaluatedCount());
                }
            }
            //整体评价
            if (result.getAllStars() != null && result.getAllStars().size() > 0){
                if (!TextUtils.isEmpty(result.getAllStars().get(0).getOneStarsCount())){
                    // The overall labels join the star name to the count without parentheses.
                    // These labels have no click handler, so the "(0)" check does not apply to
                    // them.
                    tv_star_count_one.setText("一星"+result.getAllStars().get(0).getOneStarsCount());
                }
                if (!TextUtils.isEmpty(result.getAllStars().get(0).getTwoStarsCount())){
                    tv_star_count_two.setText("二星"+result.getAllStars().get(0).getTwoStarsCount());
                }
                if (!TextUtils.isEmpty(result.getAllStars().get(0).getThreeStarsCount())){
                    tv_star_count_three.setText("三星"+result.getAllStars().get(0).getThreeStarsCount());
                }
                if (!TextUtils.isEmpty(result.getAllStars().get(0).getFourStarsCount())){
                    tv_star_count_four.setText("四星"+result.getAllStars().get(0).getFourStarsCount());
                }
                if (!TextUtils.isEmpty(result.getAllStars().get(0).getFiveStarsCount())){
                    tv_star_count_five.setText("五星"+result.getAllStars().get(0).getFiveStarsCount());
                }
            }
            //室内
            if (result.getHomeRepairStars() != null && result.getHomeRepairStars().size() > 0){
                if (!TextUtils.isEmpty(result.getHomeRepairStars().get(0).getOneStarsCount())){
                    // Integer.valueOf throws NumberFormatException on a non-numeric string, and
                    // nothing here catches it. Counts are expected to be decimal integers.
                    int count = Integer.valueOf(result.getHomeRepairStars().get(0).getOneStarsCount());
                    // A count of 0 gives gray text and the label "一星(0)", which onClick then
                    // ignores. A count of 12 gives green text and "一星(12)", which opens the list.
                    if (count>0){
                        home_1.setTextColor(green);
                    }else {
                        home_1.setTextColor(gray);
                    }
                    // The raw count string goes inside parentheses. onClick relies on this exact
                    // "(0)" form to skip empty categories.
                    home_1.setText("一星("+result.getHomeRepairStars().get(0).getOneStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getHomeRepairStars().get(0).getTwoStarsCount())){
                    int count = Integer.valueOf(result.getHomeRepairStars().get(0).getTwoStarsCount());
                    if (count>0){
                        home_2.setTextColor(green);
                    }else {
                        home_2.setTextColor(gray);
                    }
                    home_2.setText("二星("+result.getHomeRepairStars().get(0).getTwoStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getHomeRepairStars().get(0).getThreeStarsCount())){
                    int count = Integer.valueOf(result.getHomeRepairStars().get(0).getThreeStarsCount());
                    if (count>0){
                        home_3.setTextColor(green);
                    }else {
                        home_3.setTextColor(gray);
                    }
                    home_3.setText("三星("+result.getHomeRepairStars().get(0).getThreeStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getHomeRepairStars().get(0).getFourStarsCount())){
                    int count = Integer.valueOf(result.getHomeRepairStars().get(0).getFourStarsCount());
                    if (count>0){
                        home_4.setTextColor(green);
                    }else {
                        home_4.setTextColor(gray);
                    }
                    home_4.setText("四星("+result.getHomeRepairStars().get(0).getFourStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getHomeRepairStars().get(0).getFiveStarsCount())){
                    int count = Integer.valueOf(result.getHomeRepairStars().get(0).getFiveStarsCount());
                    if (count>0){
                        home_5.setTextColor(green);
                    }else {
                        home_5.setTextColor(gray);
                    }
                    home_5.setText("五星("+result.getHomeRepairStars().get(0).getFiveStarsCount()+")");
                }
            }
            //公区
            if (result.getPublicRepairStars() != null && result.getPublicRepairStars().size() > 0){
                // The public-area row repeats the home row's rule: parse the count, color it green
                // if positive and gray otherwise, then show it in parentheses for the click guard.
                if (!TextUtils.isEmpty(result.getPublicRepairStars().get(0).getOneStarsCount())){
                    int count = Integer.valueOf(result.getPublicRepairStars().get(0).getOneStarsCount());
                    if (count>0){
                        public_1.setTextColor(green);
                    }else {
                        public_1.setTextColor(gray);
                    }
                    public_1.setText("一星("+result.getPublicRepairStars().get(0).getOneStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getPublicRepairStars().get(0).getTwoStarsCount())){
                    int count = Integer.valueOf(result.getPublicRepairStars().get(0).getTwoStarsCount());
                    if (count>0){
                        public_2.setTextColor(green);
                    }else {
                        public_2.setTextColor(gray);
                    }
                    public_2.setText("二星("+result.getPublicRepairStars().get(0).getTwoStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getPublicRepairStars().get(0).getThreeStarsCount())){
                    int count = Integer.valueOf(result.getPublicRepairStars().get(0).getThreeStarsCount());
                    if (count>0){
                        public_3.setTextColor(green);
                    }else {
                        public_3.setTextColor(gray);
                    }
                    public_3.setText("三星("+result.getPublicRepairStars().get(0).getThreeStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getPublicRepairStars().get(0).getFourStarsCount())){
                    int count = Integer.valueOf(result.getPublicRepairStars().get(0).getFourStarsCount());
                    if (count>0){
                        public_4.setTextColor(green);
                    }else {
                        public_4.setTextColor(gray);
                    }
                    public_4.setText("四星("+result.getPublicRepairStars().get(0).getFourStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getPublicRepairStars().get(0).getFiveStarsCount())){
                    int count = Integer.valueOf(result.getPublicRepairStars().get(0).getFiveStarsCount());
                    if (count>0){
                        public_5.setTextColor(green);
                    }else {
                        public_5.setTextColor(gray);
                    }
                    public_5.setText("五星("+result.getPublicRepairStars().get(0).getFiveStarsCount()+")");
                }
            }
            //诉求
            if (result.getCommunityComplainStars() != null && result.getCommunityComplainStars().size() > 0){
                // The complaint row follows the same parse, color and label pattern, feeding the
                // demand labels that onClick checks.
                if (!TextUtils.isEmpty(result.getCommunityComplainStars().get(0).getOneStarsCount())){
                    int count = Integer.valueOf(result.getCommunityComplainStars().get(0).getOneStarsCount());
                    if (count>0){
                        demand_1.setTextColor(green);
                    }else {
                        demand_1.setTextColor(gray);
                    }
                    demand_1.setText("一星("+result.getCommunityComplainStars().get(0).getOneStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getCommunityComplainStars().get(0).getTwoStarsCount())){
                    int count = Integer.valueOf(result.getCommunityComplainStars().get(0).getTwoStarsCount());
                    if (count>0){
                        demand_2.setTextColor(green);
                    }else {
                        demand_2.setTextColor(gray);
                    }
                    demand_2.setText("二星("+result.getCommunityComplainStars().get(0).getTwoStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getCommunityComplainStars().get(0).getThreeStarsCount())){
                    int count = Integer.valueOf(result.getCommunityComplainStars().get(0).getThreeStarsCount());
                    if (count>0){
                        demand_3.setTextColor(green);
                    }else {
                        demand_3.setTextColor(gray);
                    }
                    demand_3.setText("三星("+result.getCommunityComplainStars().get(0).getThreeStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getCommunityComplainStars().get(0).getFourStarsCount())){
                    int count = Integer.valueOf(result.getCommunityComplainStars().get(0).getFourStarsCount());
                    if (count>0){
                        demand_4.setTextColor(green);
                    }else {
                        demand_4.setTextColor(gray);
                    }
                    demand_4.setText("四星("+result.getCommunityComplainStars().get(0).getFourStarsCount()+")");
                }
                if (!TextUtils.isEmpty(result.getCommunityComplainStars().get(0).getFiveStarsCount())){
                    int count = Integer.valueOf(result.getCommunityComplainStars().get(0).getFiveStarsCount());
                    if (count>0){
                        demand_5.setTextColor(green);
                    }else {
                        demand_5.setTextColor(gray);
                    }
                    demand_5.setText("五星("+result.getCommunityComplainStars().get(0).getFiveStarsCount()+")");
                }
            }
        }
    }

    @Override
    public void onEvaluateError() {

    }
}
