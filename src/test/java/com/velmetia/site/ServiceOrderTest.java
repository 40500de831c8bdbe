/*
 * Drives the work-order screens reached from home tiles (common orders, service orders with
 * provider assignment, general collection and parking payment records) against the backend behind
 * standIn. Screens that are web pages are checked through the HTML_URL extra of their intent, and
 * calls their script would make are made by invoking the JavaScript interface object registered on
 * the page's web view. Lists are read through their own adapter, below the pull-to-refresh header,
 * and only after standIn.await has seen the backend's data arrive. Some tests change the backend
 * state before the screen loads, or midway, to provoke a refusal.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.adapter.CommonOrderTabAdapter;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.CommonOrderListBean;
import com.velmetia.site.entity.ParkOrderListItem;
import com.velmetia.site.entity.ServiceNewItem;
import com.velmetia.site.presenter.MainPresenter;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;
import com.velmetia.site.view.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Common orders, service orders and providers, general collection, parking records. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrderTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    @Test
    public void commonOrderTabsShowTheOrdersOfEachDayAndAnOrderCanBePaidByQrCode() {
        // The order screen is a ViewPager of tabs, each a fragment with its own list.
        Activity list = app.openTile(app.logIn("13800000001", "abc12345"), "generalOrder");
        ViewPager pager = (ViewPager) list.findViewById(R.id.common_order_viewPager);
        // open orders only (GO240505 is paid), newest first; tab 1 visits today, tab 2 tomorrow
        assertEquals(Arrays.asList("GO240503", "GO240501", "GO240502", "GO240504"), tabCodes(pager, 0));
        assertEquals(Arrays.asList("GO240503", "GO240501"), tabCodes(pager, 1));
        assertEquals(Arrays.asList("GO240502"), tabCodes(pager, 2));

        // Tab 2 holds only GO240502; the list sits in that fragment's view.
        ListView rows = listOf(((CommonOrderTabAdapter) pager.getAdapter()).getItem(2).getView());
        // Position 1 is that order, after the header at 0.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity detail = app.next(list);
        String url = detail.getIntent().getStringExtra("HTML_URL");
        // The detail URL must embed the current login token from AppSetting.
        assertTrue(url, url.contains("orderId=GO240502") && url.contains(AppSetting.getInstance().getLoginToken()));

        // Makes the call the page's script would make through the bridge, asking to pay PAY502 by
        // QR code.
        bridge(detail).scanPay("PAY502");
        // The pay-type dialog appears only after the looper has run, so it is idled first.
        standIn.idleFor(100);
        // Choosing Alipay leads to a QR pay page for that pay id.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_qrcode_pay_type_aliPayBtn).performClick();
        String payUrl = app.next(detail).getIntent().getStringExtra("HTML_URL");
        assertTrue(payUrl, payUrl.contains("orderId=PAY502&payCode=ALI_NATIVE_PAY") && payUrl.endsWith("#!/payQrcode"));
    }

    @Test
    public void scrollingToTheEndOfTheCommonOrdersLoadsEachPageOnce() {
        for (int i = 0; i < 7; i++) { // 11 open orders: a full page and one more
            // Each added order is ALLOCATED at site S001 with a distinct early-morning time, so
            // together with the seeded open orders there are 11 in the first tab.
            State.CommonOrder o = new State.CommonOrder();
            // Codes GO24060 to GO24066, distinct from the seeded ones.
            o.code = "GO2406" + i;
            o.createTime = "2024-03-01 0" + i + ":00:00";
            o.siteCode = "S001";
            o.status = "ALLOCATED";
            standIn.state().commonOrders.add(o);
        }
        Activity list = app.openTile(app.logIn("13800000001", "abc12345"), "generalOrder");
        View page = ((CommonOrderTabAdapter) ((ViewPager) list.findViewById(R.id.common_order_viewPager)).getAdapter())
                .getItem(0).getView();
        PullToRefreshListView orders = (PullToRefreshListView) page.findViewById(R.id.service_list_result_lv);
        ListAdapter rows = data(orders.getRefreshableView());
        // The first load shows 10 rows, one full page.
        standIn.await(() -> rows.getCount() == 10);
        // Reaching the end asks for the next page.
        scrollToEnd(orders);
        standIn.await(() -> rows.getCount() == 11 && rows.getItem(10) != null); // a row, no longer the footer progress
        scrollToEnd(orders); // nothing more to load
        // While a page is loading the last item is the footer's null; once it is a row again the
        // count must still be 11, proving no second load added rows.
        standIn.await(() -> rows.getItem(rows.getCount() - 1) != null);
        assertEquals(11, rows.getCount());
    }

    @Test
    public void aServiceTypeListsItsOrdersAndAssigningAProviderChangesTheOrder() {
        Activity entrance = app.openTile(app.logIn("13800000001", "abc12345"), "express");
        // Opens the service list function from the entrance's function grid.
        Activity types = openFunction(entrance, MainPresenter.POS_SERVICE_LIST);
        ListView typeList = (ListView) types.findViewById(R.id.select_service_type_listView);
        // The backend offers four service types.
        standIn.await(() -> typeList.getCount() == 4);
        // 家政保洁 with its two unfinished orders
        assertEquals("2", ((TextView) typeList.getChildAt(0).findViewById(R.id.item_simple_text_title2Txt)).getText());
        // Opens the order list of the first type.
        typeList.performItemClick(typeList.getChildAt(0), 0, 0);

        Activity orders = app.next(types);
        TextView count = (TextView) orders.findViewById(R.id.service_list_listCountTxt);
        // The count text is set when the reply arrives, so it marks the list as loaded.
        standIn.await(() -> "2".equals(count.getText().toString()));
        // The list has the same id as in the common-order tabs, so listOf finds it from the decor
        // view.
        ListView rows = listOf(orders.getWindow().getDecorView());
        assertEquals("SV240701", ((ServiceNewItem) data(rows).getItem(0)).serviceOrderId);
        assertEquals("SV240703", ((ServiceNewItem) data(rows).getItem(1)).serviceOrderId);
        // Position 1 counts the header, so this opens the first order, SV240701.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity detail = app.next(orders);
        assertTrue(detail.getIntent().getStringExtra("HTML_URL").contains("orderId=SV240701"));

        // Makes the call the page's script would make to choose a provider for that order.
        bridge(detail).selectProvider("SV240701");
        standIn.idleFor(100);
        // The provider search is taken from the activities started by the entrance screen, not by
        // the detail page.
        Activity search = app.next(entrance);
        ((EditText) search.findViewById(R.id.search_provider_keywordsTxt)).setText("家政");
        search.findViewById(R.id.search_provider_searchBtn).performClick();
        ListView providers = (ListView) search.findViewById(R.id.search_provider_resultListView);
        // the providers of the site's city only (甬城家政 serves another city)
        standIn.await(() -> providers.getCount() == 2);
        // Choosing a provider finishes the search and makes the backend record it on the order.
        providers.performItemClick(providers.getChildAt(1), 1, 1);
        standIn.await(search::isFinishing);
        assertEquals("PV02", order(standIn.state(), "SV240701").providerId);
    }

    @Test
    public void generalCollectionCreatesAnUnpaidOrderAndOpensItsPayPageButEmptyAmountsAndDeletedTypesAreRefused() {
        Activity entrance = app.openTile(app.logIn("13800000001", "abc12345"), "express");
        Activity form = openFunction(entrance, MainPresenter.POS_GENERAL_PAY);
        // The charge type field opens a picker of receive types.
        form.findViewById(R.id.gather_et).performClick();
        Activity receiveTypes = app.next(form);
        ListView typeList = (ListView) receiveTypes.findViewById(R.id.service_lv);
        standIn.await(() -> typeList.getCount() == 2); // the deleted type is left out
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        // The picked type's name fills the field.
        assertEquals("装修押金", ((TextView) form.findViewById(R.id.gather_et)).getText().toString());
        ((EditText) form.findViewById(R.id.phone_et)).setText("13700000099");
        // Chooses WeChat pay; the pay URL later carries its pay code.
        form.findViewById(R.id.select_qrcode_pay_type_weixinPayBtn).performClick();

        // Without an amount the form refuses at once, and no pay order reaches the backend.
        form.findViewById(R.id.confirm_bt).performClick();
        assertEquals("请输入金额!", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.state().payOrders.isEmpty());

        ((EditText) form.findViewById(R.id.money_et)).setText("25.5");
        standIn.state().receiveTypes.get(1).isDelete = true; // deleted meanwhile: the server refuses
        // The receive type is removed only now, after it was picked, so the refusal must come from
        // the backend.
        confirmInCommunity(form, 1);
        // The refusal arrives as dialog text; dialogMessage stays empty until a dialog with a
        // message shows.
        standIn.await(() -> dialogMessage().length() > 0);
        assertEquals("收费类型不存在", dialogMessage());
        assertTrue(standIn.state().payOrders.isEmpty());

        // Restored, so the same form can now succeed.
        standIn.state().receiveTypes.get(1).isDelete = false;
        confirmInCommunity(form, 1); // 听涛园
        // The pay page is started only after the order has been created.
        standIn.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        String url = app.next(form).getIntent().getStringExtra("HTML_URL");

        // The only pay order, since the earlier attempts created none.
        State.PayOrder order = standIn.state().payOrders.get(0);
        // The price is stored with two decimals from the 25.5 typed; community C002 is the one at
        // wheel index 1.
        assertEquals(Arrays.asList("WAITFORPAY", "25.50", "C002", "RT02", "13700000099"),
                Arrays.asList(order.status, order.price, order.communityId, order.receiveTypeId, order.userPhone));
        // The URL, unlike the stored price, keeps the amount as typed, 25.5.
        assertTrue(url, url.contains("communityId=C002&orderId=" + order.orderId + "&payCode=WEIXIN_NATIVE_PAY&summoney=25.5")
                && url.endsWith("#!/payQrcode"));
    }

    @Test
    public void parkingRecordsNarrowToTheChosenChannelAndTimeRange() {
        Activity records = app.openTile(app.logIn("13800000001", "abc12345"), "payRecord");
        ListView rows = ((PullToRefreshListView) records.findViewById(R.id.order_list_lv)).getRefreshableView();
        // Six records over all channels.
        standIn.await(() -> data(rows).getCount() == 6);
        assertEquals("331.50", text(records, R.id.tv_sum_money));

        // The title opens a popup listing the channels.
        records.findViewById(R.id.order_list_title_tv).performClick();
        standIn.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView channels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_order_type_list_lv);
        channels.performItemClick(null, 1, 1); // 临时停车, after 全部分类
        standIn.await(() -> data(rows).getCount() == 4);

        // Range from 2024-03-02 00:00 to 2024-03-09 00:00.
        pickTime(records, R.id.tv_start_time, 2024, 3, 2, 0, 0);
        pickTime(records, R.id.tv_stop_time, 2024, 3, 9, 0, 0);
        records.findViewById(R.id.btn_search_by_time).performClick();
        // Robolectric's clock does not move while await idles, so it is moved on by a second here
        // to let work the search posts with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        standIn.await(() -> data(rows).getCount() == 2);
        assertEquals("PS004", ((ParkOrderListItem) data(rows).getItem(0)).getPaymentSummaryId());
        assertEquals("PS003", ((ParkOrderListItem) data(rows).getItem(1)).getPaymentSummaryId());
        // Total, WeChat and Alipay sums of the remaining records: 20.00 = 12.00 + 8.00.
        assertEquals(Arrays.asList("20.00", "12.00", "8.00"), Arrays.asList(text(records, R.id.tv_sum_money),
                text(records, R.id.tv_sum_money_wx), text(records, R.id.tv_sum_money_zfb)));

        // Position 1, after the header, is PS004, whose detail page opens.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        String url = app.next(records).getIntent().getStringExtra("HTML_URL");
        assertTrue(url, url.contains("paymentSummaryId=PS004#!/feesdetail"));
    }

    /** Shows the tab and returns the order codes its list shows once loaded. */
    private List<String> tabCodes(ViewPager pager, int tab) {
        // Switching tabs makes the pager show that tab's page; the short idle lets it load.
        pager.setCurrentItem(tab);
        standIn.idleFor(50);
        View page = ((CommonOrderTabAdapter) pager.getAdapter()).getItem(tab).getView();
        TextView count = (TextView) page.findViewById(R.id.service_list_listCountTxt);
        // Ready once the count text is set and the list holds that many rows, so a list still
        // loading is not read.
        standIn.await(() -> count.getText().length() > 0 && data(listOf(page)).getCount() == Integer.parseInt(count.getText().toString()));
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < data(listOf(page)).getCount(); i++) {
            codes.add(((CommonOrderListBean.RecordListBean) data(listOf(page)).getItem(i)).getCode());
        }
        return codes;
    }

    /** Lays every row out, as if scrolled to the last, and lets the list settle there. */
    private static void scrollToEnd(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        // Measuring the list at 480×8000 px lets all rows lay out, so the last one counts as
        // visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        ((AbsListView.OnScrollListener) ptr).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The message of the dialog shown last ("" when it has none). */
    private static String dialogMessage() {
        // Only dialogs built with a message, such as AlertDialog, have this view; for others it is
        // null and the result is "".
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Confirms the collection form and picks the community at the index given. */
    private static void confirmInCommunity(Activity form, int community) {
        // With an amount entered, confirm opens the community wheel dialog.
        form.findViewById(R.id.confirm_bt).performClick();
        // The wheel is reached through the static DialogUtil.wheelview1, which the confirm click
        // has just set to this dialog's wheel; it must be set before OK reads it.
        DialogUtil.wheelview1.setCurrentItem(community);
        ShadowDialog.getLatestDialog().findViewById(R.id.util_dialog_wheel_ok).performClick();
    }

    private Activity openFunction(Activity entrance, int functionId) {
        GridView grid = (GridView) entrance.findViewById(R.id.main_expressFunctionGridView);
        // Finds the item by function id; getChildAt(i) matches position i only while the grid
        // shows from its first item.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((MainPresenter.FunctionItem) grid.getItemAtPosition(i)).mFunctionId == functionId) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return app.next(entrance);
            }
        }
        throw new AssertionError("no function " + functionId);
    }

    /** Sets the time picker's wheels (year, month, day, hour, minute) and confirms. */
    private static void pickTime(Activity activity, int field, int... values) {
        activity.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.time_selector_erne_container);
        // Index into values, advanced once per wheel, so values follow the order of the wheels in
        // the container.
        int w = 0;
        for (int i = 0; i < wheels.getChildCount(); i++) {
            if (wheels.getChildAt(i) instanceof WheelView) {
                WheelView wheel = (WheelView) wheels.getChildAt(i);
                // Items are two-digit strings: month 3 becomes "03", and 2024 formats unchanged,
                // so it matches "2024".
                String wanted = String.format("%02d", values[w++]);
                // When no item matches, the wheel keeps its current value.
                for (int item = 0; item < wheel.getAdapter().getItemsCount(); item++) {
                    if (wanted.equals(wheel.getAdapter().getItem(item))) {
                        wheel.setCurrentItem(item);
                    }
                }
            }
        }
        picker.findViewById(R.id.time_selector_erne_ok).performClick();
    }

    private static BaseJsObject bridge(Activity page) {
        JunHuaWebView web = (JunHuaWebView) page.findViewById(R.id.webview);
        // The object registered under the bridge name is what the page's script calls, so tests
        // call its methods directly.
        return (BaseJsObject) shadowOf(web).getJavascriptInterface(JunHuaWebView.JS_INTERFACE_NAME);
    }

    private static ListView listOf(View root) {
        // Each list read here has this id, in the common-order tabs and on the service order
        // screen.
        return ((PullToRefreshListView) root.findViewById(R.id.service_list_result_lv)).getRefreshableView();
    }

    /** The list's own adapter, without the pull-to-refresh header. */
    private static ListAdapter data(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A list with a header wraps its adapter; unwrapping drops the header, so
        // data(rows).getItem(0) is the order at list position 1.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static State.ServiceOrder order(State state, String id) {
        for (State.ServiceOrder o : state.serviceOrders) {
            if (o.serviceOrderId.equals(id)) {
                return o;
            }
        }
        // Fails with the missing id as the message.
        throw new AssertionError(id);
    }
}
