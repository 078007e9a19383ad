/*
 * Opens a banner's detail page: the intent's "type" extra picks the header title and, for types 1
 * and 2, a long JPEG read from the classpath into a LargeImageView.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;

import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

import java.io.InputStream;

/**
 * 首页轮播图图片点击进入详情
 */
public class BannerDetails extends BaseActivity {

    private LargeImageView imageView;

    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannerdetails);
        // A missing extra yields -1, which matches no case, so the header shows with no title and
        // no image.
        type = getIntent().getIntExtra("type", -1);
        initView();
    }

    private void initView() {
        showHeadView();
        showTopLeftButton();
        imageView = (LargeImageView) findViewById(R.id.imageView);
        imageView.setEnabled(true);
        try {
            switch (type) {
                // Type 0 sets only the title; no image is loaded.
                case 0:
                    setModuleTitle("贵哥救急");
                    break;
                case 1:
                    setModuleTitle("认证攻略");
                    // Class.getResourceAsStream resolves the absolute path against the packaged
                    // resources and returns null if no such entry exists; exceptions in this block
                    // are printed and the screen stays without an image.
                    InputStream imageStream = this.getClass().getResourceAsStream("/assets/longimg2.jpg");
                    imageView.setImage(new InputStreamBitmapDecoderFactory(imageStream));
                    break;
                case 2:
                    setModuleTitle("借款攻略");
                    InputStream imageStream2 = this.getClass().getResourceAsStream("/assets/longimg1.jpg");
                    imageView.setImage(new InputStreamBitmapDecoderFactory(imageStream2));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onClickReal(View view) {

    }
}
