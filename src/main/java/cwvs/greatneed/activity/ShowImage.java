/*
 * Shows one of two fixed images under the review-details title, chosen by the int "type" extra.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

/**
 *图片展示
 */

public class ShowImage extends BaseActivity {
    private int type;
    private ImageView imageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimage);
        type = getIntent().getIntExtra("type",0);//1--标识 展示 1 2--展示 2
        initView();
    }

    private void initView() {
        showHeadView();
        setModuleTitle("审核详情");
        showTopLeftButton();
        imageView = (ImageView) findViewById(R.id.imageView);
        // A missing extra gives 0. Any value other than 1 or 2 leaves the image view as the layout
        // defines it.
        switch (type){
            case 1:
                imageView.setImageResource(R.mipmap.image_1);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.image_2);
                break;
        }

    }

    @Override
    protected void onClickReal(View v) {

    }
}
