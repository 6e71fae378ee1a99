/*
 * Runs the cargo tender (Pallet) screens end to end as the logged-in user demo, against the server
 * started once for the class. Each test taps real views and uses waitFor until background loads
 * fill list adapters or open popups. It follows the app's screen changes through started(), which
 * builds the next activity from the Intent the current one launched. Rows are read back as Pallet
 * objects through the ListView's adapter. Fixed rows are matched by tender id. Rows a test creates
 * are matched by a cargo text made unique with System.nanoTime(), so leftovers from earlier runs
 * never match.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static cn.veltelio.shipping.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.PalletActivity;
import cn.veltelio.shipping.activity.PalletAddAcitivity;
import cn.veltelio.shipping.activity.PalletDetailActivity;
import cn.veltelio.shipping.activity.QueryOceanResultActivity;
import cn.veltelio.shipping.domain.Pallet;
import cn.veltelio.shipping.domain.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25, J31-J33: cargo tenders browsed, viewed, created, edited, submitted, and offered when an ocean search finds nothing. */
@RunWith(RobolectricTestRunner.class)
public class TenderTest {

    @BeforeClass
    public static void server() {
        AppTestSupport.startServer();
    }

    /** demo, who has a company; the phone-state grant lets the signed parameter (resStr) go out without a prompt. */
    @Before
    public void login() {
        // Both grants come before any screen is built. CALL_PHONE covers the ACTION_CALL that
        // viewCallSubmitShareAndCancel expects from the phone button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        // Runs before every test, so a test that logs out (publishNeedsTheSailingDateAndALogin)
        // does not leave the next one as a guest.
        AppTestSupport.login("demo", "123456");
    }

    /** J31: Home -> tenders: all (no cancelled ones), filtered by loading port, then mine under the same filter. */
    @Test
    public void browseAllFilteredAndMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.tap(main.findViewById(R.id.pallet));
        // started() passes over any other starts the tap makes until PalletActivity appears.
        PalletActivity list = started(main, PalletActivity.class);
        // Waiting for ot-004 first proves the list has loaded, so the null check on ot-008 tests
        // what is listed rather than an empty adapter.
        waitFor(() -> find(list, "ot-004") != null);
        assertNull(find(list, "ot-008"));

        list.findViewById(R.id.filter).performClick();
        // The filter opens as a PopupWindow, read back as the latest one shown.
        PopupWindow filter = popup();
        ((EditText) filter.getContentView().findViewById(R.id.loadEdit)).setText("NINGBO");
        ListView ports = filter.getContentView().findViewById(R.id.loadListView);
        // Typing loads the port suggestions in the background, so the first row is clicked only
        // once the adapter exists; performItemClick fires the item listener for row 0 without a
        // row view.
        waitFor(() -> ports.getAdapter() != null);
        ports.performItemClick(null, 0, 0);
        filter.getContentView().findViewById(R.id.affirm).performClick();
        // ot-001 leaving the list is the sign that the filtered reload has replaced it.
        waitFor(() -> find(list, "ot-001") == null);
        // loadPorts joins the distinct loading port codes, so equality with CNNGB means every
        // remaining row loads at that one port.
        assertTrue(find(list, "ot-004") != null && find(list, "ot-003") != null && loadPorts(list).equals("CNNGB"));

        // check2 switches to the user's own tenders, and the port filter is expected to stay
        // applied.
        list.findViewById(R.id.check2).performClick();
        // The test expects ot-004 not to be among demo's own tenders, so its leaving marks the
        // reload.
        waitFor(() -> find(list, "ot-004") == null);
        assertTrue(find(list, "ot-003") != null && loadPorts(list).equals("CNNGB"));
    }

    /** J32: another's tender is shown and called, without a menu; my draft is submitted, then shared and cancelled, from its menu. */
    @Test
    public void viewCallSubmitShareAndCancel() {
        PalletActivity list = Robolectric.buildActivity(PalletActivity.class).setup().get();
        waitFor(() -> find(list, "ot-005") != null);
        PalletDetailActivity other = open(list, "ot-005");
        assertEquals("SHENZHEN — LOS ANGELES", text(other, R.id.load_discharge));
        // For another user's tender, the more_pallet menu button is expected to be gone.
        assertEquals(View.GONE, other.findViewById(R.id.more_pallet).getVisibility());
        other.findViewById(R.id.palet_phone).performClick();
        Intent call = nextStarted(other);
        // Action and data are compared as one string, so a failure shows both.
        assertEquals(Intent.ACTION_CALL + " tel:13900000000", call.getAction() + " " + call.getDataString());

        PalletDetailActivity draft = open(list, "ot-002");
        draft.findViewById(R.id.more_pallet).performClick();
        // layoutSeclect2 acts as submit here: the draft must come back with StatusId 3.
        popup().getContentView().findViewById(R.id.layoutSeclect2).performClick();
        PalletActivity submitted = started(draft, PalletActivity.class);
        waitFor(() -> find(submitted, "ot-002") != null);
        // The tests expect 3 for a published tender and 1 for a draft (see
        // createDraftThenEditAndPublish).
        assertEquals(3, find(submitted, "ot-002").StatusId);
        PalletDetailActivity published = open(submitted, "ot-002");
        published.findViewById(R.id.more_pallet).performClick();
        // The first menu's content view is kept, because share opens a newer popup and popup()
        // would then return that one.
        View menu = popup().getContentView();
        menu.findViewById(R.id.layoutSeclect5).performClick();
        // After share, the latest popup must be the showing share sheet, recognised by its weixin
        // view.
        assertTrue(popup().isShowing() && popup().getContentView().findViewById(R.id.weixin) != null);
        // Cancel is clicked through the saved first menu; performClick runs the listener even if
        // that menu is no longer in front.
        menu.findViewById(R.id.layoutSeclect3).performClick();
        PalletActivity cancelled = started(published, PalletActivity.class);
        // ot-001 appearing marks the reloaded list, and the cancelled ot-002 must then be absent.
        waitFor(() -> find(cancelled, "ot-001") != null);
        assertNull(find(cancelled, "ot-002"));
    }

    /** J33: a new tender is saved as a draft from the list, then edited from its page and published. */
    @Test
    public void createDraftThenEditAndPublish() {
        // The nanoTime suffix makes the cargo text unique, so rows from earlier runs cannot match
        // findCargo.
        String cargo = "toys " + System.nanoTime();
        PalletActivity list = Robolectric.buildActivity(PalletActivity.class).setup().get();
        list.findViewById(R.id.add_pallet).performClick();
        PalletAddAcitivity add = started(list, PalletAddAcitivity.class);
        pick(add, R.id.loadport, "NINGBO");
        // loadportSmall opens the terminal list for the chosen port. The first row is taken with
        // nothing typed, and its name is checked as LoadTerminalName below.
        add.findViewById(R.id.loadportSmall).performClick();
        pick(add, 0, null);
        pick(add, R.id.dischagePort, "SINGAPORE");
        pick(add, R.id.boatCompany, "OOCL");
        fillBoxesAndDates(add, "2", cargo);
        // pallet_status_1 saves the form as a draft, read below as StatusId 1.
        add.findViewById(R.id.pallet_status_1).performClick();
        PalletActivity all = started(add, PalletActivity.class);
        waitFor(() -> findCargo(all, cargo) != null);
        Pallet draft = findCargo(all, cargo);
        // All picked values are joined into one slash-separated string, so a single failure shows
        // the whole record.
        assertEquals("NINGBO/北仑二期/SINGAPORE/OOCL/20GP/2/1", draft.LoadingPortStr + "/" + draft.LoadTerminalName + "/"
                + draft.DischargePortName + "/" + draft.SortName + "/" + draft.ContainerType1 + "/" + draft.ContainerCount1 + "/" + draft.StatusId);

        PalletDetailActivity page = open(all, draft.OceanTenderId);
        page.findViewById(R.id.more_pallet).performClick();
        // layoutSeclect1 reopens the add form for editing, prefilled, as the loadport check shows.
        popup().getContentView().findViewById(R.id.layoutSeclect1).performClick();
        PalletAddAcitivity edit = started(page, PalletAddAcitivity.class);
        assertEquals("NINGBO", text(edit, R.id.loadport));
        ((EditText) edit.findViewById(R.id.ContainerCount1)).setText("5");
        // pallet_status_3 publishes the edit, expected to give count 5 and status 3.
        edit.findViewById(R.id.pallet_status_3).performClick();
        PalletActivity after = started(edit, PalletActivity.class);
        waitFor(() -> findCargo(after, cargo) != null);
        assertEquals("5/3", findCargo(after, cargo).ContainerCount1 + "/" + findCargo(after, cargo).StatusId);
    }

    /** J25: an ocean search with no rate offers to publish a tender for the same route. */
    @Test
    public void publishTenderWhenOceanSearchFindsNothing() {
        String cargo = "tiles " + System.nanoTime();
        // noRateSheet has already tapped publish, so the form should open with the route prefilled
        // from the search extras.
        PalletAddAcitivity add = started(noRateSheet(), PalletAddAcitivity.class);
        assertEquals("QINGDAO - FELIXSTOWE", text(add, R.id.loadport) + " - " + text(add, R.id.dischagePort));
        fillBoxesAndDates(add, "1", cargo);
        add.findViewById(R.id.pallet_status_3).performClick();
        PalletActivity list = started(add, PalletActivity.class);
        waitFor(() -> findCargo(list, cargo) != null);
        // The port codes are expected to come from the begin_port_code and dischage_code extras,
        // carried through the form into the saved tender.
        assertEquals("CNTAO GBFXT 3", findCargo(list, cargo).LoadingPortCode + " " + findCargo(list, cargo).DischargePortCode + " " + findCargo(list, cargo).StatusId);
    }

    /** J25 rules: a box type needs its count, and a tender whose only box is in the second slot is published. */
    @Test
    public void publishWithTheBoxInTheSecondSlotOnly() {
        String cargo = "bikes " + System.nanoTime();
        PalletAddAcitivity add = started(noRateSheet(), PalletAddAcitivity.class);
        fillBoxesAndDates(add, "1", cargo);
        // A second box type is chosen without a count, so publishing must be refused with the
        // pallet_less_than_zero toast.
        add.findViewById(R.id.ContainerType2).performClick();
        pick(add, 0, null);
        add.findViewById(R.id.pallet_status_3).performClick();
        assertEquals(add.getString(R.string.pallet_less_than_zero), ShadowToast.getTextOfLatestToast());
        // The first slot is emptied (type cleared, count blanked), leaving the second slot as the
        // only box, with count 4.
        add.findViewById(R.id.ContainerType1Clean1).performClick();
        ((EditText) add.findViewById(R.id.ContainerCount1)).setText("");
        ((EditText) add.findViewById(R.id.ContainerCount2)).setText("4");
        add.findViewById(R.id.pallet_status_3).performClick();
        PalletActivity list = started(add, PalletActivity.class);
        waitFor(() -> findCargo(list, cargo) != null);
        assertEquals("4", findCargo(list, cargo).ContainerCount2);
    }

    /** Publishing with the first sailing date empty stays on the form with its message; a guest offered to publish is sent to log in. */
    @Test
    public void publishNeedsTheSailingDateAndALogin() {
        PalletActivity list = Robolectric.buildActivity(PalletActivity.class).setup().get();
        list.findViewById(R.id.add_pallet).performClick();
        PalletAddAcitivity add = started(list, PalletAddAcitivity.class);
        pick(add, R.id.loadport, "SHANGHAI");
        pick(add, R.id.dischagePort, "HAMBURG");
        // Nothing but the ports was filled, and the first-date message is the one expected.
        // isFinishing false shows the form stayed open.
        add.findViewById(R.id.pallet_status_3).performClick();
        assertEquals(add.getString(R.string.pallet_EtdBeginDate_isEmpty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Logs out, so the publish tap inside noRateSheet is made as a guest.
        User.currentUser().logout();
        QueryOceanResultActivity result = noRateSheet();
        // Instead of opening the form, the guest's tap must show the no_login toast.
        assertEquals(result.getString(R.string.no_login), ShadowToast.getTextOfLatestToast());
        // The login screen is expected only after about a second, so the clock is moved 1100 ms
        // before looking for its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        started(result, LoginActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** The ocean results for a route without rates, as the query form opens them; taps "publish" on the sheet that appears. */
    private static QueryOceanResultActivity noRateSheet() {
        // The extras are set as the ocean query form sets them, with carrier and sailing date left
        // empty.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), QueryOceanResultActivity.class).putExtra("type", "ocean")
                .putExtra("title", "QINGDAO - FELIXSTOWE").putExtra("loadPort", "QINGDAO").putExtra("begin_port_code", "CNTAO")
                .putExtra("dischargePort", "FELIXSTOWE").putExtra("dischage_code", "GBFXT").putExtra("boatCompany", "")
                .putExtra("boatCompanyId", "").putExtra("boatDate", "");
        QueryOceanResultActivity result = Robolectric.buildActivity(QueryOceanResultActivity.class, search).setup().get();
        // Waits until the latest dialog holds btn_to_camera, the button clicked as publish here. A
        // different dialog shown first does not end the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_camera) != null);
        // The click is made whether or not anyone is logged in; callers check what it led to.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_camera).performClick();
        return result;
    }

    /** Box type 20GP with a count, sailing 3 to 10 days ahead, valid for 2 days, and the cargo text. */
    private static void fillBoxesAndDates(PalletAddAcitivity add, String count, String cargo) {
        add.findViewById(R.id.ContainerType1).performClick();
        // The box type drop-down opens on the click above, so nothing is typed.
        pick(add, 0, null);
        ((EditText) add.findViewById(R.id.ContainerCount1)).setText(count);
        // Days count from today, so the earliest sailing (3) falls before the latest (10), and the
        // validity date (2) falls before both.
        date(add, R.id.pallet_earliest, 3);
        date(add, R.id.pallet_late, 10);
        date(add, R.id.pallet_Invalid, 2);
        ((EditText) add.findViewById(R.id.palletDescription)).setText(cargo);
    }

    /**
     * Clicks a date button, then sets and confirms the DatePickerDialog it opened, found as the
     * latest dialog. Calendar.add rolls over months and years: 3 days from 30 January gives 2
     * February. The final idle runs whatever the positive button posted.
     */
    private static void date(Activity a, int button, int daysAhead) {
        a.findViewById(button).performClick();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as is updateDate's month argument, so the value passes
        // through unchanged.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text (if any) into a field of the add screen, waits for its drop-down and picks the first row (which closes it). */
    private static void pick(Activity a, int field, String typed) {
        // A null typed value means the caller has already opened the drop-down with a click.
        if (typed != null) {
            ((EditText) a.findViewById(field)).setText(typed);
        }
        // The previous drop-down must already be closed, as the first-row pick does, or this wait
        // could pass on it before the new one appears.
        waitFor(() -> popup() != null && popup().isShowing());
        // Port lists use portListView, and the carrier list uses boatCompanyListView instead, so
        // the second is used when the first is absent.
        ListView rows = popup().getContentView().findViewById(R.id.portListView);
        (rows != null ? rows : (ListView) popup().getContentView().findViewById(R.id.boatCompanyListView)).performItemClick(null, 0, 0);
    }

    private static PopupWindow popup() {
        // This is the last PopupWindow shown anywhere in the application, not one tied to a
        // particular activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits until the activity starts one of class c (skipping other starts, such as the main screen after login) and builds it. */
    private static <T extends Activity> T started(Activity from, Class<T> c) {
        // A one-slot array lets the lambda keep the last Intent it read. Each poll takes the next
        // started Intent. Intents for other classes, or with no component such as the call Intent,
        // fail the comparison and are dropped.
        Intent[] next = new Intent[1];
        waitFor(() -> c.getName().equals((next[0] = nextStarted(from)).getComponent() == null ? null : next[0].getComponent().getClassName()));
        // The new activity gets the exact Intent, so its extras arrive as the app set them.
        return Robolectric.buildActivity(c, next[0]).setup().get();
    }

    private static PalletDetailActivity open(PalletActivity list, String id) {
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, rows(list).indexOf(find(list, id)), 0);
        return started(list, PalletDetailActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<Pallet> rows(PalletActivity list) {
        ListView view = list.findViewById(R.id.listView);
        List<Pallet> rows = new ArrayList<>();
        // An adapter not yet set gives an empty list rather than an error, so waitFor conditions
        // can poll before the first load.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            rows.add((Pallet) view.getAdapter().getItem(i));
        }
        return rows;
    }

    private static Pallet find(PalletActivity list, String id) {
        // Returns the first row with this tender id, or null when it is absent; the waits and
        // assertNull rely on that null.
        return rows(list).stream().filter(p -> p.OceanTenderId.equals(id)).findFirst().orElse(null);
    }

    private static Pallet findCargo(PalletActivity list, String cargo) {
        // equals is called on the test's own non-null text, so rows without a description simply
        // do not match.
        return rows(list).stream().filter(p -> cargo.equals(p.CargoDescription)).findFirst().orElse(null);
    }

    private static String loadPorts(PalletActivity list) {
        // Distinct codes in row order, joined by spaces. Rows all loading at one port give just
        // CNNGB, while two ports would give both codes.
        return String.join(" ", rows(list).stream().map(p -> p.LoadingPortCode).distinct().toArray(String[]::new));
    }
}
