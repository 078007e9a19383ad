/*
 * Drives the app from its launcher through the welcome guide into MainActivity and across its
 * three tabs with Robolectric. The test pages the guide's ViewPager, which the recursive find
 * helper locates inside the banner view, and checks that the start button shows only on the last
 * page. Clicking it opens MainActivity. Each tab click is then checked with assertShown, which
 * needs exactly one visible fragment, of the expected class.
 */
package cwvs.greatneed;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cwvs.greatneed.activity.MainActivity;
import cwvs.greatneed.activity.WelcomeActivity;
import cwvs.greatneed.fragment.Fragment1;
import cwvs.greatneed.fragment.Fragment2;
import cwvs.greatneed.fragment.Fragment3;

/** Job 1: the launcher's guide pages lead to MainActivity and its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void guideLeadsToTheThreeTabs() {
        AppHost host = AppHost.launcher();
        host.top(WelcomeActivity.class);
        // The pager sits somewhere inside the banner's view tree; find returns the first one met
        // depth-first.
        ViewPager pager = find(host.view(R.id.banner), ViewPager.class);
        // On guide pages 1 to 4 the start button must stay gone.
        for (int page = 1; page <= 4; page++) {
            pager.setCurrentItem(page);
            host.settle();
            assertEquals(View.GONE, host.view(R.id.start_Tv).getVisibility());
        }
        // Page 5 is the last guide page, and only there does the start button appear.
        pager.setCurrentItem(5);
        host.settle();
        assertEquals(View.VISIBLE, host.view(R.id.start_Tv).getVisibility());

        host.click(R.id.start_Tv);
        MainActivity main = host.top(MainActivity.class);
        assertShown(main, Fragment1.class);
        host.click(R.id.tab_mine);
        assertShown(main, Fragment2.class);
        // No one signs in during this test, so the Mine tab's phone field reads 登录.
        assertEquals("登录", host.text(R.id.login_phone));
        host.click(R.id.tab_more);
        assertShown(main, Fragment3.class);
        assertEquals("V1.0", host.text(R.id.show_my_bankcard));
        host.click(R.id.tab_home);
        assertShown(main, Fragment1.class);
    }

    /**
     * Every fragment the manager holds must be visible exactly when it is an instance of shown,
     * and exactly one may be visible. A tab switch that left two fragments showing therefore
     * fails, with the fragment's simple name as the message.
     */
    private static void assertShown(FragmentActivity activity, Class<? extends Fragment> shown) {
        int visible = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertEquals(f.getClass().getSimpleName(), shown.isInstance(f), f.isVisible());
            visible += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, visible);
    }

    /**
     * Returns root itself when it matches, otherwise the first match among its children in order,
     * searched depth-first, or null if none matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
