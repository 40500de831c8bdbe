/*
 * Robolectric tests for taking stored packages out for delivery, switching the operator whose
 * taken packages are listed, and building a quote for a package-sending service order, each
 * checked against the StandInRule's state. Tests start from the entrance screen with helpers
 * shared with PackageCheckinTest, follow each started activity with app.next and wait on
 * asynchronous results with standIn.await. The quote test first adds a service type and an order
 * to the state, then reaches the quote screen from the order's web page by calling its JavaScript
 * interface directly. Private helpers enter scanner codes by hand, fill and save the package
 * editor, and read the taken list back as bills with bracketed area headers.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.site.activity.PackageGatherEditActivity;
import com.velmetia.site.activity.PackageGatherQuotaActivity;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.entity.PkgTakenSwitcherItem;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;
import com.velmetia.site.view.PackageTakenSwitcherDialog;
import com.velmetia.site.view.refresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.State;

import static com.velmetia.site.PackageCheckinTest.awaitDialog;
import static com.velmetia.site.PackageCheckinTest.entrance;
import static com.velmetia.site.PackageCheckinTest.openFunction;
import static com.velmetia.site.PackageCheckinTest.parcel;
import static com.velmetia.site.PackageCheckinTest.photoDeletedAfterRotations;
import static com.velmetia.site.PackageCheckinTest.pickFirst;
import static com.velmetia.site.PackageCheckinTest.takePhoto;
import static com.velmetia.site.PackageCheckinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Taking packages out for delivery and quoting the sending of packages. */
@RunWith(RobolectricTestRunner.class)
public class PackageTakeTest {
    /**
     * The rule holds the server state, and the driver is built from it in a field initializer, so
     * each test gets a fresh pair.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    @Test
    public void scannedStoredBillsAreTakenByThisOperator() {
        Activity taken = openFunction(app, entrance(app), "已领单");
        // The taken list starts on the logged-in operator.
        assertEquals("王建国", text(taken, R.id.pkg_taken_operatorSwitcher));
        // The right-hand title button opens the scanner.
        taken.findViewById(R.id.right_tv).performClick();
        Activity scanner = app.next(taken);
        scan(scanner, "SF1001234567");
        scan(scanner, "YT8003456789");
        ListView pending = (ListView) scanner.findViewById(R.id.pkg_take_order_takeOrderPendingList);
        standIn.await(() -> pending.getAdapter().getCount() == 2); // the scanner stays open for the next code
        scanner.findViewById(R.id.pkg_take_order_takeOrderBtn).performClick();
        standIn.await(() -> ShadowToast.showedToast("领单成功"));
        // Taking the packages out empties the pending list of the scanner that is still open.
        assertEquals(0, pending.getAdapter().getCount());

        for (String bill : Arrays.asList("SF1001234567", "YT8003456789")) {
            // Both records are now taken, and under the logged-in operator's id.
            assertEquals("TAKEN", parcel(standIn, bill).status);
            assertEquals("R1001", parcel(standIn, bill).takenBy);
        }
        // the list of taken packages was told to reload
        standIn.await(() -> "共2条数据".equals(text(taken, R.id.package_list_listCountTxt)));
        // Both bills appear under a single area header.
        assertEquals(Arrays.asList("[A区货架]", "SF1001234567", "YT8003456789"), rows(taken));
    }

    @Test
    public void billNotInStorageIsRefused() {
        Activity taken = openFunction(app, entrance(app), "已领单");
        taken.findViewById(R.id.right_tv).performClick();
        Activity scanner = app.next(taken);
        ((TextView) scanner.findViewById(R.id.pkg_take_order_pkgOrderIdTxt)).setText("YD9005678901");
        scanner.findViewById(R.id.pkg_take_order_searchPkgOrderBtn).performClick();
        // A bill that another operator has already taken is refused with a dialog naming that
        // operator.
        awaitDialog(standIn, "快递单YD9005678901已被李敏领单");
        // Nothing is added to the pending list, the take button stays disabled and the record
        // keeps its earlier operator.
        assertEquals(0, ((ListView) scanner.findViewById(R.id.pkg_take_order_takeOrderPendingList)).getAdapter().getCount());
        assertFalse(scanner.findViewById(R.id.pkg_take_order_takeOrderBtn).isEnabled());
        assertEquals("R1002", parcel(standIn, "YD9005678901").takenBy);
    }

    @Test
    public void switchingTheOperatorListsThatOperatorsPackages() {
        Activity taken = openFunction(app, entrance(app), "已领单");
        // Clicking the operator label opens the switcher dialog.
        taken.findViewById(R.id.pkg_taken_operatorSwitcher).performClick();
        Dialog switcher = ShadowDialog.getLatestDialog();
        // The cast fails unless the latest dialog is the switcher.
        assertNotNull((PackageTakenSwitcherDialog) switcher);
        ListView operators = (ListView) switcher.findViewById(R.id.dialog_pkg_taken_switch_operatorListView);
        standIn.await(() -> operators.getAdapter().getCount() > 2); // the whole site first, then each operator
        assertEquals("全部", ((PkgTakenSwitcherItem) operators.getAdapter().getItem(0)).responserName);
        // The loop starts at 1 to skip the whole-site entry; the matching operator must report one
        // taken package and is then clicked.
        for (int i = 1; i < operators.getAdapter().getCount(); i++) {
            PkgTakenSwitcherItem operator = (PkgTakenSwitcherItem) operators.getAdapter().getItem(i);
            if ("李敏".equals(operator.responserName)) {
                assertEquals(1, operator.takenCount);
                operators.performItemClick(null, i, i);
            }
        }
        // Picking an operator updates the label and reloads the list for that operator alone.
        assertEquals("李敏", text(taken, R.id.pkg_taken_operatorSwitcher));
        standIn.await(() -> "共1条数据".equals(text(taken, R.id.package_list_listCountTxt)));
        assertEquals(Arrays.asList("[B区货架]", "YD9005678901"), rows(taken));
    }

    @Test
    public void quoteWithTwoEditedLinesIsConfirmedWithTheirTotal() {
        // a package-sending order of the site (the service list and its orders are another job's data)
        State.ServiceType type = new State.ServiceType();
        // The type and the order share the site id and service code, which ties the order to the
        // type chosen from the list.
        type.siteId = "S001";
        type.serviceCode = "PKG_SEND";
        type.serviceName = "寄快递";
        standIn.state().serviceTypes.add(type);
        State.ServiceOrder order = new State.ServiceOrder();
        order.serviceOrderId = "SV240790";
        order.siteId = "S001";
        order.serviceCode = "PKG_SEND";
        order.serviceName = "寄快递";
        order.userName = "严女士";
        order.userPhone = "13700000041";
        order.roomNum = "2-1502";
        order.userAddress = "翠湖苑9幢";
        order.orderTime = "2024-03-10 11:00:00";
        order.orderStatus = "INIT";
        standIn.state().serviceOrders.add(order);

        Activity types = openFunction(app, entrance(app), "服务列表");
        ListView typeList = (ListView) types.findViewById(R.id.select_service_type_listView);
        // Waits for all five entries, the added type among them, then clicks the last one at
        // position 4.
        standIn.await(() -> typeList.getCount() == 5);
        typeList.performItemClick(null, 4, 4);
        Activity orders = app.next(types);
        ListView orderRows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) orders
                .findViewById(R.id.service_list_result_lv)).getRefreshableView();
        // Counts the wrapped adapter so that the pull-to-refresh header is left out.
        standIn.await(() -> ((HeaderViewListAdapter) orderRows.getAdapter()).getWrappedAdapter().getCount() == 1);
        orderRows.performItemClick(null, 1, 1); // after the pull-to-refresh header
        Activity detail = app.next(orders);
        // the order's page asks for a quote
        JunHuaWebView web = (JunHuaWebView) detail.findViewById(R.id.webview);
        ((BaseJsObject) shadowOf(web).getJavascriptInterface(JunHuaWebView.JS_INTERFACE_NAME))
                .pricePackageSend("SV240790", "13700000041", "2-1502", "翠湖苑9幢", "严女士");
        // That call starts the quote screen, which shows the customer name passed in.
        PackageGatherQuotaActivity quota = (PackageGatherQuotaActivity) app.next(detail);
        assertEquals("严女士", text(quota, R.id.pkg_gather_quota_customerNameTxt));

        editLine(app.next(quota), "SF3000000001", "2", "12", true); // the editor opens for the first package
        // The add button opens the editor for a second line, saved without a photo.
        quota.findViewById(R.id.pkg_gather_quota_addItemBtn).performClick();
        editLine(app.next(quota), "ZT3000000002", "0", "8", false);
        ListView lines = (ListView) quota.findViewById(R.id.pkg_gather_quota_packageGatherItemListView);
        lines.performItemClick(null, 0, 0); // the first line again: a higher freight
        Activity again = app.next(quota);
        assertEquals("SF3000000001", text(again, R.id.pkg_gather_edit_billTxt));
        ((TextView) again.findViewById(R.id.pkg_gather_edit_shipFeeTxt)).setText("15");
        again.findViewById(R.id.pkg_gather_edit_saveBtn).performClick();
        assertEquals("共2份包裹", text(quota, R.id.pkg_gather_quota_itemCountTxt));
        // The total adds both fees of both lines: 2 packing plus 15 freight on the first, 0 plus 8
        // on the second, giving 25.0.
        assertEquals("25.0元", text(quota, R.id.pkg_gather_quota_totalAmountTxt));

        // Lets pending work settle before submitting.
        standIn.idleFor(50);
        quota.findViewById(R.id.pkg_gather_quota_submitBtn).performClick();
        standIn.await(() -> ShadowToast.showedToast("报价成功"));
        State.PkgQuote confirmed = standIn.state().pkgQuotes.get(0);
        assertEquals("CONFIRMED", confirmed.status);
        // The stored total has two decimals, 25.00 for the 25.0 shown.
        assertEquals("25.00", confirmed.total);
        assertEquals(2, confirmed.lines.size());
        // The edited first screen line is at index 1 of the stored lines, together with its photo.
        assertEquals("15.00", confirmed.lines.get(1).freightCosts);
        assertNotNull(confirmed.lines.get(1).photo); // the first package's photo, kept with its line
    }

    @Test
    public void aPackagesPhotoIsDeletedThroughItsViewerAfterTheEditorTurns() {
        // The editor is built directly instead of being reached from the entrance, so the login
        // has to come first.
        app.logIn("13800000001", "abc12345");
        photoDeletedAfterRotations(Robolectric.buildActivity(PackageGatherEditActivity.class).setup(), R.id.pkg_gather_edit_imgGridView);
    }

    /** Fills the package editor: the first express company, bill, fees, a photo when asked; saves. */
    private void editLine(Activity editor, String bill, String packing, String freight, boolean photo) {
        editor.findViewById(R.id.pkg_gather_edit_selectExpressBtn).performClick();
        // Picks the first express company on the picker screen the button opens.
        pickFirst(standIn, app.next(editor), R.id.select_express_expressListView);
        ((TextView) editor.findViewById(R.id.pkg_gather_edit_billTxt)).setText(bill);
        ((TextView) editor.findViewById(R.id.pkg_gather_edit_packagingFeeTxt)).setText(packing);
        ((TextView) editor.findViewById(R.id.pkg_gather_edit_shipFeeTxt)).setText(freight);
        // Only lines asked for with a photo get one, which is why only the first quote line
        // carries a photo.
        if (photo) {
            takePhoto(editor, R.id.pkg_gather_edit_imgGridView);
        }
        // The short idles around saving let queued work settle before and after the click.
        standIn.idleFor(50);
        editor.findViewById(R.id.pkg_gather_edit_saveBtn).performClick();
        standIn.idleFor(50);
    }

    /** Types a code into the scanner's panel, as the camera would read it. */
    private static void scan(Activity scanner, String code) {
        ((TextView) scanner.findViewById(R.id.zbar_capture_code_et)).setText(code);
        // Confirming submits the typed code as the scanner would for a camera read.
        scanner.findViewById(R.id.zbar_capture_confirm_btn).performClick();
    }

    /** The rows of the taken list: bills, and "[area]" for the group headers. */
    private static List<String> rows(Activity taken) {
        // This list is the app's own PullToRefreshListView, and the header wrapper is removed so
        // positions start at the first app row.
        ListView list = ((PullToRefreshListView) taken.findViewById(R.id.package_list_search_result_lv)).getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Enabled rows are packages and give their bill; disabled rows are area headers,
            // rendered to read their title.
            rows.add(adapter.isEnabled(i) ? ((PackageListItem) adapter.getItem(i)).bill
                    : "[" + ((TextView) adapter.getView(i, null, list).findViewById(R.id.item_package_group_title)).getText() + "]");
        }
        return rows;
    }
}
