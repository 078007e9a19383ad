/*
 * Runs a two-photo identity check: the user photographs their upper body and the front of their ID
 * card, and each capture is compressed and uploaded to obtain a server image URL. The ID photo
 * also goes to an OCR endpoint on a worker thread, which fills in the name, ID number, address and
 * expiry fields. The top-right "next" action checks that the required URLs and OCR fields are
 * present, submits them all, and moves on to CertificationTwo. The shared field photoType decides
 * which camera request, upload result and URL field each photo belongs to, and the result fields
 * are filled asynchronously by network callbacks.
 */
package cwvs.greatneed.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.permissionutils.AskAgainCallback;
import cwvs.greatneed.permissionutils.PermissionEnum;
import cwvs.greatneed.permissionutils.PermissionManager;
import cwvs.greatneed.permissionutils.SimpleCallback;
import cwvs.greatneed.utils.AuthService;
import cwvs.greatneed.utils.Base64Util;
import cwvs.greatneed.utils.BitmapUtils;
import cwvs.greatneed.utils.CommonUtil;
import cwvs.greatneed.utils.HttpUtil;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;
import cwvs.greatneed.view.DialogUtil;
import cwvs.greatneed.view.ShowMessageDialog;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CertificationOne extends BaseActivity {

    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private ImageView imageView21;
    private ImageView imageView22;
    private TextView trueName;
    private TextView idCardNo;

    /**
     * Is 1 for the upper-body photo and 2 for the ID card. It is set on click before the
     * permission check, and doPhotos and uploadImage read it later.
     */
    private int photoType;
    /**
     * Full-size camera output paths. Each is assigned a new timestamped file just before the
     * camera starts, and onActivityResult reads it back.
     */
    private String photoPath1;
    private String photoPath2;

    /**
     * Only the ID-card flow shows this dialog. The OCR worker dismisses it on every outcome:
     * success, an error_code reply, or an exception.
     */
    private Dialog loadingAlertDialog;

    /**
     * The two URLs come from upload callbacks and the other four from OCR. saveIdCardAuthInfo
     * submits whatever they hold at that moment.
     */
    private String ABOVE_PHOTO_URL;
    private String ID_CARD_URL;
    private String REAL_NAME;
    private String ID_CARD_NO;
    private String ID_CARD_ADDRESS;
    private String ID_CARD_TIME;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificationone);
        initView();
    }

    /**
     * 初始化布局控件和注册监听事件
     */
    private void initView() {
        showHeadView();
        setModuleTitle("身份认证");
        showTopLeftButton();
        showTopRightText("下一步");

        relativeLayout3 = findViewById(R.id.relativeLayout3);
        relativeLayout4 = findViewById(R.id.relativeLayout4);
        imageView21 = findViewById(R.id.imageView21);
        imageView22 = findViewById(R.id.imageView22);
        trueName = findViewById(R.id.trueName);
        idCardNo = findViewById(R.id.idCardNo);

        relativeLayout3.setOnClickListener(this);
        relativeLayout4.setOnClickListener(this);
    }

    @Override
    protected void onClickTopRightText(View view) {
        super.onClickTopRightText(view);
        // Nothing is sent unless isNext passes. It shows a toast for the first missing value.
        if (isNext()) {
            saveIdCardAuthInfo();
        }
    }

    @Override
    protected void onClickReal(View v) {
        switch (v.getId()) {
            // photoType must be set here, because doPhotos may run later from the asynchronous
            // permission callback and relies on it.
            case R.id.relativeLayout3://上半身照
                photoType = 1;
                showCamera();
                break;
            case R.id.relativeLayout4://身份证照
                photoType = 2;
                showCamera();
                break;
        }
    }

    /**
     * Checks run in order, so only the first failure shows a toast. Address and expiry are not
     * checked and may be submitted empty or null. A missing ID URL and missing OCR fields share
     * one message.
     */
    private boolean isNext() {
        boolean isOk = false;
        if (StringUtils.isEmpty(ABOVE_PHOTO_URL)) {
            ToastUtils.showShortToast(this, "上半身照片上传失败，请重新拍照");
        } else if (StringUtils.isEmpty(ID_CARD_URL)) {
            ToastUtils.showShortToast(this, "请上传身份证获取信息");
        } else if (StringUtils.isEmpty(REAL_NAME)) {
            ToastUtils.showShortToast(this, "请上传身份证获取信息");
        } else if (StringUtils.isEmpty(ID_CARD_NO)) {
            ToastUtils.showShortToast(this, "请上传身份证获取信息");
        } else {
            isOk = true;
        }

        return isOk;
    }

    public void showCamera() {
        // Asks only for the camera permission. When a re-ask is needed, showDialog lets the user
        // agree first. The final result either opens the camera or shows the settings hint.
        PermissionManager
                .Builder()
                .permission(PermissionEnum.CAMERA)
                .askAgain(true)
                .askAgainCallback(new AskAgainCallback() {
                    @Override
                    public void showRequestPermission(UserResponse response) {
                        showDialog(response);
                    }
                }).callback(new SimpleCallback() {
            @Override
            public void result(boolean allPermissionsGranted) {
                if (allPermissionsGranted) {
                    doPhotos();
                } else {
                    showPhotosTip();
                }
            }
        }).ask(this);
    }

    /**
     * 显示权限被禁止的提示
     */
    private void showPhotosTip() {
        final ShowMessageDialog showMessageDialog = new ShowMessageDialog(this, false);
        showMessageDialog.setTitle("提示");
        showMessageDialog.setMessage("请到设置中打开应用拍照、读写存储权限，否则该功能无法使用");
        showMessageDialog.setSureOnclickListener("确定", new ShowMessageDialog.onSureOnclickListener() {
            @Override
            public void onSureClick() {
                if (showMessageDialog != null) {
                    showMessageDialog.dismiss();
                }
            }
        });
        showMessageDialog.show();
    }

    /**
     * 拍照
     */
    private void doPhotos() {
        // Both branches name the file by the current millisecond, so every capture writes a new
        // file instead of overwriting the previous one.
        if (photoType == 1) {
            photoPath1 = CommonUtil.getImageSavePath(System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(photoPath1);
            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }

            Uri mImageCaptureUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            // Request codes 10 (upper body) and 14 (ID card) are the values onActivityResult
            // switches on.
            startActivityForResult(intent, 10);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            photoPath2 = CommonUtil.getImageSavePath(System.currentTimeMillis() + ".jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath2)));
            startActivityForResult(intent, 14);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the previous preview, path and URL untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (!StringUtils.isEmpty(photoPath1)) {
                        // The preview is decoded from the full-size file. Compression and upload
                        // work from the same path separately.
                        Bitmap bitmapF = BitmapUtils.getImageByteArray(photoPath1);
                        imageView21.setImageBitmap(bitmapF);
                        ArrayList<String> photos = new ArrayList<>();
                        photos.add(photoPath1);
                        compressPhoto(photos);
                    }
                    break;
                case 14:
                    if (!StringUtils.isEmpty(photoPath2)) {
                        Bitmap bitmapH = BitmapUtils.getImageByteArray(photoPath2);
                        imageView22.setImageBitmap(bitmapH);

                        // The dialog is created and shown on the main thread before the worker
                        // starts, so the worker only has to dismiss it.
                        loadingAlertDialog = DialogUtil.createProgressDiaolg(this, "加载中", true);
                        if (loadingAlertDialog != null) {
                            loadingAlertDialog.show();
                        }

                        ArrayList<String> photos = new ArrayList<>();
                        photos.add(photoPath2);
                        // The upload runs independently of OCR, so ID_CARD_URL can be set even
                        // when recognition fails, and the other way round.
                        compressPhoto(photos);

                        // OCR makes blocking network calls, so it runs off the main thread. Its UI
                        // work is posted back through runOnUiThread in updateUI and showTipOrc.
                        new Thread(new Runnable() {
                            public void run() {
                                getIDCARDResult(photoPath2);

                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    private void compressPhoto(ArrayList<String> photos) {
        compressWithLs(photos);
    }

    /**
     * 压缩单张图片 Listener 方式
     */
    private void compressWithLs(List<String> photos) {
        // Luban skips files below 100 KB and writes compressed copies into getPath(). Each result
        // file goes straight to uploadImage.
        Luban.with(this)
                .load(photos)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后上传压缩后的图片文件
                        uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is uploaded, so the matching URL keeps its old value
                        // (possibly empty) until the user retakes the photo.
                        ToastUtils.showLongToast(CertificationOne.this, "图片压缩失败请重试");
                    }
                }).launch();
    }

    private String getPath() {
        // mkdirs is called every time. Its result is ignored, so an existing directory is fine.
        String path = Environment.getExternalStorageDirectory() + "/GuiGeJiuJi/image/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result so the callback registered in showCamera receives the grant
        // outcome.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 申请权限的提示框
     */
    private void showDialog(final AskAgainCallback.UserResponse response) {
        // Both buttons pass the user's choice back through response.result before closing, so the
        // permission manager can carry on or stop.
        final ShowMessageDialog showPermissionMessageDialog = new ShowMessageDialog(this, true);
        showPermissionMessageDialog.setTitle("申请权限");
        showPermissionMessageDialog.setMessage("程序的这个功能需要相应的使用权限，是否同意?");
        showPermissionMessageDialog.setYesOnclickListener("是", new ShowMessageDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                response.result(true);
                if (showPermissionMessageDialog != null) {
                    showPermissionMessageDialog.dismiss();
                }
            }
        });
        showPermissionMessageDialog.setNoOnclickListener("否", new ShowMessageDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                response.result(false);
                if (showPermissionMessageDialog != null) {
                    showPermissionMessageDialog.dismiss();
                }
            }
        });
        showPermissionMessageDialog.show();
    }

    /**
     * 提交身份认证信息
     */
    private void saveIdCardAuthInfo() {
        HashMap<String, String> datas = new HashMap<>();
        // Keys match the server field names. Values not yet filled by OCR or upload are sent as
        // they are, possibly null.
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        datas.put("ABOVE_PHOTO_URL", ABOVE_PHOTO_URL);//上半身照
        datas.put("ID_CARD_URL", ID_CARD_URL);//身份证
        datas.put("REAL_NAME", REAL_NAME);//姓名
        datas.put("ID_CARD_NO", ID_CARD_NO);//身份证号
        datas.put("ID_CARD_ADDRESS", ID_CARD_ADDRESS);//地址
        datas.put("ID_CARD_TIME", ID_CARD_TIME);//到期时间
        // On success it opens the next step, finishes this screen so back does not return to it,
        // and records status 2 in the cached user info. Failures are left to HttpHandler's default
        // handling.
        HttpSendUtil.sendUsingToken(false, "appAuthInfo/saveIdCardAuthInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                Intent intent = new Intent(CertificationOne.this, CertificationTwo.class);
                startActivity(intent);
                finish();
                ConfigContext.getUserInfo().setUSERSTATUS(2);
            }

            @Override
            public Context getContext() {
                return CertificationOne.this;
            }
        });
    }

    private void getIDCARDResult(String filePath) {
        /**
         * 身份证识别
         */
        String idcardIdentificate = ConfigContext.OCR_URL + "rest/2.0/ocr/v1/idcard";

        try {
            // The photo is decoded again, shrunk by BitmapUtils, re-encoded as JPEG at quality 100
            // and Base64-encoded. This is separate from the Luban copy used for upload.
            Bitmap bitmap = BitmapUtils.getImageByteArray(filePath);
            bitmap = BitmapUtils.compressImage(bitmap);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] datas = baos.toByteArray();

            String imgStr = Base64Util.encode(datas);
            // Form body asking for the front side with risk and direction detection. The Base64
            // image is URL-encoded because it can contain '+', '/' and '='.
            String params = "detect_risk=true&detect_direction=true&id_card_side=front&" + URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(imgStr, "UTF-8");

            // 注意这里仅为了简化编码每一次请求都去获取access_token，线上环境access_token有过期时间, 客户端可自行缓存，过期后重新获取。
            String accessToken = AuthService.getAuth();

            String result = HttpUtil.post(idcardIdentificate, accessToken, params);
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            // A reply containing error_code means nothing was recognised. Both branches dismiss
            // the loading dialog first, so it never stays on screen.
            if (jsonObject.has("error_code")) {
                //没有识别出信息
                if (loadingAlertDialog != null) {
                    loadingAlertDialog.dismiss();
                }
                showTipOrc();
            } else {
                if (loadingAlertDialog != null) {
                    loadingAlertDialog.dismiss();
                }
                getIDCARDData(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loadingAlertDialog != null) {
                loadingAlertDialog.dismiss();
            }
            showTipOrc();
        }
    }

    private void getIDCARDData(org.json.JSONObject jsonObject) {
        try {
            // words_result maps field labels to objects holding a "words" string. Name, number and
            // address are required: if one is missing, getJSONObject throws and the retry tip is
            // shown, though fields assigned before it keep their new values. Expiry is optional
            // and becomes "".
            if (jsonObject.has("words_result")) {
                org.json.JSONObject idJson = jsonObject.getJSONObject("words_result");
                REAL_NAME = idJson.getJSONObject("姓名").getString("words");
                ID_CARD_NO = idJson.getJSONObject("公民身份号码").getString("words");
                ID_CARD_ADDRESS = idJson.getJSONObject("住址").getString("words");
                ID_CARD_TIME = idJson.has("失效日期") ? idJson.getJSONObject("失效日期").getString("words") : "";

                //更新界面
                updateUI();
            } else {
                showTipOrc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showTipOrc();
        }
    }

    /**
     * Called from the OCR worker, so the view updates are posted to the main thread. Only name and
     * number are displayed. Address and expiry are kept only for submission.
     */
    private void updateUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trueName.setText(REAL_NAME);
                idCardNo.setText(ID_CARD_NO);
            }
        });
    }

    private void showTipOrc() {
        // 识别在子线程中进行，提示框需在主线程创建
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ShowMessageDialog showMessageDialog = new ShowMessageDialog(CertificationOne.this, false);
                showMessageDialog.setTitle("身份证识别失败");
                showMessageDialog.setMessage("请重新上传身份证照片，注册事项:1.上传清晰的身份证 2.身份证摆放水平或者垂直 3.请拍照身份证原件");
                showMessageDialog.setSureOnclickListener("确定", new ShowMessageDialog.onSureOnclickListener() {
                    @Override
                    public void onSureClick() {
                        if (showMessageDialog != null) {
                            showMessageDialog.dismiss();
                        }
                    }
                });
                showMessageDialog.show();
            }
        });
    }

    private void uploadImage(File path) {
        // photoType is copied into a final local when the upload starts, so changes made while the
        // request is in flight do not change which field the URL is stored in.
        final int type = photoType;
        AsyncHttpClient client = new AsyncHttpClient();
        // The connect timeout is 30000 ms, i.e. 30 seconds. Read timeouts keep the client's
        // defaults.
        client.setConnectTimeout(30000);
        RequestParams params = new RequestParams();
        try {
            // If the file cannot be attached, the error is only printed and the request is still
            // sent.
            params.put("photo", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(ConfigContext.SERVER + "appUser/uploadPhoto", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.i("cwvs----", response.toString());
                try {
                    // The server returns a relative path, which is prefixed with IMAGEURL.
                    // Example: url "a/b.jpg" becomes IMAGEURL + "a/b.jpg". Without a "url" key
                    // nothing is stored, and isNext will later report the photo as missing.
                    if (response.has("url")) {
                        switch (type) {
                            case 1:
                                ABOVE_PHOTO_URL = ConfigContext.IMAGEURL + response.getString("url");
                                break;
                            case 2:
                                ID_CARD_URL = ConfigContext.IMAGEURL + response.getString("url");
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.i("cwvs----", String.valueOf(errorResponse));
            }
        });
    }
}
