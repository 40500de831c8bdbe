/*
 * Drives the home-screen tiles for public repair reports, the evaluation report and product
 * feedback through Robolectric, checking both what the screens show and what the backend behind
 * standIn stored. Each test logs in, opens a tile, and reaches each following screen with
 * app.next. Results of screens started for result are handed back by hand with returnResult.
 * Replies from the network land on the main looper, so every wait goes through standIn.await,
 * which idles that looper until a condition holds. The rule resets the backend state before each
 * test, so counts are taken afresh within each test.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.MainActivityV2;
import com.velmetia.site.activity.PublicRepairListActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.entity.RepairTypeFromC;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Public repair reports, the evaluation report, product feedback, each from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RepairReportTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * Given the rule at construction; JUnit builds a new test instance per test, so this runs
     * before the rule's before() for that test.
     */
    private final AppDriver app = new AppDriver(standIn);

    private static String text(Activity screen, int id) {
        // Casts without checking: an id that is not a TextView fails with ClassCastException, and
        // an id absent from the screen fails with NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Hands the result of a finished screen back to the screen that started it for result. */
    private static void returnResult(Activity caller, Activity finished) {
        // The screen must have called finish(), or its result would be handed back while it is
        // still open.
        assertTrue(finished.isFinishing());
        // receiveResult matches the intent against the requests the caller started for result, so
        // the finished screen must be one the caller started that way; the caller's
        // onActivityResult then gets its result code and result intent.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The camera tile → "选择本地图片" → the gallery answers with a picture file of the app. */
    private static void addPhoto(Activity screen) throws IOException {
        GridView grid = (GridView) screen.findViewById(R.id.upload_imgGridView);
        // The last cell of the grid is taken as the camera tile, after any pictures already
        // chosen; the click goes to its image view, not the cell itself.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_image_imageView).performClick();
        // Item 0 of the chooser dialog is the local-picture entry; clicking it starts the gallery
        // for result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The pick request is kept so the answer below is matched to its request code.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getFilesDir(), "picked.png");
        // try-with-resources closes the stream before the result is delivered, so the file is
        // complete when the app reads it.
        try (OutputStream out = new FileOutputStream(picture)) {
            // A real 40×30 PNG, so the app can decode it and the uploaded photo has bytes, as the
            // first test checks with data.length > 0.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with RESULT_OK and the picture's file: URI as data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The order ids a pull-to-refresh order list shows. */
    private static List<String> shownOrders(Activity screen) {
        // The pull-to-refresh list can wrap its adapter with header rows; the instanceof check
        // below skips anything that is not an order.
        ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.my_order_list_listView))
                .getRefreshableView().getAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MyOrderEntity) {
                ids.add(((MyOrderEntity) adapter.getItem(i)).getOrderId());
            }
        }
        return ids;
    }

    /** 报修地址: the community wheel (first community), then the house search; the first match is taken. */
    private void chooseHouse(Activity form, String keyword) {
        // Opens the community wheel dialog; confirming it untouched keeps the first community.
        form.findViewById(R.id.select_house).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.util_dialog_wheel_ok).performClick();
        // Confirming the wheel starts the house search screen.
        final Activity search = app.next(form);
        ((EditText) search.findViewById(R.id.search_service_searchKeywordsTxt)).setText(keyword);
        final ListView results = ((PullToRefreshListView) search.findViewById(R.id.search_service_resultListView))
                .getRefreshableView();
        // Position 0 is the pull-to-refresh header, so the first result sits at position 1; it is
        // a house record only once the search reply has arrived.
        standIn.await(() -> results.getAdapter().getItem(1) instanceof HouseInfo.RecordListBean);
        // A null view is accepted; the click reaches the list's item listener with position 1, the
        // first match.
        results.performItemClick(null, 1, 1);
        // The search screen finishes with the chosen house and returnResult delivers it, which
        // fills the form's address.
        returnResult(form, search);
    }

    /** 报修类型: a parent type on the left, then one of its types on the right. */
    private void chooseType(Activity form, int parent, int type) {
        form.findViewById(R.id.select_type).performClick();
        Activity types = app.next(form);
        final ListView left = ((PullToRefreshListView) types.findViewById(R.id.list_listView)).getRefreshableView();
        final ListView right = ((PullToRefreshListView) types.findViewById(R.id.list_listView2)).getRefreshableView();
        // The right list holds types at position 1, after the header, only once they have loaded
        // from the backend.
        standIn.await(() -> right.getAdapter() != null && right.getAdapter().getItem(1) instanceof RepairTypeFromC);
        // Positions include the header row at 0, so position n is the n-th entry of each list.
        left.performItemClick(null, parent, parent);
        right.performItemClick(null, type, type);
        // No returnResult follows, yet the first test finds the chosen type on the form, so the
        // type reaches the form without this helper delivering a result.
        assertTrue(types.isFinishing());
    }

    @Test
    public void publicRepairIsStoredAndShowsInMyReports() throws IOException {
        // The phone used to log in is later expected as the report's repair phone.
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        final Activity form = app.openTile(home, "selfPublicOrder");
        // Keyword 502 narrows the search so the first match is the house whose address is checked
        // next.
        chooseHouse(form, "502");
        assertEquals("翠湖苑3幢1单元502", text(form, R.id.address));
        // Parent 2, type 1: the first type under the second parent.
        chooseType(form, 2, 1);
        assertEquals("楼道灯", text(form, R.id.type));
        ((EditText) form.findViewById(R.id.log_content)).setText("3幢1单元楼道灯不亮");
        addPhoto(form);
        form.findViewById(R.id.log_submit).performClick();
        // Submit opens a confirm screen rather than sending at once.
        Activity confirm = app.next(form);
        assertEquals("楼道灯", text(confirm, R.id.repair_report_confirm_txtRepairType));
        confirm.findViewById(R.id.repair_report_confirm_btnConfirm).performClick();
        // Confirming finishes that screen; its result goes back to the form, which then sends the
        // report and finishes once the reply arrives.
        returnResult(form, confirm);
        standIn.await(form::isFinishing);

        // The new report is the last entry of the backend's order list.
        State.RepairOrder report = standIn.state().orders.get(standIn.state().orders.size() - 1);
        // House id, biz id and category come from the backend's data for the chosen house and
        // type; the status is the one a new report starts in.
        assertEquals(Arrays.asList("H0102", "B111", "公区报修", "3幢1单元楼道灯不亮", "13800000001", "WAIT_FOR_PROCESS"),
                Arrays.asList(report.houseId, report.bizId, report.repairType, report.repairRemark, report.repairPhone,
                        report.status));
        assertEquals(1, report.photos.size());
        assertTrue(report.photos.get(0).data.length > 0);
        // After saving, the form starts a web page for the new order.
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("HTML_URL");
        // The URL carries the new order's id, has its login placeholder filled in (no literal
        // [login]) and ends with the route checked.
        assertTrue(url, url.contains("orderId=" + report.orderId) && !url.contains("[login]") && url.endsWith("#!/bself"));

        // A fresh form; its right toolbar text leads to the user's own public reports.
        Activity again = app.openTile(home, "selfPublicOrder");
        again.findViewById(R.id.right_tv).performClick();
        final Activity mine = app.next(again);
        assertTrue(mine instanceof PublicRepairListActivity);
        // Two rows: one seeded report and the new one, the seeded one listed first.
        standIn.await(() -> shownOrders(mine).size() == 2);
        assertEquals(Arrays.asList("PR240003", report.orderId), shownOrders(mine));
    }

    @Test
    public void reportWithoutTypeOrHouseIsRefused() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        Activity form = app.openTile(home, "selfPublicOrder");
        ((EditText) form.findViewById(R.id.log_content)).setText("电梯异响");
        form.findViewById(R.id.log_submit).performClick();
        // Type is checked before house, so the type message shows and no confirm screen starts.
        assertEquals("请选择报修类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // With a type but still no house the form opens the confirm screen; the missing house is
        // reported only after confirming.
        chooseType(form, 1, 1);
        // Orders stored before the attempt, compared afterwards to show nothing was saved.
        int orders = standIn.state().orders.size();
        form.findViewById(R.id.log_submit).performClick();
        Activity confirm = app.next(form);
        confirm.findViewById(R.id.repair_report_confirm_btnConfirm).performClick();
        returnResult(form, confirm);
        // The house message comes after confirming, so it is awaited rather than read at once.
        standIn.await(() -> "请选择报修地址".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, standIn.state().orders.size());
        // The form stays open so that a house can still be chosen.
        assertFalse(form.isFinishing());
    }

    @Test
    public void evaluationReportShowsTheFiguresOfYesterdayAndTheOrdersOfAScore() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        final Activity report = app.openTile(home, "evaluationReview");
        // A total of 5 shows that the figures have loaded; the other fields are read only after
        // it.
        standIn.await(() -> "5".equals(text(report, R.id.tv_order_count_all)));
        // Each field is a fixed label followed by its count from the backend, for example 2 for
        // each repair category.
        assertEquals(Arrays.asList("维美物业", "室内报修2", "公区报修2", "诉求1", "五星3", "一星1"),
                Arrays.asList(text(report, R.id.tv_provider_name), text(report, R.id.tv_order_count_home),
                        text(report, R.id.tv_order_count_public), text(report, R.id.tv_order_count_complaint),
                        text(report, R.id.tv_star_count_five), text(report, R.id.tv_star_count_one)));
        // Per-score counts appear as label(count); a score with no orders shows (0).
        assertEquals(Arrays.asList("三星(1)", "五星(2)", "四星(0)"), Arrays.asList(text(report, R.id.home_3),
                text(report, R.id.public_5), text(report, R.id.public_4)));

        // A score with zero orders opens nothing.
        report.findViewById(R.id.public_4).performClick();
        assertNull(shadowOf(report).getNextStartedActivity());
        // A score with orders opens that category and score's order list, titled after both.
        report.findViewById(R.id.public_5).performClick();
        final Activity list = app.next(report);
        assertEquals("公区报修五星", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        standIn.await(() -> !shownOrders(list).isEmpty());
        assertEquals(Arrays.asList("PR240303", "PR240304"), shownOrders(list));
        ((PullToRefreshListView) list.findViewById(R.id.my_order_list_listView)).getRefreshableView().performItemClick(null, 2, 2);
        String detail = shadowOf(list).getNextStartedActivity().getStringExtra("HTML_URL");
        // The detail page is addressed by order id and repair id, with the public route.
        assertTrue(detail, detail.contains("orderId=PR240304&repairId=9304#!/bpublic"));
    }

    @Test
    public void feedbackWithTextAndPhotoReachesTheStandInAndEmptyIsRefused() throws IOException {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        final Activity advice = app.openTile(home, "productFeedback");
        // The right toolbar text opens earlier feedback as a web page; unlike the repair page,
        // this URL keeps the [login] placeholder.
        advice.findViewById(R.id.right_tv).performClick();
        String page = shadowOf(advice).getNextStartedActivity().getStringExtra("HTML_URL");
        assertTrue(page, page.contains("phone=13800000001&isRead=0&login=[login]#!/myfeedback"));

        // The feedback count before sending; the new one is then found at this index.
        int before = standIn.state().feedbacks.size();
        EditText content = (EditText) advice.findViewById(R.id.log_content);
        // Spaces only: the content is trimmed before the empty check, so it is refused.
        content.setText("   ");
        advice.findViewById(R.id.log_submit).performClick();
        assertEquals("日志内容不能为空", ShadowToast.getTextOfLatestToast());

        // Leading and trailing spaces are dropped before sending, as the stored content below
        // shows.
        content.setText(" 派单页希望显示业主电话 ");
        addPhoto(advice);
        standIn.idleFor(0); // ButterKnife lets the button take the next click once the looper has run
        advice.findViewById(R.id.log_submit).performClick();
        // Sending is asynchronous; the screen finishes once the backend has answered.
        standIn.await(advice::isFinishing);
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, standIn.state().feedbacks.size());
        State.Feedback sent = standIn.state().feedbacks.get(before);
        // The operator id comes from the logged-in account, the content arrives trimmed, and the
        // channel is the value the app sends.
        assertEquals(Arrays.asList("R1001", "派单页希望显示业主电话", "B"), Arrays.asList(sent.operatorId, sent.content, sent.channel));
        assertEquals(1, sent.photos.size());
    }
}
