/*
 * Robolectric tests drive the app through AppDriver against the StandInRule's server state and the
 * SimulatedLock devices. They cover the phone-opening building list, opening one door, and reading
 * a lock's records into uploads. Each test logs in, taps home-grid tiles, and waits with
 * standIn.await for server or lock work. It then checks both the screens and what the server
 * recorded, such as dlUsers, openNotices and dlUploadLogs. Lock answers are posted with delays on
 * the main looper, so lockUntil moves the looper clock forward while it polls.
 */
package com.velmetia.site;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockPub;
import com.dh.bluelock.pub.SimulatedLock;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmetia.site.activity.MainActivityV2;
import com.velmetia.site.activity.OpenDoorActivity;
import com.velmetia.site.activity.adapter.BuildingDevicesAdapter;
import com.velmetia.site.delingactivity.DeviceListActivity;
import com.velmetia.site.delingactivity.MainActivityV3;
import com.velmetia.site.delingactivity.base.SpConstant;
import com.velmetia.site.entity.HomePageItem;
import com.velmetia.site.entity.OpenDoorInfoV2;
import com.velmetia.site.entity.OpenDoorRecordItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import norrira.com.cn.deling.homepage.core.OpenDoorUtil;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a door by phone over the Bluetooth-lock stand-in, collecting a lock's open records. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockTest {
    /**
     * Each test gets its own server state through this rule, and the driver below is built on the
     * same rule, so what it does lands in the state the assertions read.
     */
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    /** As in a fresh process: the lock SDK and the door opener are per-process singletons. */
    @Before
    public void freshLocks() {
        // Clearing the static instance fields means the next use builds new lock and door-opener
        // objects, so nothing one test set up carries into the next. SimulatedLock.reset is called
        // with them because tests remove locks from, and add locks to, SimulatedLock.all().
        ReflectionHelpers.setStaticField(BlueLockPub.class, "instance", null);
        ReflectionHelpers.setStaticField(OpenDoorUtil.class, "instance", null);
        SimulatedLock.reset();
    }

    /**
     * Clicks every grid item whose HomePageItem uRL equals the key, passing the adapter position
     * as both position and id. grid.getChildAt(i) takes the i-th child view, so it treats view
     * index and adapter position as the same. A key with no tile clicks nothing and fails nothing.
     */
    private static void tap(MainActivityV2 home, String uRL) {
        GridView grid = (GridView) home.findViewById(R.id.main_gv);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (uRL.equals(((HomePageItem) adapter.getItem(i)).getuRL())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
    }

    /** Taps a home tile whose screen starts once the server answers, and returns that screen. */
    private Activity tapTile(MainActivityV2 home, String uRL) {
        tap(home, uRL);
        // The screen is started only after the server has answered, so this waits until
        // Robolectric has recorded a started activity before app.next picks it up.
        standIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        return app.next(home);
    }

    /** Lets the lock stand-in's answers (posted with delays on the main looper) come, until the condition holds. */
    private void lockUntil(Callable<Boolean> condition) {
        standIn.await(() -> {
            // Each poll first advances the main looper by 100 ms, so lock answers posted with a
            // delay become due and run; polling without it would never see them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * The building list is an ExpandableListView. Its adapter's groups are the doors, and each
     * group carries its device names, as read through getDevicesName in the first test.
     */
    private BuildingDevicesAdapter doors(Activity buildings) {
        ExpandableListView list = (ExpandableListView) buildings.findViewById(R.id.service_range_list);
        return (BuildingDevicesAdapter) list.getExpandableListAdapter();
    }

    private BuildingDevicesAdapter operatorsDoors(MainActivityV2 home) {
        BuildingDevicesAdapter doors = doors(tapTile(home, "openDoorByPhone"));
        // Waiting for three groups, the count the first test checks for this operator, means the
        // key list has come back and every building has been listed.
        standIn.await(() -> doors.getGroupCount() == 3);
        return doors;
    }

    /** The doors of the list by community and building, in the order their keys came. */
    private static List<String> names(BuildingDevicesAdapter doors) {
        List<String> names = new ArrayList<String>();
        // Each entry joins community and building names with no separator, so a community 翠湖苑 with
        // building 1幢 becomes 翠湖苑1幢. The list keeps getData() order, which open() relies on for
        // group positions.
        for (OpenDoorInfoV2 door : doors.getData()) {
            names.add(door.getCommunityName() + door.getHouseBuildName());
        }
        return names;
    }

    /** Taps a door's row in the building list and returns the door screen. */
    private OpenDoorActivity open(BuildingDevicesAdapter doors, String name) {
        // The group position is the name's index in names(doors); a name not in the list gives -1.
        // A row built with no convertView or parent is clicked, and its context is the buildings
        // screen that starts the door screen.
        View row = doors.getGroupView(names(doors).indexOf(name), false, null, null);
        row.performClick();
        return (OpenDoorActivity) app.next((Activity) row.getContext());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buildingListShowsTheOperatorsDoorsAndKeepsThemForOffline() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        BuildingDevicesAdapter doors = operatorsDoors(home);
        List<String> names = names(doors);
        assertEquals(new HashSet<String>(Arrays.asList("翠湖苑1幢", "听涛园2幢", "翠湖苑地库")), new HashSet<String>(names));
        assertEquals(Arrays.asList("地库入口", "地库电梯厅"), doors.getData().get(names.indexOf("翠湖苑地库")).getDevicesName());
        // Loading the list also registers the phone's user with the lock service, which shows up
        // as a dlUsers entry keyed by phone.
        assertTrue(standIn.state().dlUsers.containsKey("13800000001"));

        // With no active network the app takes the offline path on the next tap.
        shadowOf(DaBaiApplication.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(home, "openDoorByPhone"); // offline: the list comes from the cache at once, no server asked
        // This compares as lists, not sets, so the cached list must keep the same order as the
        // online one.
        assertEquals(names, names(doors(app.next(home))));
    }

    @Test
    public void aBuildingWhoseRegistrationIsRefusedLeavesTheOthersListed() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        tap(home, "openDoorByPhone");
        // This waits until the buildings screen is started, but not yet created by app.next. That
        // way DC03 is gone before the screen's registration requests reach the server.
        standIn.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        // A copy of the full config list, kept so it can be put back later in the test.
        List<State.DoorConfig> configs = new ArrayList<State.DoorConfig>(standIn.state().doorConfigs);
        standIn.state().doorConfigs.removeIf(d -> "DC03".equals(d.doorConfigId)); // dl_register refuses 翠湖苑地库
        Activity buildings = app.next(home);
        BuildingDevicesAdapter doors = doors(buildings);
        // With DC03's building refused, two groups remain.
        standIn.await(() -> doors.getGroupCount() == 2);
        assertEquals(new HashSet<String>(Arrays.asList("翠湖苑1幢", "听涛园2幢")), new HashSet<String>(names(doors)));
        // The progress bar is hidden even though one registration failed, so loading counts as
        // finished.
        assertEquals(View.GONE, buildings.findViewById(R.id.pb_key_list).getVisibility());

        standIn.state().doorConfigs = configs; // the next time the refused building is registered again
        // operatorsDoors waits for three groups again, so the once-refused building must reappear.
        operatorsDoors(home);
    }

    @Test
    public void aPhoneWithoutKeysGetsNoDoors() {
        // Every doorKeys entry for this phone is removed before login, so the key request comes
        // back empty.
        standIn.state().doorKeys.removeIf(key -> "13800000001".equals(key.userPhone));
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        tap(home, "openDoorByPhone");
        // The toast is the only outcome, and no building screen is started.
        standIn.await(() -> "没有钥匙".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void openingADoorInRangeOpensItsLockAndTheServerRecordsTheOpen() {
        BuildingDevicesAdapter doors = operatorsDoors(app.logIn("13800000001", "abc12345"));
        // This holds the state's own list, so notices the server adds while the door opens show up
        // in it for lockUntil to see.
        List<State.OpenNotice> notices = standIn.state().openNotices;
        OpenDoorActivity screen = open(doors, "翠湖苑1幢");
        lockUntil(() -> !notices.isEmpty());

        assertEquals("开门成功", text(screen, R.id.open_door_state_tv));
        // A lock's records are string lists. The newest one is last, and only its first two fields
        // are compared.
        List<List<String>> records = SimulatedLock.find("D4F51A000001").getRecords();
        assertEquals(Arrays.asList("0A", "LOCK-0001"), records.get(records.size() - 1).subList(0, 2));
        State.OpenNotice notice = notices.get(0);
        assertEquals(Arrays.asList("13800000001", "DC01", "D4F51A000001", "翠湖苑->1幢", "开门成功"),
                Arrays.asList(notice.userid, notice.doorConfigId, notice.pid, notice.roomid, notice.msg));
        // A notice with state 0 goes with the success message checked above.
        assertEquals(0, notice.state);
    }

    @Test
    public void aDoorWhoseLockIsOutOfRangeSaysSoAndOpensNothing() {
        // Taking the lock out of SimulatedLock.all() leaves that door's lock unreachable.
        SimulatedLock.all().remove(SimulatedLock.find("D4F51A000001"));
        BuildingDevicesAdapter doors = operatorsDoors(app.logIn("13800000001", "abc12345"));
        OpenDoorActivity screen = open(doors, "翠湖苑1幢");
        lockUntil(() -> "您没有这道门的钥匙".equals(text(screen, R.id.open_door_state_tv)));
        // The other lock's record count stays at 1, showing the app did not open a different lock
        // instead.
        assertEquals(1, SimulatedLock.find("D4F51A000002").getRecords().size());
        assertTrue(standIn.state().openNotices.isEmpty());
    }

    /** Opens the record collector and chooses the lock of that id in its device list. */
    private MainActivityV3 collectorWithLock(String pid) {
        MainActivityV3 collect = (MainActivityV3) app.openTile(app.logIn("13800000001", "abc12345"), "openLogCollect");
        collect.findViewById(R.id.btn_selectDevice).performClick();
        DeviceListActivity devices = (DeviceListActivity) app.next(collect);
        ListAdapter found = ((ListView) devices.findViewById(R.id.listview)).getAdapter();
        // This waits until the scan list holds as many entries as SimulatedLock.all(), so the
        // search below never runs on a partial scan.
        lockUntil(() -> found.getCount() == SimulatedLock.all().size());
        for (int i = 0; i < found.getCount(); i++) {
            if (pid.equals(((LEDevice) found.getItem(i)).getDeviceId())) {
                ((ListView) devices.findViewById(R.id.listview)).performItemClick(null, i, i);
            }
        }
        // Robolectric does not hand the device list's result back by itself, so its result intent
        // is fed to the collector as the answer to its own request.
        shadowOf(collect).receiveResult(new Intent(collect, DeviceListActivity.class), Activity.RESULT_OK,
                shadowOf(devices).getResultIntent());
        // The chosen lock id must reach the collector's id field, or the later read would target
        // nothing.
        assertEquals(pid, text(collect, R.id.et_deviceid));
        return collect;
    }

    /**
     * Returns null when no dialog has been shown or the latest dialog has no standard message
     * view.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    @Test
    public void collectingFromAChosenLockUploadsItsRecordsClearsTheLockAndListsTheUpload() {
        MainActivityV3 collect = collectorWithLock("D4F51A000001");
        SimulatedLock lock = SimulatedLock.find("D4F51A000001");
        collect.findViewById(R.id.btn_readLockRecord).performClick();
        // The dialog reports two uploaded records, and the lock is checked afterwards.
        lockUntil(() -> "共成功上传2条记录！".equals(dialogText()));
        // After a successful upload, the lock's records are cleared.
        assertTrue(lock.getRecords().isEmpty());
        State.DlUploadLog log = standIn.state().dlUploadLogs.get(0);
        // quantity is held as a string, so the count is compared as "2".
        assertEquals(Arrays.asList("D4F51A000001", "1号楼单元门", "2", "王建国"),
                Arrays.asList(log.pid, log.devicename, log.quantity, log.creator));

        // The title-bar button opens the list of past uploads.
        collect.findViewById(R.id.right_tv).performClick();
        ListView uploads = ((PullToRefreshListView) app.next(collect).findViewById(R.id.my_order_list_listView))
                .getRefreshableView();
        List<String> rows = new ArrayList<String>();
        // Rows are rebuilt on every poll. The instanceof check skips adapter entries of other
        // types, such as the list header.
        standIn.await(() -> {
            rows.clear();
            for (int i = 0; i < uploads.getAdapter().getCount(); i++) {
                if (uploads.getAdapter().getItem(i) instanceof OpenDoorRecordItem) {
                    OpenDoorRecordItem item = (OpenDoorRecordItem) uploads.getAdapter().getItem(i);
                    rows.add(item.getDevicename() + " " + item.getQuantity() + " " + item.getCreator());
                }
            }
            return !rows.isEmpty();
        });
        assertEquals(Arrays.asList("1号楼单元门 2 王建国"), rows);
    }

    @Test
    public void uploadsTheServerRefusesLeaveTheLocksRecords() {
        // A lock added only for this test, holding one record, which the server is set up to
        // refuse on upload.
        SimulatedLock stray = new SimulatedLock("D4F51A000009", "临时门禁", "LOCK-0009", SimulatedLock.DEFAULT_PASSWORD, -50);
        stray.addRecord("0B", "CARD-000789", "00", "2024-01-04 07:00:00");
        SimulatedLock.all().add(stray);
        MainActivityV3 collect = collectorWithLock("D4F51A000009");
        // This waits until the collector's auth key has been stored, so the actions below run
        // after authentication.
        standIn.await(() -> "dl-standin-authkey".equals(SpConstant.getAuthstringkey()));

        // The other button is pressed first and must finish with its toast before the lock is
        // read.
        collect.findViewById(R.id.btn).performClick();
        standIn.await(() -> "没有开门记录".equals(ShadowToast.getTextOfLatestToast()));
        collect.findViewById(R.id.btn_readLockRecord).performClick();
        lockUntil(() -> "上传失败请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // The looper runs one more second, so any delayed clearing of the lock would have happened
        // before the record count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, stray.getRecords().size());
        // After a refused upload, neither the server's upload logs nor its lock records gain an
        // entry.
        assertTrue(standIn.state().dlUploadLogs.isEmpty() && standIn.state().lockRecords.isEmpty());
    }
}
