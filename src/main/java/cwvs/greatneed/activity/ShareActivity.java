/*
 * Offers three share targets and shares a fixed title, link and logo through ShareSDK's
 * OnekeyShare. Each target button sets isShortMessage, which picks between the long promotional
 * text and the short slogan, then asks for external-storage read and write permission. When both
 * permissions are granted, showShare copies the share_logo.png resource to the root of external
 * storage and passes that file as the share image. Otherwise a dialog tells the user to enable
 * storage access in settings.
 */
package cwvs.greatneed.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.permissionutils.AskAgainCallback;
import cwvs.greatneed.permissionutils.PermissionEnum;
import cwvs.greatneed.permissionutils.PermissionManager;
import cwvs.greatneed.permissionutils.SimpleCallback;
import cwvs.greatneed.view.ShowMessageDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 分享
 */

public class ShareActivity extends BaseActivity implements PlatformActionListener {
    private LinearLayout leftClick,share_wechatcomment_lin,share_wechat_lin,share_message_lin;
    /**
     * True only for the SMS row. showShare reads it to choose the share text.
     */
    private boolean isShortMessage = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
    }
    private void initView(){
      hideHeadView();
        leftClick = findViewById(R.id.leftClick);
        share_wechatcomment_lin = findViewById(R.id.share_wechatcomment_lin);
        share_wechat_lin = findViewById(R.id.share_wechat_lin);
        share_message_lin = findViewById(R.id.share_message_lin);
        leftClick.setOnClickListener(this);
        share_wechatcomment_lin.setOnClickListener(this);
        share_wechat_lin.setOnClickListener(this);
        share_message_lin.setOnClickListener(this);
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()){
            case R.id.leftClick:
                onBackPressed();
                break;
            case R.id.share_wechatcomment_lin://微信朋友圈
                // Both WeChat rows run the same path. Nothing here tells the share which of the
                // two was tapped.
                isShortMessage = false;
                showEXTERNAL();
                break;
            case R.id.share_wechat_lin://微信好友
                isShortMessage = false;
                showEXTERNAL();
                break;
            case R.id.share_message_lin://短信
                isShortMessage = true;
                showEXTERNAL();
                break;
        }
    }
    public void showEXTERNAL() {
        // The ask-again callback is empty, so the outcome only arrives through result. That
        // callback branches on whether every requested permission was granted.
        PermissionManager.Builder()
                       .permission(PermissionEnum.WRITE_EXTERNAL_STORAGE,PermissionEnum.READ_EXTERNAL_STORAGE)
                       .askAgain(true)
                       .askAgainCallback(new AskAgainCallback() {
                           @Override
                           public void showRequestPermission(UserResponse response) {

                           }
                       })
                       .callback(new SimpleCallback() {
                           @Override
                           public void result(boolean allPermissionsGranted) {
                               if (allPermissionsGranted){
                                   showShare();
                               }else {
                                   showPhotosTipSD();
                               }
                           }
                         }).ask(this);
    }
    private void showPhotosTipSD() {
        // A one-button notice. Tapping it only dismisses the dialog, and nothing here opens the
        // settings screen.
        final ShowMessageDialog showMessageDialog = new ShowMessageDialog(this, false);
        showMessageDialog.setTitle("提示");
        showMessageDialog.setMessage("请到设置中打开应用读写存储权限，否则该功能无法使用");
        showMessageDialog.setSureOnclickListener("确定", new ShowMessageDialog.onSureOnclickListener() {
            @Override
            public void onSureClick() {
                if (null != showMessageDialog) {
                    showMessageDialog.dismiss();
                }
            }
        });
        showMessageDialog.show();
    }
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // Looked up through the class loader by absolute resource path rather than through an
        // AssetManager.
        InputStream logoStream = this.getClass().getResourceAsStream("/assets/share_logo.png");//获取assets目录下的图片
        // If the logo can't be read or written, no image path is set, and the share goes out with
        // text and links only.
        try {
            // Reads the whole stream into memory, then overwrites share_logo.png at the external
            // storage root.
            writetoSDCard(InputStreamToByte(logoStream));//输出流写入到SD卡
            // Must match the directory and file name used by writetoSDCard, because the share
            // reads the image from this path.
            path_img = Environment.getExternalStorageDirectory().getAbsolutePath() + "/share_logo.png";
            oks.setImagePath(path_img);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closed in finally so the stream is released whether or not the copy succeeded.
                logoStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        oks.setTitle("贵哥救急-低息小额信用贷款");
        oks.setTitleUrl("http://www.company.example/officialWebsite/webindex");
        // SMS gets the longer text with download links, and the two WeChat rows get the short
        // slogan.
        if (isShortMessage){
            oks.setText("[贵哥救急]嗨！，我正在使用贵哥救急，你的个人信用能换现金，手机操作，申请流程简单、授信额度灵活、放款速度极快，随用随取。江湖救急找贵哥，速戳(安卓)http://download.example/app、(苹果)在App Store中搜索“贵哥救急”进行下载应用。");
        }else{
            oks.setText("江湖救急找贵哥，我们致力于提供一个高效、便捷、低成本的小额借款服务平台。");
        }
        // The title link, site link and share link all point to the same page.
        oks.setSiteUrl("http://www.company.example/officialWebsite/webindex");
        oks.setUrl("http://www.company.example/officialWebsite/webindex");
       //启动分享
        oks.show(this);
    }
    /**
     * Set once the logo file is written; stays empty if reading or writing the logo fails.
     */
    private String path_img = "";
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
    //得到图片字节数组
    private byte[] InputStreamToByte(InputStream is) throws IOException {
        // Copies one byte per read call until read returns -1, so the array holds exactly the
        // stream's contents. An empty stream gives an empty array.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }
    /**
     * Overwrites the file each time. Open and write failures are thrown to the caller, and the
     * file is closed either way.
     */
    public void writetoSDCard(byte [] bs) throws IOException {
        // Targets the root of external storage rather than an app-private folder, which is why
        // showEXTERNAL requests storage permission before this runs.
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "share_logo.png"));
        try {
            out.write(bs);
            out.flush();
        } finally {
            out.close();
        }
    }
}
