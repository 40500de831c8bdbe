/*
 * Drives package check-in and the editing of a package's receiver from the express tile, against
 * the server state the StandInRule holds. A field is filled by tapping it, typing on the input
 * screen it opens, and either confirming or picking the single suggestion, with short idles so the
 * next tap lands in a later frame. Photos come from a camera intent answered with a generated
 * JPEG. The helpers are static and package-visible, taking the driver and the rule as arguments
 * rather than reading fields. The tests compare both the screens' text and the stored parcels,
 * found by bill.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmetia.site.activity.BaseActivity;
import com.velmetia.site.activity.ImageViewActivity;
import com.velmetia.site.activity.PackageCheckinActivity;
import com.velmetia.site.activity.PackageUserInfoEditActivity;
import com.velmetia.site.activity.adapter.BaseImageAdapter;
import com.velmetia.site.presenter.MainPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import de.greenrobot.event.EventBus;
import standin.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking a package in and correcting its receiver, from the home tile "express". */
@RunWith(RobolectricTestRunner.class)
public class PackageCheckinTest {
    /**
     * A fresh rule per test; it must stay declared before app, which is built from it.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    @Test
    public void checkedInPackageIsStoredAndTheSameBillIsRefused() throws IOException {
        PackageCheckinActivity checkin = (PackageCheckinActivity) openFunction(app, entrance(app), "快件入库");
        chooseExpressAndArea(checkin);
        type(app, standIn, checkin, R.id.pkg_checkin_packageOrderTxt, R.id.bill_search_input_keywordsTxt, R.id.bill_search_input_okBtn, "SF2000000001");
        suggest(app, standIn, checkin, R.id.pkg_checkin_receiverPhoneTxt, R.id.phone_search_input_keywordsTxt, R.id.phone_search_input_resultListView, "0000001");
        EventBus.getDefault().post(new BaseActivity.OnHideSoftInputEvent()); // the keyboard is put away
        // The member type is filled in asynchronously once the receiver is known.
        standIn.await(() -> "金卡会员".equals(text(checkin, R.id.pkg_checkin_memberTypeTxt)));
        takePhoto(checkin, R.id.pkg_checkin_imgGridView);
        checkin.findViewById(R.id.pkg_checkin_checkinBtn).performClick();
        standIn.await(() -> ShadowToast.showedToast("入库成功"));
        // The screen's check-in counter rises to 1 after the server stores the package.
        assertEquals("1", text(checkin, R.id.pkg_checkin_checkinCountTxt));

        State.Parcel stored = parcel(standIn, "SF2000000001");
        assertEquals("STORAGE", stored.status);
        assertEquals("顺丰速运", stored.expressName);
        assertEquals("A区货架", stored.areaName);
        assertEquals("13700000001", stored.receiverPhone);
        assertEquals("3幢1单元502", stored.roomNumber); // from the suggestion picked
        assertEquals("GOLD", stored.memberType);
        assertEquals("R1001", stored.storedBy);
        assertEquals(2.0, stored.charge, 0.001); // the site's delivery fee, filled in by the screen
        assertEquals(1, stored.photos.size());

        // the same bill again: the query fills in the stored receiver, the server refuses the check-in
        type(app, standIn, checkin, R.id.pkg_checkin_packageOrderTxt, R.id.bill_search_input_keywordsTxt, R.id.bill_search_input_okBtn, "SF2000000001");
        standIn.await(() -> "13700000001".equals(text(checkin, R.id.pkg_checkin_receiverPhoneTxt)));
        BaseImageAdapter photos = (BaseImageAdapter) ((GridView) checkin.findViewById(R.id.pkg_checkin_imgGridView)).getAdapter();
        // A list of size 1 here is the stored photo after download. Its bytes must equal the
        // state's copy, found by the photo's stored name.
        standIn.await(() -> photos.getFileList().size() == 1); // the stored photo, downloaded
        assertArrayEquals(standIn.state().parcelPhotos.get(stored.photos.get(0)),
                Files.readAllBytes(new File(photos.getFileList().get(0)).toPath()));
        checkin.findViewById(R.id.pkg_checkin_checkinBtn).performClick();
        // The refusal arrives as a dialog, not a toast, so the wait reads the dialog's message.
        awaitDialog(standIn, "快递单SF2000000001已入库，请勿重复入库");

        // done: the receiver gets the pickup code by SMS
        checkin.findViewById(R.id.pkg_checkin_doneCheckinBtn).performClick();
        awaitDialog(standIn, "成功录入1单");
        // The SMS text sent to the receiver's number ends with the stored pickup code.
        assertTrue(standIn.state().pickupSms.get("13700000001").endsWith("取件码" + stored.pickupCode));
    }

    @Test
    public void checkInWithoutBillOrWithBadPhoneIsRefused() {
        PackageCheckinActivity checkin = (PackageCheckinActivity) openFunction(app, entrance(app), "快件入库");
        chooseExpressAndArea(checkin);
        // Counted before any tap, to show later that nothing was stored.
        int before = standIn.state().parcels.size();
        checkin.findViewById(R.id.pkg_checkin_checkinBtn).performClick();
        // The missing bill is caught on the screen itself, so the toast is there at once, with no
        // idle.
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());

        type(app, standIn, checkin, R.id.pkg_checkin_packageOrderTxt, R.id.bill_search_input_keywordsTxt, R.id.bill_search_input_okBtn, "SF2000000002");
        // The partial number is confirmed as typed, not picked from suggestions.
        type(app, standIn, checkin, R.id.pkg_checkin_receiverPhoneTxt, R.id.phone_search_input_keywordsTxt, R.id.phone_search_input_okBtn, "137000");
        checkin.findViewById(R.id.pkg_checkin_checkinBtn).performClick();
        assertEquals("请输入正确的收件人号码", ShadowToast.getTextOfLatestToast());
        // The idle lets any request a tap might have sent reach the server before the counts are
        // compared.
        standIn.idleFor(300);
        assertEquals(before, standIn.state().parcels.size());
    }

    @Test
    public void scannedBillFillsTheField() {
        PackageCheckinActivity checkin = (PackageCheckinActivity) openFunction(app, entrance(app), "快件入库");
        checkin.findViewById(R.id.pkg_checkin_scanBtn).performClick();
        Activity scanner = app.next(checkin);
        ((TextView) scanner.findViewById(R.id.zbar_capture_code_et)).setText("YT 9000-0001");
        scanner.findViewById(R.id.zbar_capture_confirm_btn).performClick();
        assertTrue(scanner.isFinishing());
        // a code with characters no bill has: the filtered bill is offered
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer's message ends with the code kept to letters and digits; accepting it fills
        // the field.
        assertTrue(message(offer).endsWith("YT90000001"));
        ((android.support.v7.app.AlertDialog) offer).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.idleFor(50);
        assertEquals("YT90000001", text(checkin, R.id.pkg_checkin_packageOrderTxt));
        standIn.idleFor(600); // the screen sends at most one bill query each half second

        checkin.findViewById(R.id.pkg_checkin_scanBtn).performClick();
        scanner = app.next(checkin);
        ((TextView) scanner.findViewById(R.id.zbar_capture_code_et)).setText("ZT7006789012");
        scanner.findViewById(R.id.zbar_capture_confirm_btn).performClick();
        // A code already made of letters and digits alone goes into the field with no offer.
        assertEquals("ZT7006789012", text(checkin, R.id.pkg_checkin_packageOrderTxt));
        // an announced bill: its receiver comes from the server
        standIn.await(() -> "13700000021".equals(text(checkin, R.id.pkg_checkin_receiverPhoneTxt)));
    }

    @Test
    public void editedReceiverIsStored() {
        PackageUserInfoEditActivity edit = (PackageUserInfoEditActivity) openFunction(app, entrance(app), "包裹资料");
        suggest(app, standIn, edit, R.id.pkg_user_info_edit_billTxt, R.id.bill_search_input_keywordsTxt, R.id.bill_search_input_resultListView, "7002345");
        // Picking the bill makes the screen load its stored receiver and area.
        standIn.await(() -> "13700000004".equals(text(edit, R.id.pkg_user_info_edit_txtUserPhone)));
        assertEquals("B区货架", text(edit, R.id.pkg_user_info_edit_txtDistrict));

        type(app, standIn, edit, R.id.pkg_user_info_edit_txtUserPhone, R.id.phone_search_input_keywordsTxt, R.id.phone_search_input_okBtn, "13700000009");
        ((TextView) edit.findViewById(R.id.pkg_user_info_edit_txtRoomNO)).setText("5幢2单元601");
        edit.findViewById(R.id.pkg_user_info_edit_btnSave).performClick();
        standIn.await(() -> ShadowToast.showedToast("补充信息成功"));
        State.Parcel p = parcel(standIn, "ZT7002345678");
        assertEquals("13700000009", p.receiverPhone);
        assertEquals("5幢2单元601", p.roomNumber);
        // After a save, the bill field is emptied for the next package.
        assertEquals("", text(edit, R.id.pkg_user_info_edit_billTxt));
    }

    @Test
    public void aPhotoIsDeletedThroughItsViewerAfterTheScreenTurns() {
        app.logIn("13800000001", "abc12345");
        // Logs in first, since the check-in screen is built directly rather than opened from a
        // tile.
        photoDeletedAfterRotations(Robolectric.buildActivity(PackageCheckinActivity.class).setup(), R.id.pkg_checkin_imgGridView);
    }

    /** Turns the screen before a photo is taken and again after one; each photo is deleted in the viewer it opens. */
    static void photoDeletedAfterRotations(ActivityController<? extends Activity> screen, int gridId) {
        // recreate destroys the activity and builds a new one, as on a configuration change.
        // screen.get() is read again each time because the controller then holds the new instance.
        screen.recreate();
        takePhoto(screen.get(), gridId);
        deletePhoto(screen.get(), gridId);
        takePhoto(screen.get(), gridId);
        screen.recreate();
        deletePhoto(screen.get(), gridId);
    }

    private static void deletePhoto(Activity screen, int gridId) {
        GridView grid = (GridView) screen.findViewById(gridId);
        // With one photo present it sits at position 0, ahead of the camera tile, which takes the
        // last position.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_image_imageView).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the viewer was started for another screen", viewer);
        ImageViewActivity shown = Robolectric.buildActivity(ImageViewActivity.class, viewer.intent).setup().get();
        shown.findViewById(R.id.image_deleteBtn).performClick();
        // The viewer's result code and intent are routed by hand to the request the current
        // instance made.
        shadowOf(screen).receiveResult(viewer.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        BaseImageAdapter photos = (BaseImageAdapter) grid.getAdapter();
        assertEquals(Collections.emptyList(), photos.getFileList());
        // With the photo gone, the grid holds only its camera tile.
        assertEquals(1, photos.getCount()); // the camera tile alone
    }

    /** Logs in (the manager) and opens the tile "express". */
    static Activity entrance(AppDriver app) {
        // Logs in, then opens the express tile from the home screen that the login returns.
        return app.openTile(app.logIn("13800000001", "abc12345"), "express");
    }

    /** Opens the function of this title on the express screen. */
    static Activity openFunction(AppDriver app, Activity entrance, String title) {
        GridView grid = (GridView) entrance.findViewById(R.id.main_expressFunctionGridView);
        for (int i = 0; i < grid.getCount(); i++) {
            // Matches the grid items' titles; the first FunctionItem with this title is clicked,
            // and its position doubles as the item id.
            if (title.equals(((MainPresenter.FunctionItem) grid.getItemAtPosition(i)).mTitle)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return app.next(entrance);
            }
        }
        throw new AssertionError("no function " + title);
    }

    /** The first express company (顺丰速运) and the first area for a self-pickup check-in (A区货架). */
    private void chooseExpressAndArea(PackageCheckinActivity checkin) {
        checkin.findViewById(R.id.pkg_checkin_selectExpressBtn).performClick();
        pickFirst(standIn, app.next(checkin), R.id.select_express_expressListView);
        checkin.findViewById(R.id.pkg_checkin_selectExpressAreaBtn).performClick();
        pickFirst(standIn, app.next(checkin), R.id.pkg_select_area_areaListView);
        assertEquals("顺丰速运", text(checkin, R.id.pkg_checkin_expressNameTxt));
        assertEquals("A区货架", text(checkin, R.id.pkg_checkin_expressAreaNameTxt));
    }

    static void pickFirst(StandInRule standIn, Activity screen, int listId) {
        ListView list = (ListView) screen.findViewById(listId);
        // Waits until the list has loaded at least one item; picking it must finish the picking
        // screen.
        standIn.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertTrue(screen.isFinishing());
    }

    /** Taps the field, types the text on the input screen it opens and confirms there. */
    static void type(AppDriver app, StandInRule standIn, Activity form, int fieldId, int inputId, int okId, String text) {
        form.findViewById(fieldId).performClick();
        Activity input = app.next(form);
        ((TextView) input.findViewById(inputId)).setText(text);
        input.findViewById(okId).performClick();
        standIn.idleFor(50); // a user's next tap comes later (ButterKnife drops taps within one frame)
    }

    /** Taps the grid's camera tile; the camera answers with a small picture. */
    static void takePhoto(Activity screen, int gridId) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GridView grid = (GridView) screen.findViewById(gridId);
        // The camera tile is the grid's last item.
        grid.getAdapter().getView(grid.getCount() - 1, null, grid).findViewById(R.id.item_image_imageView).performClick();
        Intent camera;
        do { // the screens started before were started for no result
            // Each call takes one entry off the queue of screens started for a result, until the
            // capture intent turns up.
            camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            // A 40x30 bitmap is written as a JPEG at quality 90 to the Uri's path; an IOException
            // fails the test as an AssertionError.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The OK result tells the screen the file the camera was asked to fill now exists.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the field, types part of a value on the input screen it opens and picks the one suggestion. */
    static void suggest(AppDriver app, StandInRule standIn, Activity form, int fieldId, int inputId, int listId, String part) {
        form.findViewById(fieldId).performClick();
        Activity input = app.next(form);
        ((TextView) input.findViewById(inputId)).setText(part);
        ListView list = (ListView) input.findViewById(listId);
        // Waits for suggestions to load, then requires exactly one, so the part typed must match a
        // single value.
        standIn.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(input.isFinishing());
        // The idle lets the pick's follow-up, such as loading the chosen record, start before the
        // caller goes on.
        standIn.idleFor(100);
    }

    static State.Parcel parcel(StandInRule standIn, String bill) {
        for (State.Parcel p : standIn.state().parcels) {
            // The first parcel with this bill is returned.
            if (bill.equals(p.bill)) {
                return p;
            }
        }
        throw new AssertionError("no package " + bill);
    }

    /** Waits until the latest dialog shows this message. */
    static void awaitDialog(StandInRule standIn, String expected) {
        // Before any dialog has been shown the latest one is null, which the check has to allow
        // while waiting.
        standIn.await(() -> ShadowDialog.getLatestDialog() != null && expected.equals(message(ShadowDialog.getLatestDialog())));
    }

    static String message(Dialog dialog) {
        // android.R.id.message is the view that holds the message text in an AlertDialog's layout.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
