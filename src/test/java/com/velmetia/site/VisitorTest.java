/*
 * Drives the visitor and goods-release screens end to end under Robolectric. Each test logs in,
 * opens a home tile by its key through the app driver, and follows clicks, dialogs and JavaScript
 * bridge calls from screen to screen. It checks the lists shown and the visits, permits and houses
 * held in standIn's state. Web screens are recognised by the HTML_URL extra of the intent that
 * started them and are driven by calling the BaseJsObject registered on their web view, as page
 * script would. The helpers at the end unwrap pull-to-refresh adapters and collect the slip ids or
 * visitor names shown on a tab.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.adapter.GoodsPassTabAdapter;
import com.velmetia.site.activity.adapter.VisitorsTabAdapter;
import com.velmetia.site.entity.DischargedOrder;
import com.velmetia.site.entity.HouseInfo;
import com.velmetia.site.entity.VisitorInfo;
import com.velmetia.site.util.DialogUtil;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Visitor check-in, visit records, visitor permit codes, goods release slips. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    @Test
    public void aVisitorRegisteredForASearchedHouseIsSignedInAndFoundByName() {
        Activity menu = app.openTile(app.logIn("13800000001", "abc12345"), "visitorIn");
        menu.findViewById(R.id.bt_visitor_check_in).performClick();
        Activity form = app.next(menu);
        // The form is given 300 ms idle before its address field is tapped, which opens the wheel
        // picker dialog.
        standIn.idleFor(300);
        form.findViewById(R.id.et_interviewed_address).performClick();
        // DialogUtil keeps the wheel in a static field, so the test sets its first entry directly
        // before pressing OK, which opens the house search.
        DialogUtil.wheelview1.setCurrentItem(0); // 翠湖苑
        ShadowDialog.getLatestDialog().findViewById(R.id.util_dialog_wheel_ok).performClick();
        Activity search = app.next(form);
        ((EditText) search.findViewById(R.id.search_service_searchKeywordsTxt)).setText("陈");
        ListView houses = ((PullToRefreshListView) search.findViewById(R.id.search_service_resultListView)).getRefreshableView();
        // The keyword 陈 must match two houses before a row is clicked.
        standIn.await(() -> data(houses).getCount() == 2);
        // Position 1 counts the pull-to-refresh header at 0, so this picks the first of the two
        // matches.
        houses.performItemClick(houses.getChildAt(1), 1, 1);
        // The search's result code and intent are delivered back to the form by hand through the
        // shadows, in the form's started-for-result request.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("翠湖苑3幢1单元502", text(form, R.id.et_interviewed_address));

        ((EditText) form.findViewById(R.id.et_visitor_phone)).setText("13900000301");
        // With only the phone filled, check-in is refused with a toast; the name is added and the
        // confirm dialog's positive button finishes the form.
        form.findViewById(R.id.btn_check_in).performClick();
        assertEquals("请完善访客信息", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_visitor_name)).setText("吴刚");
        form.findViewById(R.id.btn_check_in).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.await(form::isFinishing);
        String page = app.next(form).getIntent().getStringExtra("HTML_URL");
        // Index 3 is the fourth visit, the one just added on top of the three present before, and
        // the page URL must carry its visitId.
        State.Visit visit = standIn.state().visits.get(3);
        assertEquals(Arrays.asList("H0102", "陈芳", "吴刚", "VISIT_IN"),
                Arrays.asList(visit.houseId, visit.ownerName, visit.visitorName, visit.status));
        assertTrue(page, page.contains("visitId=" + visit.visitId));

        menu.findViewById(R.id.bt_visitor_record).performClick();
        Activity records = app.next(menu);
        ViewPager pager = (ViewPager) records.findViewById(R.id.compete_order_viewPager);
        // The first tab lists signed-in visitors with the new 吴刚 first and a title counting 2; the
        // second tab holds the other two names.
        assertEquals(Arrays.asList("吴刚", "赵磊"), visitorNames(pager, 0));
        assertEquals("已登入(2)", pager.getAdapter().getPageTitle(0));
        assertEquals(Arrays.asList("钱多多", "孙悟"), visitorNames(pager, 1));

        records.findViewById(R.id.search_service_searchKeywordsTxt).performClick();
        Activity find = app.next(records);
        ((EditText) find.findViewById(R.id.search_service_searchKeywordsTxt)).setText("吴");
        ListView found = ((PullToRefreshListView) find.findViewById(R.id.my_repair_list_listView)).getRefreshableView();
        standIn.await(() -> data(found).getCount() == 1);
        // Position 1 again skips the header; the record found by name must open the same page URL
        // as at check-in.
        found.performItemClick(found.getChildAt(1), 1, 1);
        assertEquals(page, app.next(find).getIntent().getStringExtra("HTML_URL"));
    }

    @Test
    public void aPermitCodeScannedFromTheVisitorPageLetsTheVisitorInOnceAndAnUnknownOneIsRefused() {
        Activity page = app.openTile(app.logIn("13800000001", "abc12345"), "visitorCheck");
        // Called as the web page's script would call it, this opens the scanner screen.
        bridge(page).QRVisitorScanForB();
        Activity scanner = app.next(page);
        // The code 000000 must bring up a refusal dialog; its tv_sure button closes it, and the
        // same scanner is used for the next code.
        scan(scanner, "000000");
        standIn.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.findViewById(R.id.tv_sure).performClick();
        standIn.idleFor(50);

        scan(scanner, "852741");
        // A valid code finishes the scanner, and the page it starts must name the new visit.
        standIn.await(scanner::isFinishing);
        Activity detail = app.next(scanner);
        State.Visit visit = standIn.state().visits.get(3);
        // The fourth visit must be the permitted visitor, signed in at H0102, and the first permit
        // must point at that visit.
        assertEquals(Arrays.asList("林小雨", "H0102", "VISIT_IN", visit.visitId),
                Arrays.asList(visit.visitorName, visit.houseId, visit.status, standIn.state().permits.get(0).visitId));
        assertTrue(detail.getIntent().getStringExtra("HTML_URL").contains("visitId=" + visit.visitId));

        // Listing the certified users of H0102 must show one family member and one owner, with the
        // tenant section hidden.
        bridge(detail).ViewAllCertificationUser("H0102");
        Activity owners = app.next(detail);
        ListView family = (ListView) owners.findViewById(R.id.lv_family);
        standIn.await(() -> family.getCount() == 1);
        assertEquals(1, ((ListView) owners.findViewById(R.id.lv_owners)).getCount());
        assertEquals(View.GONE, owners.findViewById(R.id.ll_tenant).getVisibility());

        // the page confirms the visitor and goes back to its list; the code is used up: typed again it is refused
        bridge(detail).visitorVerifySureForB("/imapi/h5/index.html?login=[login]#!/bvisitorList");
        // The path given becomes the URL of the started list page, so its fragment must be
        // #!/bvisitorList.
        Activity list = app.next(detail);
        assertTrue(detail.isFinishing() && list.getIntent().getStringExtra("HTML_URL").endsWith("#!/bvisitorList"));
        bridge(list).QRVisitorScanForB();
        Activity scanner2 = app.next(list);
        // The second scanner's manual-input button opens a form where the used code is typed
        // again.
        scanner2.findViewById(R.id.test_scan_manualInputBtn).performClick();
        Activity manual = app.next(scanner2);
        ((EditText) manual.findViewById(R.id.permit_code)).setText("852741");
        manual.findViewById(R.id.btn_check_in).performClick();
        // The wait needs a dialog other than the first refusal, still showing and with a tv_sure
        // button, so the earlier dialog cannot satisfy it.
        standIn.await(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        // The reused code must not create a fifth visit.
        assertEquals(4, standIn.state().visits.size());
    }

    @Test
    public void theHouseSearchAddsItsNextPageBelowTheFirst() {
        // Eleven houses in C001 named with 9幢 give a first page of ten results and a second page
        // of one.
        for (int i = 1; i <= 11; i++) {
            State.House house = new State.House();
            house.houseId = "HX" + i;
            house.communityId = "C001";
            house.houseName = "翠湖苑9幢" + i + "01";
            standIn.state().houses.add(house);
        }
        Activity menu = app.openTile(app.logIn("13800000001", "abc12345"), "visitorIn");
        menu.findViewById(R.id.bt_visitor_check_in).performClick();
        Activity form = app.next(menu);
        standIn.idleFor(300);
        form.findViewById(R.id.et_interviewed_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.util_dialog_wheel_ok).performClick(); // 翠湖苑
        Activity search = app.next(form);
        ((EditText) search.findViewById(R.id.search_service_searchKeywordsTxt)).setText("9幢");
        ListView houses = ((PullToRefreshListView) search.findViewById(R.id.search_service_resultListView)).getRefreshableView();
        standIn.await(() -> data(houses).getCount() == 10);
        houses.setSelection(houses.getCount() - 2); // the last row, above the list's footer
        standIn.idleFor(100);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(houses, "mOnScrollListener");
        listener.onScrollStateChanged(houses, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 500 ms of idling lets the next page load before the rows are counted.
        standIn.idleFor(500);
        assertEquals(11, data(houses).getCount());
        // Row 0 is 翠湖苑9幢101 and row 10 is 翠湖苑9幢1101, so the second page is added after the first
        // instead of replacing it.
        assertEquals("翠湖苑9幢101", ((HouseInfo.RecordListBean) data(houses).getItem(0)).getHouseNameStr());
        assertEquals("翠湖苑9幢1101", ((HouseInfo.RecordListBean) data(houses).getItem(10)).getHouseNameStr());
    }

    @Test
    public void theGoodsPassTabsListTheSlipsOfEachStatusAndTheSearchKeepsItsKeywordOnRefresh() {
        Activity goods = app.openTile(app.logIn("13800000001", "abc12345"), "goodsPass");
        ViewPager pager = (ViewPager) goods.findViewById(R.id.common_order_viewPager);
        // Each tab lists the slips of its own status, ES001 and ES002 on the first and ES003 and
        // ES006 on the second.
        assertEquals(Arrays.asList("ES001", "ES002"), slipIds(pager, 0));
        assertEquals(Arrays.asList("ES003", "ES006"), slipIds(pager, 1));

        goods.findViewById(R.id.tv_search).performClick();
        Activity search = app.next(goods);
        ((EditText) search.findViewById(R.id.search_service_searchKeywordsTxt)).setText("听涛园");
        PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.search_service_resultListView);
        ListView list = results.getRefreshableView();
        standIn.await(() -> data(list).getCount() == 2);
        ((PullToRefreshBase.OnRefreshListener<ListView>) search).onRefresh(results); // pulled down
        standIn.idleFor(300);
        assertEquals(Arrays.asList("ES002", "ES006"), slipIds(list));
        // Position 1 is the first data row, ES002, whose detail URL must carry the slip id before
        // login and end in the exitDetail fragment.
        list.performItemClick(list.getChildAt(1), 1, 1);
        String url = app.next(search).getIntent().getStringExtra("HTML_URL");
        assertTrue(url, url.contains("entrySlipId=ES002&login=") && url.endsWith("#!/exitDetail"));
    }

    private static void scan(Activity scanner, String code) {
        ((EditText) scanner.findViewById(R.id.zbar_capture_code_et)).setText(code);
        scanner.findViewById(R.id.zbar_capture_confirm_btn).performClick();
    }

    /**
     * The tab is selected and the loop idled so its fragment has a view, and the helper waits for
     * at least one row before reading ids.
     */
    private List<String> slipIds(ViewPager pager, int tab) {
        pager.setCurrentItem(tab);
        standIn.idleFor(50);
        View view = ((GoodsPassTabAdapter) pager.getAdapter()).getItem(tab).getView();
        ListView list = ((PullToRefreshListView) view.findViewById(R.id.discharged_list)).getRefreshableView();
        standIn.await(() -> data(list).getCount() > 0);
        return slipIds(list);
    }

    private static List<String> slipIds(ListView list) {
        // Each data item must be a DischargedOrder or the cast fails.
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < data(list).getCount(); i++) {
            ids.add(((DischargedOrder) data(list).getItem(i)).getEntrySlipId());
        }
        return ids;
    }

    private List<String> visitorNames(ViewPager pager, int tab) {
        // Same steps as slipIds for a tab of visitor records, reading each VisitorInfo's name in
        // adapter order.
        pager.setCurrentItem(tab);
        standIn.idleFor(50);
        View view = ((VisitorsTabAdapter) pager.getAdapter()).getItem(tab).getView();
        ListView list = ((PullToRefreshListView) view.findViewById(R.id.compete_order_list_listView)).getRefreshableView();
        standIn.await(() -> data(list).getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < data(list).getCount(); i++) {
            names.add(((VisitorInfo) data(list).getItem(i)).getVisitorName());
        }
        return names;
    }

    /** The list's own adapter, without the pull-to-refresh header. */
    private static ListAdapter data(AdapterView<?> list) {
        // Lists with headers or footers wrap their adapter in HeaderViewListAdapter; unwrapping
        // gives counts and items without them, so ten results count as 10, not 10 plus header and
        // footer.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BaseJsObject bridge(Activity page) {
        // Reads, through the web view's shadow, the object registered under JS_INTERFACE_NAME, so
        // tests can call its methods as page script would.
        JunHuaWebView web = (JunHuaWebView) page.findViewById(R.id.webview);
        return (BaseJsObject) shadowOf(web).getJavascriptInterface(JunHuaWebView.JS_INTERFACE_NAME);
    }
}
