/*
 * Shows a swipeable, non-autoplaying run of five guide images with a start button that appears on
 * one page only; tapping it opens MainActivity and closes this screen. onCreate inflates the
 * layout, then initView builds the image list, binds the views and configures the banner. The
 * banner's image loader turns each Integer resource id into a picture, and its page listener
 * toggles the button.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private Banner banner;
    private ImageView start_Tv;
    /**
     * Drawable resource ids passed to the banner as its image paths; myImageLoader casts each one
     * back to Integer.
     */
    private List<Integer> images;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    private void initView() {
        hideHeadView();
        images = new ArrayList<>();
        images.add(R.mipmap.guide1);
        images.add(R.mipmap.guide2);
        images.add(R.mipmap.guide3);
        images.add(R.mipmap.guide4);
        images.add(R.mipmap.guide5);
        banner = (Banner) findViewById(R.id.banner);
        start_Tv = (ImageView) findViewById(R.id.start_Tv);
        // Clicks on the start button arrive in onClickReal below, which matches on this view's id.
        start_Tv.setOnClickListener(this);
        initBananer();
    }

    /**
     * 初始化广告栏
     */
    private void initBananer() {
        //设置banner样式
        banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
        //设置图片加载器
        banner.setImageLoader(new myImageLoader());
        banner.setImages(images);
        //设置是否自动轮播(不设置则默认自动)
        banner.isAutoPlay(false);
        //设置指示器位置(当banner模式中有指示器时)
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The button is shown only when the selected position is exactly 5, and any other
                // position hides it again, so swiping away from that page removes it.
                if (position == 5) {
                    start_Tv.setVisibility(View.VISIBLE);
                } else {
                    start_Tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public class myImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Each path is one of the Integer resource ids from images; a path of any other type
            // would fail this cast with a ClassCastException.
            imageView.setImageResource((Integer) path);
        }
    }


    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            case R.id.start_Tv:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so Back from MainActivity does
                // not return to the guide.
                finish();
                break;
        }
    }

}
