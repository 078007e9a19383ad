/*
 * Robolectric tests of the first two verification screens against the test backend: the photo step
 * on CertificationOne and the carrier-data step on CertificationTwo. Each test creates a user with
 * Backend.newUser and drives the screens through AppHost. Results are checked two ways: the step
 * number the login reply reports, read by userStatus, and what the app wrote to Robolectric's log,
 * counted by logged. A user made with 0 reports step 1, one made with 1 reports step 2, and every
 * saved step raises the number by one.
 */
package cwvs.greatneed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import cwvs.greatneed.activity.CertificationOne;
import cwvs.greatneed.activity.CertificationThree;
import cwvs.greatneed.activity.CertificationTwo;

/** Jobs 8 and 9: verification step 1 (photos, OCR) and step 2 (carrier data). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerificationTest {

    /** The next verification step, as the server has it. */
    private static int userStatus(String phone) {
        // This relies on users made by Backend.newUser having the password 123456.
        return Backend.call("appUser/userLogin", "PHONE", phone, "PASSWORD", "123456").getIntValue("USERSTATUS");
    }

    /** How many replies of the server the app has logged under {@code tag} that contain {@code text}. */
    private static long logged(String tag, String text) {
        // Counts log lines, not occurrences, so a line holding the text twice counts once.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void identityPhotosReadAndSaved() {
        String phone = "13800008001";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost host = AppHost.launch(CertificationOne.class);
        Backend.newUser(phone, 0);
        // A new user made with 0 is at step 1, the photo step.
        assertEquals(1, userStatus(phone));

        // Going on before any photo is taken is refused with the upper-body photo message.
        host.click(R.id.base_right_text);
        assertEquals("上半身照片上传失败，请重新拍照", host.toast());

        // Every upload reply carrying a url is logged under cwvs----, so the count reaching 1 and
        // then 2 marks the body photo and then the ID photo as uploaded.
        host.click(R.id.relativeLayout3).waitFor("photo uploaded", () -> logged("cwvs----", "\"url\"") == 1);
        // The card number filling in marks the OCR reply. The ID photo's upload may still be
        // pending then, hence the separate wait that follows.
        host.click(R.id.relativeLayout4).waitFor("ID card read", () -> host.text(R.id.idCardNo).length() > 0);
        host.waitFor("ID photo uploaded", () -> logged("cwvs----", "\"url\"") == 2);
        assertEquals(2, host.external.size());
        assertEquals("林晓红", host.text(R.id.trueName));
        assertEquals("11010519900307152X", host.text(R.id.idCardNo));

        // Saving opens CertificationTwo and moves the user to step 2.
        host.click(R.id.base_right_text).waitForScreen(CertificationTwo.class);
        assertEquals(2, userStatus(phone));
        // The save request's input is logged under this tag. The name must appear in exactly one
        // line as REAL_NAME and in none as ID_CARD_TIME.
        String save = "cwvs---输入参数--appAuthInfo/saveIdCardAuthInfo";
        assertEquals(1, logged(save, "REAL_NAME=林晓红"));
        assertEquals(0, logged(save, "ID_CARD_TIME=林晓红")); // the card's front has no expiry date
    }

    @Test
    public void phoneVerifiedByCarrierData() {
        String phone = "13800009001";
        AppHost host = AppHost.launch(CertificationOne.class);
        Backend.newUser(phone, 1);
        // The user was made with 1 and already reports step 2, so no photos are needed before this
        // screen.
        host.top().startActivity(new Intent(host.top(), CertificationTwo.class)); // as step 1's save does
        // The screen fetches the real name and ID number from getSecuritySetInfo; the wait makes
        // sure they arrived before typing starts.
        host.waitForScreen(CertificationTwo.class)
                .waitFor("real name and ID", () -> logged("cwvs---appUser/getSecuritySetInfo", "林晓红") == 1);

        // The password 135791 is refused with the wrong-account message and the SMS box stays
        // hidden, while 135790 is accepted and shows the box.
        host.type(R.id.phone, "13812345678").type(R.id.pwd, "135791").click(R.id.renzheng)
                .waitForToast("账号或密码错误");
        assertEquals(View.GONE, host.view(R.id.code).getVisibility());
        host.type(R.id.pwd, "135790").click(R.id.renzheng)
                .waitFor("SMS box", () -> host.view(R.id.code).getVisibility() == View.VISIBLE);

        // The code 246810 completes the carrier check, opening CertificationThree and moving the
        // user to step 3.
        host.type(R.id.code_edit, "246810").click(R.id.renzheng).waitForScreen(CertificationThree.class);
        assertEquals(3, userStatus(phone));
        // Each value must appear in exactly one logged save line, so a repeated save would fail
        // these counts.
        String save = "cwvs---输入参数--appAuthInfo/savePhoneAuthInfo";
        assertEquals(1, logged(save, "\"CALL_DURATION\":\"415\""));
        assertEquals(1, logged(save, "\"WHEN_CALL\":\"2\"")); // the call count, not the duration
        assertEquals(0, logged("cwvs---555-", "15955501234")); // the carrier's records stay out of the log
    }

    /** Carrier data that lacks a field (here the net age) ends the wait with a message; nothing is saved. */
    @Test
    public void unreadableCarrierDataIsReported() {
        String phone = "13800009002";
        AppHost host = AppHost.launch(CertificationOne.class);
        Backend.newUser(phone, 1);
        host.top().startActivity(new Intent(host.top(), CertificationTwo.class));
        // The number 17712345678 with the password 246802 reaches the SMS step. The code 135791
        // then returns carrier data without the net age.
        host.waitForScreen(CertificationTwo.class).type(R.id.phone, "17712345678").type(R.id.pwd, "246802")
                .click(R.id.renzheng).waitFor("SMS box", () -> host.view(R.id.code).getVisibility() == View.VISIBLE);
        host.type(R.id.code_edit, "135791").click(R.id.renzheng).waitForToast("获取信息失败，请检查相关输入数据和网络");
        // After the failure no dialog is left open and the app stays on CertificationTwo.
        assertNull(host.dialog());
        host.top(CertificationTwo.class);
        // Nothing was saved, so the user still reports step 2.
        assertEquals(2, userStatus(phone));
    }
}
