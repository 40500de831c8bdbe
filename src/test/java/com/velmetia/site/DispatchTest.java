/*
 * Runs the order dispatch flows through the real screens. Each test starts with a new login and
 * opens the dispatch tile through AppDriver, then taps rows, buttons, choosers and dialogs the way
 * a user would. At the end it reads the orders, material uses and stock from the state held by the
 * StandInRule. The app finishes its work asynchronously, so each step that depends on loaded data
 * waits with standIn.await, or with standIn.idleFor where a dialog or screen is expected. The
 * helpers find rows in the ViewPager's list fragments, hand chooser results back with Robolectric
 * shadows, and call the order page's JavaScript bridge directly.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.entity.MyOrderEntity;
import com.velmetia.site.view.BaseJsObject;
import com.velmetia.site.view.JunHuaWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dispatch, cancel and transfer of repair and complaint orders, and the materials used on them. */
@RunWith(RobolectricTestRunner.class)
public class DispatchTest {
    /**
     * These are page indices of the dispatch screen's ViewPager, passed through tab and page to
     * the adapter's getItem.
     */
    private static final int ALL = 0, WAITING = 1;
    @Rule
    public StandInRule standIn = new StandInRule();
    /**
     * Field initializers run in order, so standIn is set before the driver gets it. Declaring the
     * driver first would pass it null.
     */
    private final AppDriver driver = new AppDriver(standIn);

    @Test
    public void dispatchingToADepartmentWorkerAndDayMovesTheOrderOutOfTheToDispatchTab() {
        Activity orders = dispatchScreen();
        Activity dispatch = rowButton(orders, "HR240001", R.id.btnCompleteService);
        dispatch.findViewById(R.id.ll_chose_department).performClick();
        choose(dispatch, "工程部");
        dispatch.findViewById(R.id.ll_chose_worker).performClick();
        choose(dispatch, "张伟");
        dispatch.findViewById(R.id.ll_chose_time4).performClick();
        // Confirms the time selector dialog with its initial choice, which the next assert expects
        // to be today's date.
        ShadowDialog.getLatestDialog().findViewById(R.id.time_selector_erne_ok).performClick();
        // The expected date is formatted the same way the field shows it, so the test is not tied
        // to a fixed day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, text(dispatch, R.id.tv_time4));

        dispatch.findViewById(R.id.log_submit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.await(dispatch::isFinishing);
        State.RepairOrder order = order("HR240001");
        // The three fields are joined into one string, so a single failure message shows them all.
        assertEquals("R1004 PROCESSING " + today + " 14:00~" + today + " 16:00",
                order.responserId + " " + order.status + " " + order.serviceTime);
        refreshedWithout(orders, "HR240001");
    }

    @Test
    public void dispatchWithoutAWorkerIsRefusedAndANewDepartmentDropsTheWorker() {
        Activity dispatch = rowButton(dispatchScreen(), "CC240004", R.id.btnCompleteService);
        dispatch.findViewById(R.id.log_submit).performClick();
        // Robolectric records the latest toast, so its text shows which check refused the submit.
        assertEquals("请选择师傅", ShadowToast.getTextOfLatestToast());
        dispatch.findViewById(R.id.ll_chose_worker).performClick();
        choose(dispatch, "张伟");
        dispatch.findViewById(R.id.ll_chose_department).performClick();
        choose(dispatch, "秩序部");
        assertEquals("", text(dispatch, R.id.tv_worker));
        dispatch.findViewById(R.id.log_submit).performClick();
        assertEquals("请选择师傅", ShadowToast.getTextOfLatestToast());
        assertFalse(dispatch.isFinishing());
        assertEquals("WAIT_FOR_PROCESS", order("CC240004").status);
    }

    @Test
    public void cancellingWithAReasonRemovesTheOrder() {
        Activity orders = dispatchScreen();
        Activity cancel = rowButton(orders, "PR240003", R.id.btnCancelTakenOrder);
        cancel.findViewById(R.id.log_submit).performClick();
        assertEquals("请填写取消原因", ShadowToast.getTextOfLatestToast());
        ((EditText) cancel.findViewById(R.id.apply_check_content)).setText("业主已自行修好");
        cancel.findViewById(R.id.log_submit).performClick();
        // The status changes asynchronously, so the reason is read only after the wait.
        standIn.await(() -> "CANCEL".equals(order("PR240003").status));
        assertEquals("业主已自行修好", order("PR240003").cancelReason);
        // Lets pending work run, so the latest dialog is the one shown after the cancel.
        standIn.idleFor(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.await(cancel::isFinishing);
        refreshedWithout(orders, "PR240003");
    }

    @Test
    public void transferFromTheOrderPageGoesToTheChosenStaffMember() {
        Activity page = orderPage("HR240002");
        bridge(page).commonTransferOrder("9002", "home");
        standIn.idleFor(100);
        Activity team = tapRow(driver.next(page), R.id.property_team_list_listView, "工程部");
        Activity transfer = tapRow(team, R.id.property_team_staffListView, "刘洋");
        ((EditText) transfer.findViewById(R.id.transfer_remark_et)).setText("需要木工处理");
        transfer.findViewById(R.id.transfer_submit_btn).performClick();
        standIn.await(transfer::isFinishing);
        State.RepairOrder order = order("HR240002");
        assertEquals("R1005 true 需要木工处理", order.responserId + " " + order.hasForward + " " + order.forwardRemark);
    }

    /**
     * Two taps on 生料带 and one chosen spec of PPR水管 give 2 + 1 = 3 on the counter. The submit has
     * to record one use per material, in that order with the count and remark, and lower the
     * stock.
     */
    @Test
    public void registeringTwoMaterialsRecordsThemOnTheOrderAndTakesThemFromStock() {
        Activity register = materialScreen("HR240002");
        RecyclerView materials = (RecyclerView) register.findViewById(R.id.order_material_register_layout_material_list);
        tapMaterial(materials, "生料带");
        tapMaterial(materials, "生料带");
        tapMaterial(materials, "PPR水管");
        // Tapping a material that has specs opens a dialog, and the spec is picked from that
        // dialog's own list.
        Dialog specs = ShadowDialog.getLatestDialog();
        tapMaterial((RecyclerView) specs.findViewById(R.id.order_material_register_dialog_list_list), "PPR水管-20mm");
        specs.findViewById(R.id.order_material_register_dialog_list_confirm).performClick();
        assertEquals("3", text(register, R.id.order_material_register_layout_count));

        register.findViewById(R.id.order_material_register_layout_accomplish).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.order_material_register_dialog_remark_content)).setText("更换进水管");
        remark.findViewById(R.id.order_material_register_dialog_remark_confirm).performClick();
        standIn.await(register::isFinishing);
        List<String> used = new ArrayList<String>();
        // Uses are read in the order the state lists them, which the list assert depends on.
        for (State.MaterialUse use : standIn.state().materialUses) {
            used.add(use.orderId + " " + use.materialNamePartDesc + " x" + use.useNum + " " + use.remark);
        }
        assertEquals(Arrays.asList("HR240002 生料带 x2 更换进水管", "HR240002 PPR水管-20mm x1 更换进水管"), used);
        assertEquals("58 39", stock("M120") + " " + stock("M111"));
    }

    @Test
    public void moreMaterialThanTheStoreHoldsIsRefusedAndNothingIsRecorded() {
        Activity register = materialScreen("HR240002");
        RecyclerView materials = (RecyclerView) register.findViewById(R.id.order_material_register_layout_material_list);
        tapMaterial(materials, "绝缘胶布");
        tapMaterial(materials, "绝缘胶布");
        register.findViewById(R.id.order_material_register_layout_accomplish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.order_material_register_dialog_remark_confirm).performClick();
        standIn.await(() -> "提交数据失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertTrue(standIn.state().materialUses.isEmpty());
        assertEquals(1, stock("M230"));
    }

    // ---- helpers ----

    private Activity dispatchScreen() {
        return driver.openTile(driver.logIn("13800000001", "abc12345"), "orderDispatch");
    }

    /** The list of a tab of the dispatch screen, once its first page is there. */
    private ListView tab(Activity orders, int index) {
        // The ListView inside the pull-to-refresh wrapper is the one whose adapter holds the order
        // rows.
        ListView list = ((PullToRefreshListView) page(orders, index).getView().findViewById(R.id.my_order_list_listView))
                .getRefreshableView();
        // rowOf skips items that are not MyOrderEntity, so the list can hold rows other than
        // orders. The wait asks for more than two rows, not just any row.
        standIn.await(() -> list.getAdapter().getCount() > 2);
        return list;
    }

    private static android.support.v4.app.Fragment page(Activity orders, int index) {
        // The adapter's getItem has to return the fragment the pager is showing, because its
        // getView() is read right after.
        return ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.my_orders_viewPager)).getAdapter()).getItem(index);
    }

    /** The position of the order's row in a list, -1 when it isn't there. */
    private static int rowOf(ListView list, String orderId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MyOrderEntity && orderId.equals(((MyOrderEntity) item).getOrderId())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a button of the order's row in the waiting tab and returns the screen it opens. */
    private Activity rowButton(Activity orders, String orderId, int button) {
        ListView list = tab(orders, WAITING);
        // The row is built through the adapter with no recycled view, which binds the button's
        // click listener without the row being laid out on screen.
        list.getAdapter().getView(rowOf(list, orderId), null, list).findViewById(button).performClick();
        return driver.next(orders);
    }

    /** Pulls the waiting tab down, as a user refreshes it, until the order is gone from it. */
    @SuppressWarnings("unchecked")
    private void refreshedWithout(Activity orders, String orderId) {
        PullToRefreshListView list = (PullToRefreshListView) page(orders, WAITING).getView().findViewById(R.id.my_order_list_listView);
        ((PullToRefreshBase.OnRefreshListener<ListView>) page(orders, WAITING)).onRefresh(list);
        // The refresh reloads asynchronously, so the wait ends only once rowOf reports -1 for the
        // order.
        standIn.await(() -> rowOf(list.getRefreshableView(), orderId) < 0);
    }

    /** The order's detail page, opened from its row in the dispatch screen's first tab. */
    private Activity orderPage(String orderId) {
        Activity orders = dispatchScreen();
        ListView list = tab(orders, ALL);
        int at = rowOf(list, orderId);
        // The position doubles as the item id in the click.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        return driver.next(orders);
    }

    /** The page's JS bridge asks for the material register of the order; its tree is shown. */
    private Activity materialScreen(String orderId) {
        Activity page = orderPage(orderId);
        // Calls the bridge as the page's script would, with the order id and two empty strings.
        // The screen it starts is picked up by driver.next.
        bridge(page).orderAddMaterial(orderId, "", "");
        Activity register = driver.next(page);
        RecyclerView materials = (RecyclerView) register.findViewById(R.id.order_material_register_layout_material_list);
        // The material tree loads asynchronously, and tapMaterial needs rows to be present.
        standIn.await(() -> materials.getAdapter().getItemCount() > 0);
        return register;
    }

    /** The JS bridge that the page's scripts call. */
    private static BaseJsObject bridge(Activity page) {
        // Finds the page's web view depth-first under the decor view, then reads the object
        // registered under JS_INTERFACE_NAME through its shadow.
        return (BaseJsObject) shadowOf(find(page.getWindow().getDecorView(), JunHuaWebView.class))
                .getJavascriptInterface(JunHuaWebView.JS_INTERFACE_NAME);
    }

    /** In the department or worker chooser the screen opened: taps the row named, then 完成; the result goes back. */
    private void choose(Activity from, String name) {
        Activity chooser = driver.next(from);
        ListView list = (ListView) chooser.findViewById(R.id.listview);
        // The chooser sets its adapter only after its data loads, so tapping before that would
        // find no rows.
        standIn.await(() -> list.getAdapter() != null);
        tap(list, name);
        chooser.findViewById(R.id.right_tv).performClick();
        assertTrue(chooser.isFinishing());
        // Robolectric does not deliver activity results by itself. receiveResult hands the
        // chooser's result code and intent to the caller's onActivityResult, matched by the intent
        // that started the chooser.
        shadowOf(from).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Waits for the screen's pull-to-refresh list, taps the row showing the text, returns the screen it opens. */
    private Activity tapRow(Activity screen, int listId, String shown) {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        standIn.await(() -> list.getAdapter().getCount() > 2);
        tap(list, shown);
        return driver.next(screen);
    }

    private static void tap(ListView list, String shown) {
        // Each row is built fresh through the adapter and matched by its first text in depth-first
        // order. The first match wins, so two rows with the same text resolve to the one above.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shown.equals(firstText(row))) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + shown);
    }

    /** Taps the add button of the material's row in a material list. */
    private void tapMaterial(RecyclerView list, String name) {
        // A RecyclerView creates view holders only once it has been measured and laid out. The
        // list is laid out at 800 by 2000 pixels on each call, so rows added since the last tap
        // also get holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition finds holders only for rows laid out within that
            // 2000-pixel height.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(firstText(row))) {
                row.findViewById(R.id.order_material_register_item_material_add).performClick();
                // Lets the click's posted work run before the next tap reads the list.
                standIn.idleFor(20);
                return;
            }
        }
        throw new AssertionError("no material " + name);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and returns the view itself when it matches, otherwise the
        // first match among its children in order. It returns null when nothing matches. For
        // example, a row holding an ImageView and then a TextView gives that TextView.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private static String firstText(View row) {
        // EditText and Button extend TextView, so they can be the first text found too.
        TextView text = find(row, TextView.class);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private State.RepairOrder order(String orderId) {
        // Reads the order from the rule's current state, so each call sees changes the app has
        // made since.
        for (State.RepairOrder o : standIn.state().orders) {
            if (o.orderId.equals(orderId)) {
                return o;
            }
        }
        // An unknown id fails the test at once rather than returning null into an assert.
        throw new AssertionError("no order " + orderId);
    }

    private int stock(String materialId) {
        // Returns the current stock count of the material with the given id.
        for (State.Material m : standIn.state().materials) {
            if (m.materialId.equals(materialId)) {
                return m.stock;
            }
        }
        throw new AssertionError("no material " + materialId);
    }
}
