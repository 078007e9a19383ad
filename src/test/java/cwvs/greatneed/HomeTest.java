/*
 * Drives the home screen and the "mine" tab of MainActivity under Robolectric. AppHost handles
 * screens, taps, text and waits, and Backend creates users and reads server data. Each test
 * launches MainActivity first and creates users afterwards, so what the screen shows follows the
 * most recently made user. Pictures are checked by pixels: banner pages, long pictures and review
 * images become Bitmaps and are compared with sameAs against a resource or a classpath asset. The
 * amount dial is moved by synthetic touch events built in drag and touch.
 */
package cwvs.greatneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cwvs.greatneed.activity.AboutMe;
import cwvs.greatneed.activity.BannerDetails;
import cwvs.greatneed.activity.BaseInfo;
import cwvs.greatneed.activity.BorrowingImmediately;
import cwvs.greatneed.activity.CertificationOne;
import cwvs.greatneed.activity.CertificationTwo;
import cwvs.greatneed.activity.LoginActivity;
import cwvs.greatneed.activity.MainActivity;
import cwvs.greatneed.activity.ShowImage;
import cwvs.greatneed.activity.SuccessAc;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.view.EllipseSeekBar;

/** Jobs 6, 7, 16 and 23: home screen, apply for a loan, the "mine" tab, review images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /**
     * Banners are found by their image, not by their position. The first opens AboutMe; the other
     * two open BannerDetails, whose long picture must match a bundled asset pixel for pixel.
     */
    @Test
    public void homeBannerCostDialogAndAmountDial() throws Exception {
        AppHost host = AppHost.launch(MainActivity.class);
        tapBanner(host, R.mipmap.fragment1_banner0);
        host.top(AboutMe.class);
        assertTrue(host.text(R.id.text1).contains("贵哥救急"));
        host.back();
        tapBanner(host, R.mipmap.fragment1_banner2);
        host.top(BannerDetails.class);
        assertEquals("认证攻略", host.text(R.id.base_title));
        assertTrue(longImage(host).sameAs(asset("longimg2.jpg")));
        host.back();
        tapBanner(host, R.mipmap.fragment1_banner3);
        host.top(BannerDetails.class);
        assertEquals("借款攻略", host.text(R.id.base_title));
        assertTrue(longImage(host).sameAs(asset("longimg1.jpg")));
        host.back().top(MainActivity.class);

        // The cost dialog closes on its confirm button and leaves no dialog open.
        host.click(R.id.cost_instruction);
        assertEquals("费用说明", host.text(R.id.tip_title));
        host.click(R.id.tip_sure);
        assertNull(host.dialog());

        // The dial starts at 0 and its progress is read after each drag. The second drag shows
        // that progress rounds down: 225 of 270 degrees is 8.33 of 10, read as 8.
        EllipseSeekBar dial = host.view(R.id.circle_seekbar);
        assertEquals(0, dial.getProgress());
        drag(host, 0.5f, 0.05f); // top centre: half of 10
        assertEquals(5, dial.getProgress());
        drag(host, 0.98f, 0.5f); // right middle: 225/270 of 10
        assertEquals(8, dial.getProgress());
    }

    /**
     * Two users in turn: one at level 0 is sent to verification, then one at level 3, logged in
     * from saved preferences, borrows half of its limit.
     */
    @Test
    public void applyForALoan() {
        AppHost first = AppHost.launch(MainActivity.class);
        // At level 0 the apply button leads to the first verification step instead of the loan
        // form.
        Backend.newUser("13800007001", 0);
        first.click(R.id.reimbursement_rightNow).waitForScreen(CertificationOne.class);

        String phone = "13800007002";
        Backend.newUser(phone, 3);
        // commit writes the phone and password into first_pref before it returns, so the second
        // launch finds them and logs in by itself. The wait on TOTALCREDIT marks that login as
        // done.
        prefs().edit().putString("phone", phone).putString("password", "123456").commit();
        AppHost host = AppHost.launch(MainActivity.class);
        host.waitFor("auto login", () -> ConfigContext.getTOTALCREDIT() != null);
        // With the dial still at 0, the request is refused by the 500 minimum.
        host.click(R.id.reimbursement_rightNow).waitForToast("对不起，最小借款金额500");

        // Half of the 3000 limit that a level-3 user has is 1500, which the form then shows as the
        // amount.
        drag(host, 0.5f, 0.05f); // half of 3000 / 100
        host.click(R.id.reimbursement_rightNow).waitForScreen(BorrowingImmediately.class);
        BorrowingImmediately borrow = host.top(BorrowingImmediately.class);
        host.waitFor("sign info", () -> host.text(R.id.textView63).length() > 0);
        assertEquals("林晓红", host.text(R.id.textView63));
        assertEquals("¥1500", host.text(R.id.textView67));
        assertEquals("14天", host.text(R.id.textView82));
        assertEquals("¥161", host.text(R.id.serviceMoney));
        assertEquals("招商银行", host.text(R.id.textView86));
        // The fee dialog splits the service fee into 150 and 11, which add up to the 161 shown on
        // the form.
        host.click(R.id.imageView25);
        assertEquals("150", host.text(R.id.service_title));
        assertEquals("11", host.text(R.id.service_message));
        assertEquals("161", host.text(R.id.service_message2));
        host.click(R.id.service_yes);
        assertNull(host.dialog());

        // Submitting stops the form's location client and leaves 1500 of credit, half of 3000. A
        // second request is then refused while this loan is open.
        host.click(R.id.button).waitForScreen(SuccessAc.class);
        assertFalse(borrow.mlocationClient.isStarted()); // location stopped with the form
        assertEquals(1500, Backend.call("appUser/getUserCredit", "USERS_ID",
                ConfigContext.getUserInfo().getUSERS_ID()).getIntValue("CREDIT"));
        host.click(R.id.button).top(MainActivity.class);
        host.click(R.id.reimbursement_rightNow).waitForToast("您还有款项未结清，请您先结清现在借款再进行操作");
        host.top(MainActivity.class);
    }

    /**
     * The mine tab follows the latest user: logged out, level 0, level 1 and level 3 each show a
     * different prompt or screen.
     */
    @Test
    public void mineTabPromptsAndRoutes() {
        AppHost host = AppHost.launch(MainActivity.class);
        host.click(R.id.tab_mine);
        assertEquals("登录", host.text(R.id.login_phone));
        // While logged out, the basic-info row goes straight to the login screen.
        host.click(R.id.base_info).top(LoginActivity.class);

        Backend.newUser("13800016001", 0);
        host.back().top(MainActivity.class);
        // The phone number shows with its middle four digits masked.
        assertEquals("138****6001", host.text(R.id.login_phone));
        assertEquals("0", host.text(R.id.CREDIT_Money));
        assertEquals("未认证", host.text(R.id.is_auth));
        host.click(R.id.base_info);
        assertEquals("您尚未通过实名认证，请进行认证信息提交。", host.text(R.id.dialog_message));
        host.click(R.id.dialog_yes).waitForScreen(CertificationOne.class);

        // At level 1, the job-info row's dialog leads to the second verification step.
        Backend.newUser("13800016002", 1);
        host.back().click(R.id.jop_info).click(R.id.dialog_yes).waitForScreen(CertificationTwo.class);

        // At level 3 the account shows as verified with a limit of 3000, and the basic-info row
        // opens its form with no prompt.
        Backend.newUser("13800016003", 3);
        host.back().top(MainActivity.class);
        assertEquals("138****6003", host.text(R.id.login_phone));
        assertEquals("3000", host.text(R.id.CREDIT_Money));
        assertEquals("已认证", host.text(R.id.is_auth));
        host.click(R.id.base_info).top(BaseInfo.class);
    }

    /**
     * The apply button opens ShowImage for a user under review. The picture is image_1 before
     * Backend.waitForReview and image_2 after it.
     */
    @Test
    public void reviewImagesFollowTheAuthState() {
        AppHost host = AppHost.launch(MainActivity.class);
        Backend.applicant("13800023001", 3, "72");
        host.click(R.id.reimbursement_rightNow).waitForScreen(ShowImage.class);
        assertReviewImage(host, R.mipmap.image_1);

        Backend.waitForReview(Backend.applicant("13800023002", 3, "19"));
        host.back().click(R.id.reimbursement_rightNow).waitForScreen(ShowImage.class);
        assertReviewImage(host, R.mipmap.image_2);
    }

    /**
     * The title and the pixels of the shown image are checked against the resource image; both
     * drawables must be BitmapDrawables.
     */
    private static void assertReviewImage(AppHost host, int image) {
        assertEquals("审核详情", host.text(R.id.base_title));
        Drawable shown = ((ImageView) host.view(R.id.imageView)).getDrawable();
        assertTrue(bitmap(shown).sameAs(bitmap(host.top().getDrawable(image))));
    }

    /**
     * This is the preferences file the app reads its saved login from, as applyForALoan relies on.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE);
    }

    /**
     * Throws ClassCastException for any drawable that is not a BitmapDrawable.
     */
    private static Bitmap bitmap(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    /**
     * Reads a picture bundled under /assets on the test classpath; try-with-resources closes the
     * stream after decoding.
     */
    private static Bitmap asset(String name) throws Exception {
        try (java.io.InputStream in = HomeTest.class.getResourceAsStream("/assets/" + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * In BannerDetails the imageView id names a container, and its first child holds the long
     * picture.
     */
    private static Bitmap longImage(AppHost host) {
        return bitmap(((ImageView) ((ViewGroup) host.view(R.id.imageView)).getChildAt(0)).getDrawable());
    }

    /** Taps the banner page that shows the image {@code res}. */
    private static void tapBanner(AppHost host, int res) {
        // The banner's first child is the pager, and the pager's children are the pages. Each
        // page's bitmap is compared with the wanted resource, and settle lets the opened screen
        // come up before the method returns.
        ViewGroup pager = (ViewGroup) ((ViewGroup) host.view(R.id.banner)).getChildAt(0);
        Bitmap want = bitmap(host.top().getDrawable(res));
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            if (bitmap(page.getDrawable()).sameAs(want)) {
                page.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no banner page shows " + AppHost.name(res));
    }

    /** Drags the amount dial from its start to (fx, fy) of its size. */
    private static void drag(AppHost host, float fx, float fy) {
        // Touch points are fractions of the dial's size, which is 0 until the first layout, so the
        // method waits for a width first.
        EllipseSeekBar dial = host.view(R.id.circle_seekbar);
        host.waitFor("dial laid out", () -> dial.getWidth() > 0);
        float w = dial.getWidth(), h = dial.getHeight();
        // The press lands near the lower left and moves through the left middle before the target,
        // so the dial sees a sweep from its start. On a 200-by-200 dial, (0.5, 0.05) puts the last
        // point at (100, 10).
        float[][] path = {{0.2f * w, 0.8f * h}, {0.02f * w, 0.5f * h}, {fx * w, fy * h}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(dial, t, action, path[i]);
        }
        // The release is sent at the last point, then settle lets the progress update.
        touch(dial, t, MotionEvent.ACTION_UP, path[path.length - 1]);
        host.settle();
    }

    private static void touch(EllipseSeekBar dial, long t, int action, float[] at) {
        // Every event shares the down time t while its event time is read fresh, with metaState 0.
        // recycle hands the event back to the pool after dispatch.
        MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        dial.dispatchTouchEvent(e);
        e.recycle();
    }
}
