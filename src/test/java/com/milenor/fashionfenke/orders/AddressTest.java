/*
 * Tests of the delivery-address screens: the list opened from the Me tab's settings, the China and
 * overseas forms, the region and country pickers, default and delete on the list, the checkout
 * flows that return an address in a result intent, and the ID-card photo upload. The helpers
 * fromSettings, newForm, fillChina and save chain the screens together. Each tap starts an
 * activity that App.next returns, and save ends with back, so the list is the current screen again
 * afterwards.
 */
package com.milenor.fashionfenke.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.milenor.fashionfenke.App;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.address.AddOrEditAddressActivity;
import com.milenor.fashionfenke.ui.activitys.address.AddressListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Addresses: from the Me tab's settings, the list, the China and overseas forms, the pickers, the ID card. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends Screens {

    /** Signs in and opens the address list as the Me tab's settings do. */
    static AddressListActivity fromSettings(String phone) throws Exception {
        MainActivity main = App.start();
        // The password is the fixed prefix plus the phone's last three digits, taken from index 8
        // of the eleven-digit number, so each account carries its own password.
        App.signIn(phone, "secret" + phone.substring(8));
        // Location, storage and camera are granted before the form opens, so its location lookup
        // and the ID-card camera run without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        main.findViewById(R.id.rb_personal).performClick();
        assertTrue(App.waitFor(() -> main.findViewById(R.id.llyt_set) != null));
        main.findViewById(R.id.llyt_set).performClick();
        Activity settings = App.next(main);
        settings.findViewById(R.id.layout_address).performClick();
        // The cast fails if the settings row starts anything other than the address list.
        return (AddressListActivity) App.next(settings);
    }

    static AddOrEditAddressActivity newForm(AddressListActivity list) throws Exception {
        list.findViewById(R.id.button_right).performClick();
        return (AddOrEditAddressActivity) App.next(list);
    }

    /** Fills the China form, the region from the picker as it opens. */
    static void fillChina(AddOrEditAddressActivity form, String name) {
        // The name, eleven-digit phone and eighteen-character ID number all pass the form checks
        // exercised in the validation test.
        type(form, R.id.etConsignee, name);
        type(form, R.id.etPhoneNum, "13912345678");
        type(form, R.id.etIdentifyCode, "11010519491231002X");
        form.findViewById(R.id.etProCityCounty).performClick();
        // Confirming the region picker straight away takes its initial selection, which the first
        // test expects as the region text.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        type(form, R.id.etAddressDetail, "科技园1号");
    }

    static void save(AddOrEditAddressActivity form, AddressListActivity list) {
        form.findViewById(R.id.btnCommit).performClick();
        // back returns to the list after the commit, so callers read the list once the form has
        // closed.
        back(form, list);
    }

    @Test
    public void addAnAddressFromSettings() throws Exception {
        AddressListActivity list = fromSettings("13800000101");
        assertTrue(shows(list, "您还没有添加地址信息"));
        AddOrEditAddressActivity form = newForm(list);
        // location runs once the permissions are there; the stand-in has no fix, so nothing is filled
        App.waitFor(() -> false);
        assertEquals("", ((TextView) form.findViewById(R.id.etProCityCounty)).getText().toString());
        fillChina(form, "张三");
        assertEquals("上海 县 崇明县", ((TextView) form.findViewById(R.id.etProCityCounty)).getText().toString());
        save(form, list);
        // The list line joins country, region and detail, separated by spaces.
        assertTrue(shows(list, "中国 上海 县 崇明县 科技园1号"));
        // a detail of more than one word comes back whole when the address is edited again
        tap(list, "张三");
        AddOrEditAddressActivity edit = (AddOrEditAddressActivity) App.next(list);
        // A detail with a space inside checks that the whole text is stored and shown, not just
        // its first word.
        type(edit, R.id.etAddressDetail, "科技园 1号楼");
        save(edit, list);
        assertTrue(shows(list, "中国 上海 县 崇明县 科技园 1号楼"));
        tap(list, "张三");
        AddOrEditAddressActivity again = (AddOrEditAddressActivity) App.next(list);
        assertEquals("科技园 1号楼", ((TextView) again.findViewById(R.id.etAddressDetail)).getText().toString());
    }

    @Test
    public void overseasAddressThroughTheCountryPicker() throws Exception {
        AddressListActivity list = fromSettings("13800000102");
        AddOrEditAddressActivity first = newForm(list);
        fillChina(first, "张三");
        // A China address is saved first, so the overseas one becomes the second row, index 1
        // below.
        save(first, list);
        AddOrEditAddressActivity form = newForm(list);
        form.findViewById(R.id.tvCountry).performClick();
        Activity countries = App.next(form);
        tap(countries, "美国");
        back(countries, form);
        // Picking a country returns to the form with the overseas fields shown and the dialling
        // code set from the chosen country.
        assertEquals(View.VISIBLE, form.findViewById(R.id.llyt_oversea).getVisibility());
        assertEquals("+1", ((TextView) form.findViewById(R.id.tv_backcode)).getText().toString());
        type(form, R.id.etConsignee, "John Smith");
        type(form, R.id.etPhoneNum, "2025550143");
        type(form, R.id.etAddressfirst_oversea, "1600 Pennsylvania Ave");
        type(form, R.id.etCity_oversea, "Washington");
        type(form, R.id.etState_oversea, "DC");
        type(form, R.id.etPostcode_oversea, "20500");
        save(form, list);
        // Overseas addresses are listed as street, city, state, postcode and country, separated by
        // commas.
        assertTrue(shows(list, "1600 Pennsylvania Ave, Washington, DC, 20500, 美国"));
        ((ViewGroup) list.findViewById(R.id.addressList)).getChildAt(1).findViewById(R.id.isDefault).performClick();
        // The default is read from the row's icon, and the check waits because the icon changes
        // only after the backend answers.
        assertTrue(App.waitFor(() -> marked(list, 1)));
        // from settings a tap edits; the overseas edit sends the state as "stute" and keeps the default
        tap(list, "John Smith");
        AddOrEditAddressActivity edit = (AddOrEditAddressActivity) App.next(list);
        assertEquals("Washington", ((TextView) edit.findViewById(R.id.etCity_oversea)).getText().toString());
        type(edit, R.id.etState_oversea, "District of Columbia");
        save(edit, list);
        assertTrue(shows(list, "Washington, District of Columbia, 20500"));
        assertTrue(marked(list, 1));
    }

    @Test
    public void theFormChecksEachFieldAndTheServerTheIdNumber() throws Exception {
        AddressListActivity list = fromSettings("13800000103");
        AddOrEditAddressActivity form = newForm(list);
        View commit = form.findViewById(R.id.btnCommit);
        commit.performClick();
        // Each commit reports the first failing field; the steps fix the name, then the phone,
        // then the ID number, so each toast belongs to the next check.
        assertEquals("亲，收货人不能为空哦", toast());
        fillChina(form, "李四");
        // Ten digits fail the local phone check.
        type(form, R.id.etPhoneNum, "1391234567");
        commit.performClick();
        assertEquals("亲，手机号码输入有误哦", toast());
        type(form, R.id.etPhoneNum, "13912345678");
        // Seventeen characters fail the local ID check.
        type(form, R.id.etIdentifyCode, "11010519491231002");
        commit.performClick();
        assertEquals("亲，身份证输入有误哦", toast());
        // Eighteen characters with letters pass the local check but are rejected by the backend,
        // whose message differs from the form's own.
        type(form, R.id.etIdentifyCode, "1101051949123100AB");
        commit.performClick();
        assertEquals("身份证号码有误", toast());
        // After every rejection the form stays open.
        assertTrue(!form.isFinishing());
    }

    private static boolean marked(AddressListActivity list, int row) {
        ViewGroup rows = list.findViewById(R.id.addressList);
        ImageView icon = rows.getChildAt(row).findViewById(R.id.isDefault);
        // A row counts as the default when its icon was built from the selected drawable;
        // Robolectric's drawable shadow records the resource id it was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_seleted;
    }

    @Test
    public void theListSetsTheDefaultAndDeletes() throws Exception {
        AddressListActivity list = fromSettings("13800000104");
        for (String name : new String[]{"王一", "王二"}) {
            AddOrEditAddressActivity form = newForm(list);
            fillChina(form, name);
            save(form, list);
            assertTrue(shows(list, name));
        }
        // The first address saved becomes the default.
        assertTrue(marked(list, 0));
        ((ViewGroup) list.findViewById(R.id.addressList)).getChildAt(1).findViewById(R.id.isDefault).performClick();
        assertTrue(App.waitFor(() -> marked(list, 1)));
        ((ViewGroup) list.findViewById(R.id.addressList)).getChildAt(0).findViewById(R.id.addressCancle).performClick();
        // Row 0 is no longer the default, so deleting it leaves the default address alone; the
        // wait lasts until its text is gone.
        assertTrue(App.waitFor(() -> !App.texts(list.getWindow().getDecorView()).contains("王一")));
        // the stand-in kept both changes
        AddressListActivity again = App.open(AddressListActivity.class, new Intent(list, AddressListActivity.class));
        assertTrue(shows(again, "王二"));
        assertTrue(!App.texts(again.getWindow().getDecorView()).contains("王一"));
        assertTrue(marked(again, 0));
    }

    @Test
    public void checkoutAddsAndPicksAnAddressAndGetsAnotherWhenItsOneIsDeleted() throws Exception {
        AddressListActivity settingsList = fromSettings("13800000105");
        AddOrEditAddressActivity form = newForm(settingsList);
        fillChina(form, "赵一");
        save(form, settingsList);
        // checkout's own add (source 1) gets the new address back
        Activity checkout = checkoutScreen();
        // Launched this way, the form finishes itself after commit and puts the saved address in
        // its result intent under addressinfo_key, instead of leaving the caller to go back.
        AddOrEditAddressActivity.launchFromSource(checkout, 1, 8);
        AddOrEditAddressActivity added = (AddOrEditAddressActivity) App.next(checkout);
        fillChina(added, "赵二");
        added.findViewById(R.id.btnCommit).performClick();
        assertTrue(App.waitFor(added::isFinishing));
        assertEquals("赵二", ((AddressBean.AddressData.DeliveryAddressesBean) shadowOf(added).getResultIntent()
                .getSerializableExtra("addressinfo_key")).getConsignee_name());
        // With 0 as the current address id, tapping a row finishes the list and returns that
        // address in its result.
        AddressListActivity.startForCurrent(checkout, 0, 7);
        AddressListActivity pick = (AddressListActivity) App.next(checkout);
        tap(pick, "赵二");
        assertTrue(pick.isFinishing());
        assertEquals("赵二", ((AddressBean.AddressData.DeliveryAddressesBean) shadowOf(pick).getResultIntent()
                .getSerializableExtra(AddressListActivity.EXTRA_ADDRESS_INFO)).getConsignee_name());
        // the address in use is deleted: leaving gives the first one left instead
        int current = ((AddressBean.AddressData.DeliveryAddressesBean) shadowOf(pick).getResultIntent()
                .getSerializableExtra(AddressListActivity.EXTRA_ADDRESS_INFO)).getAddress_id();
        // The picked address's id is passed as the current one, which decides what leaving the
        // list returns once that address is deleted.
        AddressListActivity.startForCurrent(checkout, current, 7);
        AddressListActivity again = (AddressListActivity) App.next(checkout);
        assertTrue(shows(again, "赵二"));
        ((ViewGroup) again.findViewById(R.id.addressList)).getChildAt(1).findViewById(R.id.addressCancle).performClick();
        assertTrue(App.waitFor(() -> !App.texts(again.getWindow().getDecorView()).contains("赵二")));
        // Back goes through the list's own onKeyDown, so its key handling sets the result to the
        // first address left.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("赵一", ((AddressBean.AddressData.DeliveryAddressesBean) shadowOf(again).getResultIntent()
                .getSerializableExtra(AddressListActivity.EXTRA_ADDRESS_INFO)).getConsignee_name());
    }

    private static Activity checkoutScreen() {
        // The intent names no component; App.open is given the Activity class to build.
        return App.open(Activity.class, new Intent());
    }

    @Test
    public void idCardPhotosGoUpWithTheAddress() throws Exception {
        AddressListActivity list = fromSettings("13800000106");
        AddOrEditAddressActivity form = newForm(list);
        fillChina(form, "孙五");
        form.findViewById(R.id.ll_jump_idcard).performClick();
        Activity idCard = App.next(form);
        View submit = idCard.findViewById(R.id.button_right);
        // Checked before any photo is taken.
        assertTrue("submit waits for both sides", !submit.isEnabled());
        for (int side : new int[]{R.id.identifyFront, R.id.identifyBack}) {
            // For each side: tap the photo slot, pick the first popup item, then answer the camera
            // intent it started with a bitmap under the data extra, the way a camera thumbnail
            // result carries it.
            idCard.findViewById(side).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
            Intent camera = shadowOf(idCard).getNextStartedActivity();
            Bitmap photo = Bitmap.createBitmap(600, 360, Bitmap.Config.ARGB_8888);
            shadowOf(idCard).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        }
        // Submit becomes enabled only after both photo results have been handled.
        assertTrue(App.waitFor(submit::isEnabled));
        submit.performClick();
        back(idCard, form);
        assertEquals("审核中", ((TextView) form.findViewById(R.id.idcard_status)).getText().toString());
        save(form, list);
        tap(list, "孙五");
        AddOrEditAddressActivity edit = (AddOrEditAddressActivity) App.next(list);
        assertEquals("审核中", ((TextView) edit.findViewById(R.id.idcard_status)).getText().toString());
        // On edit the ID number comes back masked: the first four and last four of its eighteen
        // characters are kept, and the ten between them are starred.
        assertEquals("1101**********002X", ((TextView) edit.findViewById(R.id.etIdentifyCode)).getText().toString());
    }
}
