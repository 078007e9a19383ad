/*
 * Exercises step three of verification and the profile forms of the "mine" tab, then ChooseDatas
 * on its own. Text is filled with type. Choice rows use pick, which opens ChooseDatas and taps a
 * row. Addresses use region, which taps three levels in SelectProvinceActivity. Each profile test
 * saves, then reopens the form or asks Backend, so one value proves both saving and loading. Picks
 * made by position are checked as text, which ties each position to a list entry.
 */
package cwvs.greatneed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cwvs.greatneed.activity.BankCard;
import cwvs.greatneed.activity.BaseInfo;
import cwvs.greatneed.activity.CertificationFour;
import cwvs.greatneed.activity.CertificationInfo;
import cwvs.greatneed.activity.CertificationThree;
import cwvs.greatneed.activity.CertificationThreeBankInfo;
import cwvs.greatneed.activity.CertificationThreeContactInfo;
import cwvs.greatneed.activity.ChooseDatas;
import cwvs.greatneed.activity.ContactInfo;
import cwvs.greatneed.activity.FamilyInfo;
import cwvs.greatneed.activity.MainActivity;
import cwvs.greatneed.activity.SelectProvinceActivity;
import cwvs.greatneed.activity.WorkInfo;
import cwvs.greatneed.httpUtil.ConfigContext;

/** Jobs 10 to 15: verification step 3, the profile forms, the bank card; and ChooseDatas's lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A level-2 user fills step three. Saving checks the address first, then the contacts, and
     * then moves on to step four.
     */
    @Test
    public void stepThreeSavesPersonalDataContactsAndCard() {
        AppHost host = AppHost.launch(CertificationThree.class);
        String id = Backend.newUser("13800010001", 2);
        host.click(R.id.base_right_text);
        assertEquals("请选择当前住址", host.toast());
        region(host, R.id.chooseP, 0, 1, 2);
        host.type(R.id.editText1, "南山大道8号").type(R.id.wechat_number, "wx10").type(R.id.qq_number, "20010");
        pick(host, R.id.layout1, 3);
        pick(host, R.id.layout2, 2);
        pick(host, R.id.layout3, 1);
        pick(host, R.id.layout4, 1);
        host.click(R.id.base_right_text);
        assertEquals("请添加联系人信息", host.toast());

        // The contact form refuses a seven-digit immediate-family phone and accepts an
        // eleven-digit one. Step three then shows the two contact names joined by a slash.
        host.click(R.id.layout5).top(CertificationThreeContactInfo.class);
        host.type(R.id.editText2, "陈母").type(R.id.editText3, "1390001").type(R.id.editText, "李四")
                .type(R.id.editText5, "13900010002");
        pick(host, R.id.relativeLayout1, 0);
        pick(host, R.id.relativeLayout2, 3);
        host.click(R.id.base_right_text);
        assertEquals("请输入正确的直系亲属联系方式", host.toast());
        host.type(R.id.editText3, "13900010001").click(R.id.base_right_text).top(CertificationThree.class);
        assertEquals("陈母/李四", host.text(R.id.textView4));

        host.click(R.id.layout6).top(CertificationThreeBankInfo.class);
        host.type(R.id.trueName, "林晓红").type(R.id.phone, "13800010001").type(R.id.bankNo, "6222020000000010");
        // The bank picked at position 1 is the second entry of the type 16 list in the ChooseDatas
        // test, matching the BANK_NAME read back below.
        region(host, R.id.chooseCity, 2, 0, 2);
        pick(host, R.id.chooseBankName, 1);
        host.click(R.id.base_right_text).top(CertificationThree.class);
        // Saving the whole step leaves AUTHSTATE at 1; after Backend.waitForReview it is 2, with
        // USERSTATUS 4.
        host.click(R.id.base_right_text).waitForScreen(CertificationFour.class);

        assertEquals(1, Backend.call("appAuthInfo/getUserAuthState", "USERS_ID", id).getIntValue("AUTHSTATE"));
        Backend.waitForReview(id);
        JSONObject user = Backend.call("appAuthInfo/getUserInfo", "USERS_ID", id);
        assertEquals(2, user.getIntValue("AUTHSTATE"));
        assertEquals(4, user.getIntValue("USERSTATUS"));
        JSONObject basic = Backend.call("appUserInfo/getBasicInfo", "USERS_ID", id).getJSONObject("userBasicInfo");
        // Each field is read back from the server: living years at position 3, education at 2 and
        // marital status at 1 come back as the texts listed.
        assertEquals("广东省深圳市南山区 南山大道8号 三年以上 大专 已婚 wx10 20010", String.join(" ",
                basic.getString("PROVINCE"), basic.getString("DETAIL_ADRESS"), basic.getString("LIVING_YEARS"),
                basic.getString("HIGHEST_EDUCATION"), basic.getString("MARITAL_STATUS"), basic.getString("WECHAT_NO"),
                basic.getString("QQ_NO")));
        JSONObject link = Backend.call("appUserInfo/getLinkmanInfo", "USERS_ID", id).getJSONObject("linkManInfo");
        assertEquals("父母 13900010001 朋友 13900010002", String.join(" ", link.getString("IMMEDIATE_RELATIONSHIP"),
                link.getString("IMMEDIATE_PHONE"), link.getString("SOCIETY_RELATIONS"), link.getString("SOCIETY_PHONE")));
        // Position 1 on the fourth picker is stored as a child count of 2.
        assertEquals("2", Backend.call("appUserInfo/getFamilyInfo", "USERS_ID", id)
                .getJSONObject("userFamilyInfo").getString("CHILD_COUNT"));
        JSONObject card = Backend.call("appUser/getMyBankCardDetail", "USERS_ID", id);
        assertEquals("中国建设银行 6222020000000010 浙江省 杭州市 西湖区", String.join(" ", card.getString("BANK_NAME"),
                card.getString("BANK_CARD_NO"), card.getString("BANK_PROVINCE"), card.getString("BANK_CITY"),
                card.getString("BANK_AREA")));
    }

    /**
     * A level-3 user already has basic info saved. The form loads it, and the test edits and saves
     * it twice.
     */
    @Test
    public void basicInfoSavedComesBack() {
        AppHost host = mine("13800011001");
        host.click(R.id.base_info).top(BaseInfo.class);
        host.waitFor("saved basic info", () -> host.text(R.id.textName1).equals("本科"));
        assertEquals("广东省广州市天河区", host.text(R.id.textName3));
        // An address of a single space is refused like an empty one.
        host.type(R.id.editText1, " ").click(R.id.base_right_text);
        assertEquals("请输入您居住的详细地址", host.toast());
        pick(host, R.id.highest_education, 2);
        // Saving with only education and address changed keeps the region that was already saved.
        host.type(R.id.editText1, "天河路1号").click(R.id.base_right_text).waitForToast("基本信息保存成功");
        // Clearing the recorded toasts keeps this toast from meeting the next wait for the same
        // text.
        ShadowToast.reset();
        host.back().click(R.id.base_info).top(BaseInfo.class);
        host.waitFor("education saved alone", () -> host.text(R.id.textName1).equals("大专"));
        assertEquals("广东省广州市天河区", host.text(R.id.textName3));

        pick(host, R.id.highest_education, 4);
        pick(host, R.id.marital_status, 1);
        pick(host, R.id.chooseYear, 0);
        // Region 1, 0, 3 comes back as the district text in the list checked below.
        region(host, R.id.address_rel, 1, 0, 3);
        host.type(R.id.editText1, "中关村1号").type(R.id.qq_number, "30011").type(R.id.wechat_number, "wx11");
        host.click(R.id.base_right_text).waitForToast("基本信息保存成功");

        host.back().click(R.id.base_info).top(BaseInfo.class);
        host.waitFor("basic info again", () -> host.text(R.id.textName1).equals("硕士及以上"));
        assertEquals(Arrays.asList("已婚", "北京市北京市海淀区", "半年以内", "中关村1号", "30011", "wx11"),
                texts(host, R.id.textName2, R.id.textName3, R.id.textName4, R.id.editText1, R.id.qq_number,
                        R.id.wechat_number));
    }

    @Test
    public void workInfoWithSevenPickersComesBack() {
        AppHost host = mine("13800012001");
        host.click(R.id.jop_info).top(WorkInfo.class);
        // Saving with nothing picked names the first missing field, the work years.
        host.click(R.id.base_right_text);
        assertEquals("请选择工作年限", host.toast());
        int[] rows = {R.id.relativeLayout_workinfo1, R.id.relativeLayout_workinfo2, R.id.relativeLayout_workinfo3,
                R.id.relativeLayout_workinfo4, R.id.relativeLayout_workinfo5, R.id.relativeLayout_workinfo6,
                R.id.relativeLayout_workinfo7};
        // One position per picker row, in row order; the last, position 14, comes back as 15.
        int[] picked = {1, 0, 2, 1, 2, 3, 14};
        for (int i = 0; i < rows.length; i++) {
            pick(host, rows[i], picked[i]);
        }
        host.type(R.id.editText2, "深圳市某某科技有限公司").type(R.id.details_address, "科技园12栋")
                .type(R.id.wechat_number, "0755-12345678");
        host.click(R.id.base_right_text).waitForToast("工作信息保存成功");

        host.back().click(R.id.jop_info).top(WorkInfo.class);
        host.waitFor("work info again", () -> host.text(R.id.textView24).equals("半年至一年"));
        assertEquals(Arrays.asList("在职", "深圳市某某科技有限公司", "一至三年", "科技园12栋", "0755-12345678", "民营企业",
                "基层管理", "8000元以上", "15"), texts(host, R.id.textView28, R.id.editText2, R.id.textView26,
                R.id.details_address, R.id.wechat_number, R.id.textView2, R.id.textView8, R.id.textView4, R.id.textView6));
    }

    @Test
    public void contactsSavedComeBackAndABadPhoneIsRefused() {
        AppHost host = mine("13800013001");
        host.click(R.id.contact_info).top(ContactInfo.class);
        host.waitFor("saved contacts", () -> host.text(R.id.editText2).equals("林父"));
        assertEquals("父亲", host.text(R.id.textView28));
        // A seven-digit friend's phone is refused; the eleven-digit one is then saved.
        host.type(R.id.editText2, "王母").type(R.id.editText3, "13900013001").type(R.id.editText, "赵六")
                .type(R.id.editText5, "0755123");
        // Positions 0 and 2 come back as the parent and sibling relationships.
        pick(host, R.id.relativeLayout1, 0);
        pick(host, R.id.relativeLayout2, 2);
        host.click(R.id.base_right_text);
        assertEquals("请输入正确的好友联系方式", host.toast());
        host.type(R.id.editText5, "13900013002").click(R.id.base_right_text).waitForToast("联系人信息保存成功");

        host.back().click(R.id.contact_info).top(ContactInfo.class);
        host.waitFor("contacts again", () -> host.text(R.id.editText2).equals("王母"));
        assertEquals(Arrays.asList("父母", "13900013001", "赵六", "兄弟姐妹", "13900013002"), texts(host,
                R.id.textView28, R.id.editText3, R.id.editText, R.id.textView4, R.id.editText5));
    }

    @Test
    public void familyInfoAsksThePlateOnlyWithACar() {
        // Choosing that there is a car shows the plate row, which must then be filled; choosing
        // none hides it.
        AppHost host = mine("13800014001");
        host.click(R.id.family_info).top(FamilyInfo.class);
        host.waitFor("saved children", () -> host.text(R.id.textView24).equals("0"));
        // Position 2 of the child list, which runs from 1 to 10, comes back as 3.
        pick(host, R.id.rel_child, 2);
        pick(host, R.id.rel_house, 0);
        pick(host, R.id.rel_car, 0);
        assertEquals(View.VISIBLE, host.view(R.id.car_no_lins).getVisibility());
        host.click(R.id.base_right_text);
        assertEquals("请输入车牌号", host.toast());
        host.type(R.id.editText2, "粤B12345").click(R.id.base_right_text).waitForToast("家庭信息保存成功");

        host.back().click(R.id.family_info).top(FamilyInfo.class);
        host.waitFor("family info again", () -> host.text(R.id.editText2).equals("粤B12345"));
        assertEquals(Arrays.asList("3", "有", "有"), texts(host, R.id.textView24, R.id.textView28, R.id.textView26));
        pick(host, R.id.rel_car, 1);
        assertEquals(View.GONE, host.view(R.id.car_no_lins).getVisibility());
        // This save has no toast to wait on, so the test polls the server until CAR_NO reads as
        // none before it reopens the form.
        host.click(R.id.base_right_text);
        String user = ConfigContext.getUserInfo().getUSERS_ID();
        host.waitFor("saved without a car", () -> "无".equals(Backend.call("appUserInfo/getFamilyInfo",
                "USERS_ID", user).getJSONObject("userFamilyInfo").getString("CAR_NO")));
        host.back().click(R.id.family_info).top(FamilyInfo.class);
        host.waitFor("no car again", () -> host.text(R.id.textView26).equals("无"));
        assertEquals(View.GONE, host.view(R.id.car_no_lins).getVisibility());
    }

    @Test
    public void bankCardShownAndCertificationInfoOpens() {
        AppHost host = mine("13800015001");
        host.click(R.id.my_bankcard_rel).top(BankCard.class);
        host.waitFor("bank card", () -> host.text(R.id.bankNo).length() > 0);
        assertEquals(Arrays.asList("林晓红", "13800015001", "广东省", "招商银行", "6225880000001234"),
                texts(host, R.id.trueName, R.id.phone, R.id.provice, R.id.bankName, R.id.bankNo));
        host.back().click(R.id.certification_info).top(CertificationInfo.class);
        assertEquals("认证信息", host.text(R.id.base_title));
    }

    /** ChooseDatas: fixed lists and server lists; the tapped row's name and id go back with the caller's extras. */
    @Test
    public void chooseDatasShowsEachListAndReturnsThePickedRow() {
        AppHost host = AppHost.launch(CertificationFour.class);
        Backend.newUser("13800015002", 0);
        // The returned id need not be the position plus one: on the yes/no list row 1 returns 0,
        // and on the marital list row 1 returns 2.
        Object[][] cases = { // type, rows shown, tapped row, returned id
                {13, "1 2 3 4 5 6 7 8 9 10", 2, "3"},
                {14, "有 无", 1, "0"},
                {2, "未婚 已婚 离异", 1, "2"},
                {16, "中国工商银行 中国建设银行 中国农业银行 中国银行 招商银行", 4, "5"},
        };
        for (Object[] c : cases) {
            // CertificationFour serves only as the caller for startActivityForResult with request
            // code 7; the type extra selects which list is shown.
            host.top().startActivityForResult(new Intent(host.top(), ChooseDatas.class).putExtra("type", (int) c[0]), 7);
            ChooseDatas picker = host.settle().top(ChooseDatas.class);
            host.waitFor("rows of type " + c[0], () -> rows(host).size() > 0);
            List<String> shown = rows(host);
            assertEquals(c[1], String.join(" ", shown));
            // Tapping a row finishes the picker with result code 10, the row's name, its id and
            // the type passed in, and CertificationFour is back on top.
            host.clickItem(R.id.listView, (int) c[2]);
            Intent back = shadowOf(picker).getResultIntent();
            assertEquals(10, shadowOf(picker).getResultCode());
            assertEquals(shown.get((int) c[2]), back.getStringExtra("name"));
            assertEquals(c[3], back.getStringExtra("id"));
            assertEquals(c[0], back.getIntExtra("type", 0));
            host.top(CertificationFour.class);
        }
    }

    /** MainActivity's "mine" tab with a verified user logged in. */
    private static AppHost mine(String phone) {
        // The app is launched before the user is made, and click returns the host so callers can
        // chain from the mine tab.
        AppHost host = AppHost.launch(MainActivity.class);
        Backend.newUser(phone, 3);
        return host.click(R.id.tab_mine);
    }

    /** Opens a picker row and taps row {@code position} of ChooseDatas once its list is there. */
    private static void pick(AppHost host, int row, int position) {
        host.click(row).top(ChooseDatas.class);
        // Lists can load from the server after the picker opens, so the wait needs more rows than
        // the position.
        host.waitFor("picker rows", () -> rows(host).size() > position);
        host.clickItem(R.id.listView, position);
    }

    /** Taps province, city and area in SelectProvinceActivity. */
    private static void region(AppHost host, int row, int province, int city, int area) {
        host.click(row).top(SelectProvinceActivity.class);
        // The same list shows provinces, then cities, then areas, with one tap each.
        host.clickItem(R.id.listView, province).clickItem(R.id.listView, city).clickItem(R.id.listView, area);
    }

    private static List<String> rows(AppHost host) {
        ListView list = host.view(R.id.listView);
        Adapter adapter = list.getAdapter();
        List<String> names = new ArrayList<>();
        // The adapter is null before the list is filled, which yields an empty result. Each row is
        // inflated with getView and read from its choose_name text.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.choose_name)).getText().toString());
        }
        return names;
    }

    private static List<String> texts(AppHost host, int... ids) {
        // Texts come back in the same order as the ids.
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(host.text(id));
        }
        return out;
    }
}
