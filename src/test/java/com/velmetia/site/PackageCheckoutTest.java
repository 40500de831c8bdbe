/*
 * Robolectric tests that drive the app's package sign-out, package-list, search and self-pickup
 * screens through AppDriver and check both what the screens show and the parcel records held in
 * the StandInRule's state. Each test opens a function from the entrance screen with the helpers
 * imported from PackageCheckinTest, then follows each activity a click starts with app.next.
 * Asynchronous results are waited for with standIn.await on a condition instead of being asserted
 * at once. The private helpers read list rows back as bill numbers, with disabled rows treated as
 * area headers and written as bracketed titles, so a whole list is compared in one assertion.
 */
package com.velmetia.site;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.site.activity.PackageCheckoutActivity;
import com.velmetia.site.activity.PackageDetailWebViewActivity;
import com.velmetia.site.entity.PackageListItem;
import com.velmetia.site.view.refresh.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
import static com.velmetia.site.PackageCheckinTest.takePhoto;
import static com.velmetia.site.PackageCheckinTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing packages out (with the offline queue), package lists and search, self-pickup. */
@RunWith(RobolectricTestRunner.class)
public class PackageCheckoutTest {
    /**
     * Tab indexes of the package list's pager, passed to listed as the FragmentPagerAdapter item
     * position; the signed tab is position 0.
     */
    private static final int SIGNED = 0;
    private static final int IN_STORAGE = 1;
    /**
     * The rule holds the server state and the waiting helpers, and the driver is built from it in
     * a field initializer, so JUnit's new instance per test gives each test a fresh pair.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    @Test
    public void signedPackageMovesFromStorageToSignedList() {
        Activity entrance = entrance(app);
        Activity lists = openFunction(app, entrance, "包裹列表");
        // grouped by area, newest first within one
        assertEquals(Arrays.asList("[A区货架]", "YT8003456789", "SF1001234567", "[B区货架]", "ZT7002345678"),
                listed(lists, IN_STORAGE));
        // Before signing, the bill appears only in the storage tab.
        assertFalse(listed(lists, SIGNED).contains("YT8003456789"));

        PackageCheckoutActivity checkout = (PackageCheckoutActivity) openFunction(app, entrance, "签收");
        // The sign button stays disabled until a typed bill has been looked up successfully.
        assertFalse(checkout.findViewById(R.id.pkg_checkout_checkoutBtn).isEnabled());
        typeBill(checkout, "YT8003456789");
        // The button being enabled marks the end of the lookup, so the receiver fields are read
        // only after it.
        standIn.await(() -> checkout.findViewById(R.id.pkg_checkout_checkoutBtn).isEnabled());
        assertEquals("13700000002", text(checkout, R.id.pkg_checkout_receiverPhoneTxt));
        assertEquals("", text(checkout, R.id.pkg_checkout_memberTypeTxt)); // no member
        // One photo is attached so the record can be checked to carry exactly one signature photo.
        takePhoto(checkout, R.id.pkg_checkout_imgGridView);
        checkout.findViewById(R.id.pkg_checkout_checkoutBtn).performClick();
        standIn.await(() -> ShadowToast.showedToast("签收成功！"));
        State.Parcel p = parcel(standIn, "YT8003456789");
        assertEquals("SIGNED", p.status);
        assertEquals("R1001", p.signedBy);
        assertEquals(1, p.signPhotos.size());

        // The list is opened anew instead of reusing the earlier activity, so both tabs load the
        // state after signing.
        lists = openFunction(app, entrance, "包裹列表");
        assertEquals(Arrays.asList("[A区货架]", "SF1001234567", "[B区货架]", "ZT7002345678"), listed(lists, IN_STORAGE));
        // The signed tab now shows the new bill under the same area header, ahead of a bill that
        // was signed earlier.
        assertEquals(Arrays.asList("[A区货架]", "YT8003456789", "SF1004567890"), listed(lists, SIGNED));
    }

    @Test
    public void signingABillNotInStorageShowsTheServersMessage() {
        PackageCheckoutActivity checkout = (PackageCheckoutActivity) openFunction(app, entrance(app), "签收");
        typeBill(checkout, "SF1004567890");
        // A bill that is already signed is refused, and the server's message is shown in a dialog.
        awaitDialog(standIn, "快递单SF1004567890已于2024-03-09 18:05:00签收");
        // The button stays disabled because the lookup did not succeed.
        assertFalse(checkout.findViewById(R.id.pkg_checkout_checkoutBtn).isEnabled());
    }

    @Test
    public void offlineCheckoutWaitsInTheQueueUntilSubmitted() {
        PackageCheckoutActivity checkout = (PackageCheckoutActivity) openFunction(app, entrance(app), "签收");
        typeBill(checkout, "ZT7002345678");
        standIn.await(() -> "13700000004".equals(text(checkout, R.id.pkg_checkout_receiverPhoneTxt)));
        // The offline button queues the sign-out locally instead of sending it, which is why the
        // parcel is still in storage further down.
        checkout.findViewById(R.id.pkg_checkout_offlineCheckoutBtn).performClick();
        assertEquals("成功添加到签收列表", ShadowToast.getTextOfLatestToast());
        // Queuing clears the bill field for the next package.
        assertEquals("", text(checkout, R.id.pkg_checkout_packageOrderTxt));

        // The title bar's right-hand button opens the queue of pending sign-outs.
        checkout.findViewById(R.id.right_tv).performClick();
        Activity queue = app.next(checkout);
        assertEquals("共1条数据", text(queue, R.id.pkg_recheckout_list_countMessageTxt));
        assertEquals("STORAGE", parcel(standIn, "ZT7002345678").status);

        // the task, opened offline: signed by someone else this time
        ((ListView) queue.findViewById(R.id.pkg_recheckout_list_failListView)).performItemClick(null, 0, 0);
        // Clicking a queued row reopens the sign-out screen, filled from the queued task.
        PackageCheckoutActivity offline = (PackageCheckoutActivity) app.next(queue);
        assertEquals("ZT7002345678", text(offline, R.id.pkg_checkout_packageOrderTxt));
        assertEquals("13700000004", text(offline, R.id.pkg_checkout_receiverPhoneTxt));
        // Switching to signing by someone else and saving offline again changes the queued task
        // and closes the screen.
        offline.findViewById(R.id.pkg_checkout_otherSignBtn).performClick();
        offline.findViewById(R.id.pkg_checkout_offlineCheckoutBtn).performClick();
        assertTrue(offline.isFinishing());

        // Batch submission uploads the queued tasks; the count drops to zero and the record takes
        // the sign type chosen offline.
        queue.findViewById(R.id.pkg_recheckout_list_batchCheckoutBtn).performClick();
        awaitDialog(standIn, "全部记录上传并签收成功");
        assertEquals("共0条数据", text(queue, R.id.pkg_recheckout_list_countMessageTxt));
        State.Parcel p = parcel(standIn, "ZT7002345678");
        assertEquals("SIGNED", p.status);
        assertEquals("OTHER_SIGN", p.signType);
    }

    @Test
    public void selfPickupSignsTheReceiversPackages() {
        Activity pickup = openFunction(app, entrance(app), "自提");
        ListView found = (ListView) pickup.findViewById(R.id.pkg_self_pickup_resultList);
        search(pickup, "13700000001", "共1个包裹"); // the receiver's other package is signed already
        // The first result is ticked through a row view built by the adapter, not one taken from
        // the screen's list.
        found.getAdapter().getView(0, null, found).findViewById(R.id.item_package_selected).performClick();
        pickup.findViewById(R.id.pkg_self_pickup_submitBtn).performClick();
        standIn.await(() -> ShadowToast.showedToast("成功自提1个包裹"));
        // The signed package no longer matches, so the result count falls to zero.
        standIn.await(() -> "共0个包裹".equals(text(pickup, R.id.pkg_self_pickup_resultCountTxt)));
        assertEquals("SELF_SIGN", parcel(standIn, "SF1001234567").signType);
        assertEquals("SIGNED", parcel(standIn, "SF1001234567").status);

        // one package, by its row: the sign-out screen in self-pickup mode, with a photo
        search(pickup, "1201", "共1个包裹");
        // Clicking the row itself, instead of ticking it, opens the sign-out screen for that one
        // package in self-pickup mode.
        found.performItemClick(null, 0, 0);
        PackageCheckoutActivity one = (PackageCheckoutActivity) app.next(pickup);
        assertEquals("ZT7002345678", text(one, R.id.pkg_checkout_packageOrderTxt));
        takePhoto(one, R.id.pkg_checkout_imgGridView);
        // In this mode the offline button completes the pickup and finishes the screen; the record
        // is checked only after it has finished.
        one.findViewById(R.id.pkg_checkout_offlineCheckoutBtn).performClick();
        standIn.await(one::isFinishing);
        State.Parcel p = parcel(standIn, "ZT7002345678");
        assertEquals("SIGNED", p.status);
        assertEquals(1, p.signPhotos.size());
        standIn.await(() -> "共0个包裹".equals(text(pickup, R.id.pkg_self_pickup_resultCountTxt)));
    }

    @Test
    public void searchByPhoneListsTheReceiversPackagesAndOpensOnesDetail() {
        Activity lists = openFunction(app, entrance(app), "包裹列表");
        // The list screen's right-hand title button opens the search form.
        lists.findViewById(R.id.right_tv).performClick();
        Activity search = app.next(lists);
        ((TextView) search.findViewById(R.id.package_list_search_phone_et)).setText("13700000001");
        // The search button is reached by its label through click's walk of the window's view
        // tree.
        click(search.getWindow().getDecorView(), "查找");
        Activity result = app.next(search);
        standIn.await(() -> "共2条数据".equals(text(result, R.id.package_list_num_tv)));
        // This result list is the library's PullToRefreshListView, not the app's own class that
        // listed unwraps.
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) result
                .findViewById(R.id.package_list_search_result_lv)).getRefreshableView();
        // bills keeps only enabled PackageListItem rows, so the header is dropped and the
        // receiver's two bills remain in list order.
        assertEquals(Arrays.asList("SF1004567890", "SF1001234567"), bills(rows.getAdapter()));

        rows.performItemClick(null, 2, 0); // the list's first position is its pull-to-refresh header
        // The started intent is peeked to read the package id the detail page receives.
        Intent detail = shadowOf(result).peekNextStartedActivity();
        assertEquals("PR0001", detail.getStringExtra(PackageDetailWebViewActivity.PARAM_PACKAGE_ID));
        Activity page = app.next(result);
        TextView sign = (TextView) page.findViewById(R.id.right_tv);
        assertEquals("签收", sign.getText().toString());

        // signing from the detail page: the bill is fixed and looked up at once
        sign.performClick();
        PackageCheckoutActivity checkout = (PackageCheckoutActivity) app.next(page);
        assertEquals("SF1001234567", text(checkout, R.id.pkg_checkout_packageOrderTxt));
        standIn.await(() -> checkout.findViewById(R.id.pkg_checkout_checkoutBtn).isEnabled());
        checkout.findViewById(R.id.pkg_checkout_checkoutBtn).performClick();
        // Completion is checked on the parcel record, since no toast is awaited here.
        standIn.await(() -> "SIGNED".equals(parcel(standIn, "SF1001234567").status));
    }

    @Test
    public void aSignaturePhotoIsDeletedThroughItsViewerAfterTheScreenTurns() {
        // The activity is built directly instead of being reached from the entrance, so the login
        // has to come first.
        app.logIn("13800000001", "abc12345");
        photoDeletedAfterRotations(Robolectric.buildActivity(PackageCheckoutActivity.class).setup(), R.id.pkg_checkout_imgGridView);
    }

    /**
     * Enters a bill through the shared typing helper, passing the bill field and the ids of the
     * search screen's keyword input and confirm button.
     */
    private void typeBill(PackageCheckoutActivity checkout, String bill) {
        PackageCheckinTest.type(app, standIn, checkout, R.id.pkg_checkout_packageOrderTxt,
                R.id.bill_search_input_keywordsTxt, R.id.bill_search_input_okBtn, bill);
    }

    /**
     * Searches the self-pickup screen and waits until the count text equals the expected one, so a
     * wrong count fails through the wait rather than through an assertion.
     */
    private void search(Activity pickup, String keyword, String count) {
        ((TextView) pickup.findViewById(R.id.pkg_self_pickup_keywordsTxt)).setText(keyword);
        pickup.findViewById(R.id.pkg_self_pickup_searchBtn).performClick();
        standIn.await(() -> count.equals(text(pickup, R.id.pkg_self_pickup_resultCountTxt)));
    }

    /** The rows of a tab of the package list (0 signed, 1 in storage): bills, and "[area]" for the headers. */
    private List<String> listed(Activity lists, int tab) {
        ViewPager pager = (ViewPager) lists.findViewById(R.id.package_list_viewPager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // Waits until the tab's count label shows its loaded text, which begins with the same
        // prefix as the counts the tests expect.
        standIn.await(() -> viewText(page, R.id.package_list_num_tv).startsWith("共"));
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.package_list_lv)).getRefreshableView();
        // The header wrapper is removed so that positions index the app's own rows from zero.
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Enabled rows are packages and give their bill; disabled rows are area headers,
            // rendered to read their title, so one area with two bills reads as "[A区货架]", bill,
            // bill.
            listed.add(adapter.isEnabled(i) ? ((PackageListItem) adapter.getItem(i)).bill
                    : "[" + viewText(adapter.getView(i, null, rows), R.id.item_package_group_title) + "]");
        }
        return listed;
    }

    private static List<String> bills(ListAdapter adapter) {
        List<String> bills = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Unlike listed, this keeps the wrapped header adapter, so the header's position is
            // skipped by the type and enabled check instead of by unwrapping.
            if (item instanceof PackageListItem && adapter.isEnabled(i)) {
                bills.add(((PackageListItem) item).bill);
            }
        }
        return bills;
    }

    private static String viewText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing this text. */
    private static boolean click(View view, String label) {
        // Depth-first walk: the first TextView whose text equals the label is clicked and its
        // performClick result returned; a true result ends the walk, a false one lets later
        // siblings be tried.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        // False when no view in this subtree shows the label, or no matching view's click returned
        // true.
        return false;
    }
}
