/*
 * Drives the order screen reached from the home tile myOrder under Robolectric, against the server
 * state held by the StandInRule. Each test logs in and works on the pager's tabs: the asserted
 * lists show tab 0 holding every order of tabs 1 and 2. Helpers select a tab's page, read the
 * order ids its list adapter holds, draw a single order's row to press its action button, and open
 * a row's detail web page to reach its JavaScript bridge. Every test then checks both what the
 * screens show and what the server state recorded, looked up by order id.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.ApplyCheckActivity;
import com.velmetia.site.activity.MainActivityV2;
import com.velmetia.site.activity.MyOrdersActivity;
import com.velmetia.site.activity.NewLogActivity;
import com.velmetia.site.activity.PayQRActivity;
import com.velmetia.site.activity.RepairPayActivity;
import com.velmetia.site.activity.WebViewActivity;
import com.velmetia.site.activity.fragment.MyOrdersFragment;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders (tabs, type and day filters, finish, cancel, acceptance), work logs, repair fees. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {
    /**
     * A JUnit rule, so every test gets a fresh one. Field initialisers run in text order, and app
     * is built from standIn, so standIn must stay declared before it.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    /**
     * The cast fails at once if the tile starts a different screen than the order list.
     */
    private MyOrdersActivity openMyOrders() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        return (MyOrdersActivity) app.openTile(home, "myOrder");
    }

    /** Shows the tab at position and returns its page. */
    private static MyOrdersFragment tab(MyOrdersActivity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.my_orders_viewPager);
        // Passing false switches the page without a scroll animation, so nothing has to be waited
        // for before the page is read.
        pager.setCurrentItem(position, false);
        // The page is taken from the adapter by position, and its getView is used afterwards, so
        // the tests rely on getItem handing back the fragment already attached to the pager.
        return (MyOrdersFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static ListView list(MyOrdersFragment page) {
        // getRefreshableView unwraps the pull-to-refresh container to the plain ListView that
        // holds the rows.
        return ((PullToRefreshListView) page.getView().findViewById(R.id.my_order_list_listView)).getRefreshableView();
    }

    private static List<String> orderIds(MyOrdersFragment page) {
        List<String> ids = new ArrayList<String>();
        ListAdapter rows = list(page).getAdapter();
        // A null adapter, before the first load, gives an empty list instead of failing; items
        // that are not MyOrderEntity are skipped, so only real orders are compared.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof MyOrderEntity) {
                ids.add(((MyOrderEntity) rows.getItem(i)).getOrderId());
            }
        }
        return ids;
    }

    /** Waits until the page lists exactly these orders, in this order. */
    private void assertOrders(MyOrdersFragment page, String... expected) {
        List<String> want = Arrays.asList(expected);
        try {
            // Polls for up to 5000 ms because the lists load asynchronously. The match is
            // order-sensitive, so [A, B] does not satisfy an expected [B, A]. With no ids given,
            // it waits until the page is empty.
            standIn.await(() -> want.equals(orderIds(page)), 5000);
        } catch (AssertionError e) {
            // On a timeout, the await's AssertionError is swallowed and the comparison is repeated
            // with assertEquals, so the failure message shows both lists.
            assertEquals(want, orderIds(page));
        }
    }

    private static int position(MyOrdersFragment page, String orderId) {
        ListView rows = list(page);
        // Indexes the ListView rather than the adapter, so the position found can go straight to
        // performItemClick and getView. A missing id ends the test with an AssertionError.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof MyOrderEntity && orderId.equals(((MyOrderEntity) item).getOrderId())) {
                return i;
            }
        }
        throw new AssertionError("no row " + orderId);
    }

    /** The row of the order, as the list draws it (its buttons act as on screen). */
    private static View row(MyOrdersFragment page, String orderId) {
        ListView rows = list(page);
        // A null convertView makes the adapter inflate a fresh row from current data instead of
        // reusing one on screen; its click listeners are the ones the list would attach.
        return rows.getAdapter().getView(position(page, orderId), null, rows);
    }

    private static TextView action(MyOrdersFragment page, String orderId) {
        // One button id serves every state of an order; its label tells which action a click on it
        // performs, which the tests assert before clicking.
        return (TextView) row(page, orderId).findViewById(R.id.btnCompleteService);
    }

    /** Taps the row: the order's detail page opens. */
    private WebViewActivity openDetail(MyOrdersActivity screen, MyOrdersFragment page, String orderId) {
        ListView rows = list(page);
        int at = position(page, orderId);
        // No row view is drawn, hence the null view; the item id is the one the adapter reports
        // for that position.
        rows.performItemClick(null, at, rows.getItemIdAtPosition(at));
        return (WebViewActivity) app.next(screen);
    }

    private static BaseJsObject bridge(Activity page) {
        WebView view = (WebView) page.findViewById(R.id.webview);
        // Robolectric's shadow returns the object the activity registered under JS_INTERFACE_NAME,
        // so tests can call the methods a page's script would call.
        return (BaseJsObject) shadowOf(view).getJavascriptInterface(JunHuaWebView.JS_INTERFACE_NAME);
    }

    private State.RepairOrder order(String orderId) {
        // Reads the server-side state directly; the first order with that id is returned.
        for (State.RepairOrder o : standIn.state().orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /** The intent of the screen the activity started last, without consuming it. */
    private static Intent started(Activity from) {
        // Peeking leaves the intent in the queue, so a later lookup of the started screen still
        // finds it. The returned intent is also what receiveResult needs later to answer that very
        // request.
        return shadowOf(from).peekNextStartedActivity();
    }

    @Test
    public void listShowsTheOperatorsOrdersOfTheChosenTabTypeAndDay() {
        MyOrdersActivity orders = openMyOrders();
        // Tab 1 holds the to-do orders and tab 2 the handled ones; tab 0 lists both groups, to-do
        // first.
        assertOrders(tab(orders, 0), "CC240004", "PR240006", "HR240002", "CC240008", "HR240007", "HR240005");
        assertOrders(tab(orders, 1), "CC240004", "PR240006", "HR240002", "CC240008");
        assertOrders(tab(orders, 2), "HR240007", "HR240005");

        chooseType(orders, R.id.select_public_repair);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.my_orders_viewPager);
        assertEquals("处理中", pager.getAdapter().getPageTitle(1));
        // With the public-repair type chosen, the to-do tab keeps only the PR order, and its title
        // is the one checked just above.
        assertOrders(tab(orders, 1), "PR240006");

        String today = LocalDate.now().toString();
        // The lock guards the shared state against the server thread reading it while the field
        // changes.
        synchronized (standIn.state()) {
            // The time is written as start~end, with a date and a time on each side. Moving
            // HR240002 to today makes it the only to-do order the today box keeps.
            order("HR240002").serviceTime = today + " 09:00~" + today + " 11:00";
        }
        // Choosing all types again brings back the full to-do list before the day boxes are tried.
        chooseType(orders, R.id.select_all);
        MyOrdersFragment toDo = tab(orders, 1);
        assertOrders(toDo, "CC240004", "PR240006", "HR240002", "CC240008");
        toDo.getView().findViewById(R.id.cb_today).performClick();
        assertOrders(toDo, "HR240002");
        toDo.getView().findViewById(R.id.cb_tomorrow).performClick();
        // With the tomorrow box clicked as well, no order is left.
        assertOrders(toDo);
    }

    /** Opens the type popup and taps one of its options. */
    private static void chooseType(MyOrdersActivity screen, int option) {
        screen.findViewById(R.id.select_btn).performClick();
        // The type options live in a PopupWindow outside the activity's view tree, so they are
        // found through the latest popup Robolectric recorded.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(option).performClick();
    }

    @Test
    public void finishingAndCancellingMoveOrdersToTheHandledTab() throws IOException {
        MyOrdersActivity orders = openMyOrders();
        MyOrdersFragment toDo = tab(orders, 1);
        assertOrders(toDo, "CC240004", "PR240006", "HR240002", "CC240008");
        assertEquals("维修完成", action(toDo, "HR240002").getText().toString());
        // Finishing a home repair takes it off the to-do list and records REPAIR_COMPLETED on the
        // server.
        action(toDo, "HR240002").performClick();
        assertOrders(toDo, "CC240004", "PR240006", "CC240008");
        assertEquals("REPAIR_COMPLETED", order("HR240002").status);

        // The complaint's detail page cancels it with its own request, then tells the app.
        WebViewActivity page = openDetail(orders, toDo, "CC240004");
        BaseJsObject js = bridge(page);
        // The cancel goes straight to the server, as the page's script would send it, with the
        // client token the bridge gives scripts passed as login.
        assertEquals("{\"result\":\"ok\"}", pagePost("/imapi/homeRepair/cancelOrder",
                "repairId=9004&repairType=COMMUNITY_COMPLAINT&login=" + js.getClientToken()));
        // Only this bridge call tells the app: the detail page finishes and the lists reload.
        js.jumpOtherPage("CANCEL_ORDER_SUCCESS", "CC240004");
        assertTrue(page.isFinishing());
        assertOrders(toDo, "PR240006", "CC240008");
        MyOrdersFragment handled = tab(orders, 2);
        // The two orders just handled head the handled tab, ahead of the two that were there
        // before.
        assertOrders(handled, "CC240004", "HR240002", "HR240007", "HR240005");
        assertEquals("已取消", ((TextView) row(handled, "CC240004").findViewById(R.id.compete_order_item_status)).getText());
        // A finished home repair on the handled tab now offers collecting the fee, the state the
        // cash test starts from.
        assertEquals("去收款", action(handled, "HR240002").getText().toString());
    }

    /** A form POST to the stand-in as an H5 page's own script sends it; the answer's body. */
    private static String pagePost(String path, String form) throws IOException {
        // Talks to the rule's HTTP server with a plain HttpURLConnection, bypassing the app's
        // client; setDoOutput(true) turns the request into a POST.
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + StandInRule.server().address() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Closing the stream completes the request body before the answer is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The delimiter \A, the start of input, makes Scanner return the whole body as one token.
        // An empty body gives no token, hence the empty string. An error status makes
        // getInputStream throw IOException, which fails the test.
        Scanner body = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A");
        return body.hasNext() ? body.next() : "";
    }

    @Test
    public void acceptanceCheckOfAPublicRepairWaitsForTheOwner() {
        MyOrdersActivity orders = openMyOrders();
        MyOrdersFragment toDo = tab(orders, 1);
        assertOrders(toDo, "CC240004", "PR240006", "HR240002", "CC240008");
        assertEquals("申请验收", action(toDo, "PR240006").getText().toString());
        action(toDo, "PR240006").performClick();
        // Captured before app.next, so the result can later be routed back to this request.
        Intent asked = started(orders);
        ApplyCheckActivity check = (ApplyCheckActivity) app.next(orders);
        ((EditText) check.findViewById(R.id.apply_check_content)).setText("路灯已更换，请业主验收");
        // Remembering the last dialog lets the wait tell the new confirmation apart from one shown
        // earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        check.findViewById(R.id.log_submit).performClick();
        standIn.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The check screen closes only once the server has answered, so status and remark can be
        // asserted right after.
        standIn.await(check::isFinishing);
        assertEquals("WAITFORCHECK", order("PR240006").status);
        assertEquals("路灯已更换，请业主验收", order("PR240006").checkRemark);

        // Answers the original request with RESULT_OK, as closing the check screen would, and only
        // then is the list checked for PR240006 being gone.
        shadowOf(orders).receiveResult(asked, Activity.RESULT_OK, null);
        assertOrders(toDo, "CC240004", "HR240002", "CC240008");

        // a complaint in hand asks for acceptance the same way
        action(toDo, "CC240008").performClick();
        check = (ApplyCheckActivity) app.next(orders);
        ((EditText) check.findViewById(R.id.apply_check_content)).setText("已清理完毕");
        // No confirmation dialog is answered here; the test waits on the server state alone.
        check.findViewById(R.id.log_submit).performClick();
        standIn.await(() -> "WAITFORCHECK".equals(order("CC240008").status));
        assertEquals("已清理完毕", order("CC240008").checkRemark);
    }

    @Test
    public void workLogWithAPhotoIsKeptWithTheOrder() throws IOException {
        // Set before any screen opens, so the log screen's photo step sees external storage as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyOrdersActivity orders = openMyOrders();
        MyOrdersFragment toDo = tab(orders, 1);
        assertOrders(toDo, "CC240004", "PR240006", "HR240002", "CC240008");
        WebViewActivity page = openDetail(orders, toDo, "HR240002");
        // addLog is the call a detail page's script makes. The idle lets the log screen's start
        // run before app.next looks for it.
        bridge(page).addLog("HR240002");
        standIn.idleFor(100);
        NewLogActivity log = (NewLogActivity) app.next(page);
        ((EditText) log.findViewById(R.id.log_content)).setText("已更换门锁，待业主确认");

        GridView photos = (GridView) log.findViewById(R.id.upload_imgGridView);
        // With no photo yet, position 0 of the grid is the add-photo tile. Its chooser's item 1 is
        // the camera, as the action check below confirms.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_image_imageView).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = started(log);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT carries the file Uri the app expects the camera to fill. No camera runs, so
        // the test makes the directory and writes a 64x48 JPEG there itself.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        // The camera's OK result tells the log screen the photo file is ready.
        shadowOf(log).receiveResult(camera, Activity.RESULT_OK, null);

        log.findViewById(R.id.log_submit).performClick();
        standIn.await(log::isFinishing);
        assertEquals("添加日志成功", ShadowToast.getTextOfLatestToast());
        List<State.OrderLog> logs = order("HR240002").logs;
        // Exactly one log is stored, with the typed content, the logged-in operator as author and
        // one non-empty .jpg photo.
        assertEquals(1, logs.size());
        assertEquals("已更换门锁，待业主确认", logs.get(0).content);
        assertEquals("王建国", logs.get(0).author);
        assertEquals(1, logs.get(0).photos.size());
        assertTrue(logs.get(0).photos.get(0).fileName.endsWith(".jpg"));
        assertTrue(logs.get(0).photos.get(0).data.length > 0);
    }

    @Test
    public void cashFeeSettlesTheOrderAndQrOpensThePayPageUnpaid() {
        MyOrdersActivity orders = openMyOrders();
        MyOrdersFragment handled = tab(orders, 2);
        assertOrders(handled, "HR240007", "HR240005");
        assertEquals("去收款", action(handled, "HR240007").getText().toString());

        action(handled, "HR240007").performClick();
        RepairPayActivity pay = (RepairPayActivity) app.next(orders);
        ((EditText) pay.findViewById(R.id.pay_total_amount_et)).setText("35.5");
        // pay_type1 is the QR route: the pay screen finishes and the QR page loads the H5 pay
        // page, with order, pay code and the typed amount in the URL.
        pay.findViewById(R.id.pay_type1_lin).performClick();
        pay.findViewById(R.id.pay_ok_btn).performClick();
        PayQRActivity qr = (PayQRActivity) app.next(pay);
        assertTrue(pay.isFinishing());
        String url = shadowOf((WebView) qr.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + StandInRule.server().address() + "/imapi/h5/index.html?login="));
        assertTrue(url, url.contains("&orderId=HR240007&payCode=WEIXIN_NATIVE_PAY&summoney=35.5&serviceName=维修收费#!/payQrcode"));
        assertEquals("REPAIR_COMPLETED", order("HR240007").status);
        // Opening the QR page settles nothing: the status stays REPAIR_COMPLETED and no fee is
        // stored.
        assertNull(order("HR240007").fee);

        action(handled, "HR240007").performClick();
        // Kept to answer this second collection request once cash is taken.
        Intent asked = started(orders);
        RepairPayActivity cash = (RepairPayActivity) app.next(orders);
        ((EditText) cash.findViewById(R.id.pay_total_amount_et)).setText("35.5");
        // pay_type3 is cash, which the server settles at once: COMPLETED, fee "35.5" stored as
        // typed, and type CASH.
        cash.findViewById(R.id.pay_type3_lin).performClick();
        cash.findViewById(R.id.pay_ok_btn).performClick();
        standIn.await(cash::isFinishing);
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());
        assertEquals("COMPLETED", order("HR240007").status);
        assertEquals("35.5", order("HR240007").fee);
        assertEquals("CASH", order("HR240007").feeType);

        shadowOf(orders).receiveResult(asked, Activity.RESULT_OK, null);
        // Once the result reaches the list, the row's action button is gone and the status shows
        // the order done.
        standIn.await(() -> action(handled, "HR240007").getVisibility() == View.GONE);
        assertEquals("订单完成", ((TextView) row(handled, "HR240007").findViewById(R.id.compete_order_item_status)).getText());
    }

    @Test
    public void feeOfASettledOrderIsRefusedAndAWaivedOneSettles() {
        MyOrdersActivity orders = openMyOrders();
        MyOrdersFragment handled = tab(orders, 2);
        assertOrders(handled, "HR240007", "HR240005");
        WebViewActivity page = openDetail(orders, handled, "HR240005");
        // HR240005 is already settled, so this collection must be refused.
        bridge(page).repairPay("HR240005");
        standIn.idleFor(100);
        RepairPayActivity pay = (RepairPayActivity) app.next(page);
        pay.findViewById(R.id.pay_type_free_lin).performClick();
        pay.findViewById(R.id.pay_ok_btn).performClick();
        // The button stays disabled while the request is pending, is enabled again after the
        // refusal, and the screen stays open.
        assertFalse(pay.findViewById(R.id.pay_ok_btn).isEnabled()); // until the server answers
        standIn.await(() -> "订单已完成，不能收款".equals(ShadowToast.getTextOfLatestToast()));
        // showedToast searches every toast shown so far, so no completion toast appeared at any
        // point.
        assertFalse(ShadowToast.showedToast("订单完成"));
        assertTrue(pay.findViewById(R.id.pay_ok_btn).isEnabled());
        assertFalse(pay.isFinishing());
        assertNull(order("HR240005").fee);

        page = openDetail(orders, handled, "HR240007");
        bridge(page).repairPay("HR240007");
        standIn.idleFor(100);
        RepairPayActivity free = (RepairPayActivity) app.next(page);
        free.findViewById(R.id.pay_type_free_lin).performClick();
        free.findViewById(R.id.pay_ok_btn).performClick();
        standIn.await(free::isFinishing);
        assertEquals("COMPLETED", order("HR240007").status);
        // A waived fee settles HR240007 with fee "0" and type FREE.
        assertEquals("0", order("HR240007").fee);
        assertEquals("FREE", order("HR240007").feeType);
    }
}
