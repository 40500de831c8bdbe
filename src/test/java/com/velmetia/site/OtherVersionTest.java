/*
 * Starts several screens directly with Robolectric.buildActivity after logging in, instead of
 * reaching them from the home screen, and checks what each one submits to the server state the
 * StandInRule holds. The screens cover a visitor check-in, face-to-face collection by pay code,
 * grabbing an order, a water-card order and a booked order. Wheel pickers are confirmed through
 * the latest dialog, and phone numbers arrive as the EventBus event a phone search screen posts.
 * Several stored fields are joined into one string and compared at once, so a mismatch shows them
 * all.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.CompeteOrderActivity;
import com.velmetia.site.activity.CreateBuyOrderActivity;
import com.velmetia.site.activity.F2FGatheringActivity;
import com.velmetia.site.activity.NewOrderActivity;
import com.velmetia.site.activity.PaymentGatheringActivity;
import com.velmetia.site.activity.PhoneSearchInputActivity;
import com.velmetia.site.activity.VisitorCheckInActivityV2;
import com.velmetia.site.util.DialogUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import de.greenrobot.event.EventBus;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens of other versions that nothing of this version starts: started directly, their own actions. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
    /**
     * A fresh rule per test; it must stay declared before app, which is built from it.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    private <T extends Activity> T start(Class<T> screen) {
        app.logIn("13800000001", "abc12345");
        // Logs in before building, so the screen finds a session. setup() runs create, start and
        // resume, and the idle lets the screen's first requests finish.
        T started = Robolectric.buildActivity(screen).setup().get();
        standIn.idleFor(300);
        return started;
    }

    private void confirmWheel() {
        // Confirms the wheel in the dialog opened last; the idle lets whatever the choice triggers
        // run before the next step.
        ShadowDialog.getLatestDialog().findViewById(R.id.util_dialog_wheel_ok).performClick();
        standIn.idleFor(300);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void visitorCheckInV2TakesTheOwnerTheHouseSearchReturns() {
        VisitorCheckInActivityV2 form = start(VisitorCheckInActivityV2.class);
        form.findViewById(R.id.et_interviewed_address).performClick();
        confirmWheel();
        Activity search = app.next(form);
        ((EditText) search.findViewById(R.id.search_service_searchKeywordsTxt)).setText("翠湖苑3幢");
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.search_service_resultListView)).getRefreshableView();
        // The wait holds until more than two results are listed before one is picked.
        standIn.await(() -> found.getAdapter().getCount() > 2);
        found.performItemClick(null, 1, 0);
        // The search screen's answer is delivered by hand: its result intent goes to the request
        // the form started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(search).getResultIntent());
        assertEquals("翠湖苑3幢1单元502", text(form, R.id.et_interviewed_address));

        ((EditText) form.findViewById(R.id.et_visitor_name)).setText("访客甲");
        ((EditText) form.findViewById(R.id.et_visitor_phone)).setText("13700000077");
        form.findViewById(R.id.btn_check_in).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.await(form::isFinishing);
        // The newest visit is the last one in the list.
        State.Visit visit = standIn.state().visits.get(standIn.state().visits.size() - 1);
        assertEquals("H0102 陈芳 13700000001 访客甲", visit.houseId + " " + visit.ownerName + " " + visit.ownerPhone + " " + visit.visitorName);
    }

    @Test
    public void aPayCodeIsCollectedFaceToFaceOnceAndLeavesTheDoorstepCollectionList() {
        F2FGatheringActivity f2f = start(F2FGatheringActivity.class);
        ((EditText) f2f.findViewById(R.id.f2f_gathering_f2fPayCodeTxt)).setText("SO24030903");
        f2f.findViewById(R.id.f2f_gathering_validatePayCodeBtn).performClick();
        // Validation reveals the action layout only for a collectable order; the wait covers the
        // server round trip.
        standIn.await(() -> f2f.findViewById(R.id.f2f_gathering_actionLayout).getVisibility() == View.VISIBLE);
        ((EditText) f2f.findViewById(R.id.f2f_gathering_remarksTxt)).setText("现金");
        f2f.findViewById(R.id.f2f_gathering_getMoneyBtn).performClick();
        standIn.await(() -> "收款成功".equals(ShadowToast.getTextOfLatestToast()));
        State.DoorstepOrder order = standIn.state().doorstepOrders.get(2);
        // Collecting records MERCHANT_RECEIVE, the typed remark and the collector on the order
        // read at index 2 of the state list.
        assertEquals("MERCHANT_RECEIVE 现金 R1001", order.status + " " + order.afterSalesRemark + " " + order.receivedBy);

        ((EditText) f2f.findViewById(R.id.f2f_gathering_f2fPayCodeTxt)).setText("SO24030903");
        f2f.findViewById(R.id.f2f_gathering_validatePayCodeBtn).performClick();
        standIn.await(() -> "该订单无需收款".equals(ShadowToast.getTextOfLatestToast()));
        // The same code is refused the second time and the action layout stays hidden.
        assertEquals(View.GONE, f2f.findViewById(R.id.f2f_gathering_actionLayout).getVisibility());
        PaymentGatheringActivity receipts = Robolectric.buildActivity(PaymentGatheringActivity.class).setup().get();
        // The doorstep collection list then counts one order.
        standIn.await(() -> "1".equals(text(receipts, R.id.service_list_countTxt)));
    }

    @Test
    public void aGrabbedOrderIsTakenOnlyWhenTheServerSaysSo() {
        CompeteOrderActivity grab = start(CompeteOrderActivity.class);
        ViewPager pager = (ViewPager) grab.findViewById(R.id.compete_order_viewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.compete_order_list_listView)).getRefreshableView();
        // The list wraps its adapter with headers or footers, so the wrapped adapter is used for
        // counts and row views.
        ListAdapter orders = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        standIn.await(() -> orders.getCount() == 1);
        State.RepairOrder order = standIn.state().orders.get(0);
        for (String holder : new String[] {"R1002", null}) { // taken by another meanwhile, then free again
            // The shared state is changed directly before each tap: R1002 as holder makes the
            // server refuse the grab, and null lets it accept.
            order.responserId = holder;
            // Reset so that showedToast sees only the toasts of this round.
            ShadowToast.reset();
            orders.getView(0, null, list).findViewById(R.id.btnReceiveOrder).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            standIn.idleFor(300);
            // Each round shows exactly one of the two toasts, chosen by whether a holder was set.
            assertEquals(holder == null, ShadowToast.showedToast("接单成功"));
            assertEquals(holder != null, ShadowToast.showedToast("该订单已被抢"));
        }
        // After the accepted round the order belongs to R1001 and is PROCESSING.
        assertEquals("R1001 PROCESSING", order.responserId + " " + order.status);
    }

    @Test
    public void waterCardsChosenByCountAreOrderedAtTheirLatestCount() {
        CreateBuyOrderActivity buy = start(CreateBuyOrderActivity.class);
        buy.findViewById(R.id.buy_order_address).performClick();
        confirmWheel();
        ListView cards = ((PullToRefreshListView) buy.findViewById(R.id.buy_order_list_view)).getRefreshableView();
        // Two of the adapter's rows are not cards, so count minus two gives the cards on sale.
        assertEquals(2, cards.getAdapter().getCount() - 2); // the deleted card is not on sale
        View other = cards.getAdapter().getView(2, null, cards); // the second card's row
        other.findViewById(R.id.order_add).performClick();
        other.findViewById(R.id.order_add).performClick();
        other.findViewById(R.id.order_minus).performClick();
        // Two adds then two minuses bring this card back to zero, which the stored order confirms
        // by leaving it out.
        other.findViewById(R.id.order_minus).performClick(); // back to none: not ordered
        View card = cards.getChildAt(1);
        // The other card is pressed through the row the list has drawn at child 1.
        card.findViewById(R.id.order_add).performClick();
        card.findViewById(R.id.order_add).performClick();
        // No phone search screen is opened; the number arrives as the event that screen would
        // post.
        EventBus.getDefault().post(new PhoneSearchInputActivity.SelectPhoneCandidateEvent("13700000055"));
        ((EditText) buy.findViewById(R.id.buy_order_room_number)).setText("1-101");
        buy.findViewById(R.id.settle_button).performClick();
        standIn.await(() -> !standIn.state().waterCardOrders.isEmpty());
        State.WaterCardOrder order = standIn.state().waterCardOrders.get(0);
        // Only WK01 is ordered, at count 2, for a total of 360.00.
        assertEquals(Collections.singletonMap("WK01", 2), order.cards);
        assertEquals("360.00 C001 13700000055", order.totalPrice + " " + order.communityId + " " + order.mobile);
    }

    @Test
    public void aNewOrderBookedForAResidentBecomesACommonOrderToBeTaken() {
        NewOrderActivity form = start(NewOrderActivity.class);
        form.findViewById(R.id.order_address).performClick();
        confirmWheel();
        form.findViewById(R.id.order_book_time).performClick();
        standIn.idleFor(300);
        confirmWheel();
        form.findViewById(R.id.order_type).performClick();
        standIn.idleFor(300);
        // wheelview1 is a static field of DialogUtil. Turning it and then cancelling must leave
        // the type as it was, so reopening and confirming takes the type shown by default.
        DialogUtil.wheelview1.setCurrentItem(1); // another type looked at, then cancelled
        ShadowDialog.getLatestDialog().findViewById(R.id.util_dialog_wheel_cancel).performClick();
        form.findViewById(R.id.order_type).performClick();
        standIn.idleFor(300);
        confirmWheel();
        assertEquals("家政保洁-日常保洁2小时", text(form, R.id.order_type));
        EventBus.getDefault().post(new PhoneSearchInputActivity.SelectPhoneCandidateEvent("13700000055"));
        ((EditText) form.findViewById(R.id.order_room_number)).setText("6幢1-101");
        form.findViewById(R.id.order_ensure).performClick();
        standIn.await(form::isFinishing);
        State.CommonOrder order = standIn.state().commonOrders.get(standIn.state().commonOrders.size() - 1);
        assertEquals("INIT 翠湖苑6幢1-101 13700000055 日常保洁2小时",
                order.status + " " + order.customerAddr + " " + order.customerPhone + " " + order.serviceCategoryName);
        // The shown booking time ends with the stored start and end joined by a dash, whichever
        // slot the wheel offered.
        assertTrue(text(form, R.id.order_book_time).endsWith(order.bookingTimeStart + "-" + order.bookingTimeEnd));
    }

    @Test
    public void withNoBookingSlotsLeftTheTimePickerOnlySaysSoEachTime() {
        // Cleared before the screen opens, so it finds no booking hours at all.
        standIn.state().bookingHours.clear();
        NewOrderActivity form = start(NewOrderActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        for (int opened = 1; opened <= 2; opened++) {
            ShadowToast.reset();
            form.findViewById(R.id.order_book_time).performClick();
            standIn.idleFor(300);
            // The latest dialog is still the one from before, so no empty picker was opened.
            assertSame(before, ShadowDialog.getLatestDialog()); // no picker of nothing
            // Two rounds show that the message repeats and no picker appears on a later tap
            // either.
            standIn.await(() -> "已超过站点服务时间，营业时间为09:00到15:00".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
