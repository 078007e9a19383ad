package cwvs.greatneed.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;
import cwvs.greatneed.utils.SIMCardInfo;
import cwvs.greatneed.utils.StringUtils;
import cwvs.greatneed.utils.ToastUtils;
import cwvs.greatneed.view.DialogUtil;
import cwvs.greatneed.view.ShowMessageDialog;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 认证第二步手机
 */

public class CertificationTwo extends BaseActivity {

	private LinearLayout	code;

	private Button		toRegisterButton;

	private EditText	code_edit, phone, pwd;

	private String		createTaskUrl	= ConfigContext.CARRIER_URL + "task.unify.create/v3",
			acquireUrl					= ConfigContext.CARRIER_URL + "yys.unify.acquire/v3",
			queryTaskUrl				= ConfigContext.CARRIER_URL + "task.unify.query/v3";

	private String		partner_code	= "YOUR_PARTNER_CODE", partner_key = "YOUR_PARTNER_KEY",
			task_id, request_type = "submit", next_stage;

	private int			step			= 0;

	private Dialog		loadingAlertDialog	= null;

	private String		net_time		= "0",
			account_balance					= "0", credit_level = "1", 
			credit_point					= "0",net_age="0";

	private String		phone_string, name_string, idNumber_string;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificationtwo);

		initView();

		getSecuritySetInfo();

	}

	private  void initView(){
		showHeadView();
		setModuleTitle("手机认证");
		showTopLeftButton();
		showTopRightText("下一步");
		code_edit  = (EditText)findViewById(R.id.code_edit);
		phone	   = (EditText)findViewById(R.id.phone);
		pwd        = (EditText)findViewById(R.id.pwd);
		code	   = (LinearLayout)findViewById(R.id.code);
		toRegisterButton = (Button)findViewById(R.id.renzheng);
		toRegisterButton.setOnClickListener(this);

		loadingAlertDialog = DialogUtil.createProgressDiaolg(this, "加载中",true);
	}

	@Override
	protected void onClickTopRightText(View v){
		super.onClickTopRightText(v);
		if (isSubmit()) {
			//提交信息
			savePhoneAuthInfo();
		}
	}

	@Override
	protected void onClickReal(View v){
		switch (v.getId()){
			case R.id.renzheng:

				switch (step) {
				case 0:
					if (isNext()) {// 已填写手机号和服务密码，下一步
						loadingAlertDialog.show();
						createTask();
					}
					break;
				case 3:
					// 验证是否输入信息
					if (StringUtils.isEmpty(code_edit.getText().toString().trim())) {
						ToastUtils.showShortToast(CertificationTwo.this, "请输入您收到的验证码");
					} else {
						request_type = "submit";
						loadingAlertDialog.show();
						submitSmsCode(code_edit.getText().toString().trim());
					}
					break;
				case 4:
					// 验证是否输入信息
					if (StringUtils.isEmpty(code_edit.getText().toString().trim())) {
						ToastUtils.showShortToast(CertificationTwo.this, "请输入您收到的验证码");
					} else {
						request_type = "submit";
						loadingAlertDialog.show();
						submitSmsCode(code_edit.getText().toString().trim());
					}
					break;
				default:
					break;
				}

				break;
		}
	}

	/**
	 * 验证是否获取到个人信息
	 */
	private boolean isSubmit() {
		if (StringUtils.isEmpty(name_string)) {
			ToastUtils.showShortToast(CertificationTwo.this, "未获取到数据，请联系客服");
			return false;
		} else if (StringUtils.isEmpty(idNumber_string)) {
			ToastUtils.showShortToast(CertificationTwo.this, "未获取到数据，请联系客服");
			return false;
		}
		return true;
	}

	private boolean isNext() {
		if (StringUtils.isEmpty(phone.getText().toString().trim())) {
			ToastUtils.showShortToast(CertificationTwo.this, "请输入手机号");
			return false;
		} else if (!StringUtils.isMobileNO(phone.getText().toString().trim())) {
			ToastUtils.showShortToast(CertificationTwo.this, "请输入正确的手机号");
			return false;
		} else if (StringUtils.isEmpty(pwd.getText().toString().trim())) {
			ToastUtils.showShortToast(CertificationTwo.this, "请输入服务密码");
			return false;
		}
		return true;
	}

	private void savePhoneAuthInfo() {
		HashMap<String,String> datas	= new HashMap<>();
		try {
			datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
			datas.put("YZcode", code_edit.getText().toString().trim());
			datas.put("PHONE", phone.getText().toString().trim());
			datas.put("SERVICE_PASSWORD", pwd.getText().toString().trim());
			datas.put("CARRIEROPERATOR", SIMCardInfo.getProvidersName(CertificationTwo.this));
			datas.put("ACCESSTIME", net_time);
			datas.put("AUTH_NAME", name_string);
			datas.put("AUTH_ID_CARD", idNumber_string);
			datas.put("CURRENT_BALANCE", account_balance);
			datas.put("GRADE", credit_level);
			datas.put("INTEGRAL",credit_point);
			datas.put("NET_AGE", net_age);
			datas.put("EARLIEST_TIME", net_time);
			datas.put("LAST_TIME", LAST_TIME_string);
			JSONObject PHONECONSUMELIST_json	= new JSONObject();
			JSONArray array1 = new JSONArray();
			PHONECONSUMELIST_json.put("MONTH",MONTH_string);
			PHONECONSUMELIST_json.put("CALL_DURATION",CALL_DURATION_string);
			PHONECONSUMELIST_json.put("WHEN_CALL",WHEN_CALL_string);
			PHONECONSUMELIST_json.put("SMS","0");
			PHONECONSUMELIST_json.put("PREPAID_RECHARGE","0");
			PHONECONSUMELIST_json.put("MONTHLY_CONSUMPTIO","0");
			array1.put(PHONECONSUMELIST_json);

			JSONObject PHONECALLLOGLIST_json	= new JSONObject();
			JSONArray array2	= new JSONArray();
			PHONECALLLOGLIST_json.put("CALL_NUMBER",CALL_NUMBER_string);
			PHONECALLLOGLIST_json.put("TALK_TIME",TALK_TIME_string);
			PHONECALLLOGLIST_json.put("CALL_FREQUENCY",CALL_FREQUENCY_string);
			PHONECALLLOGLIST_json.put("PHONE_LOCATION",PHONE_LOCATION_string);
			PHONECALLLOGLIST_json.put("CALLED_NUMBER",CALLED_NUMBER_string);
			PHONECALLLOGLIST_json.put("CALLING_NUMBER",CALLING_NUMBER_string);
			PHONECALLLOGLIST_json.put("NUMBER_IDENTIFICATION",NUMBER_IDENTIFICATION_string);
			array2.put(PHONECALLLOGLIST_json);

			datas.put("PHONECONSUMELIST",array1.toString());
			datas.put("PHONECALLLOGLIST", array2.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpSendUtil.sendUsingToken(true, "appAuthInfo/savePhoneAuthInfo", datas, new HttpHandler() {
			@Override
			public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				Intent intent = new Intent(CertificationTwo.this, CertificationThree.class);
				startActivity(intent);
				finish();
				// 把认证状态改成3
				ConfigContext.getUserInfo().setUSERSTATUS(3);
			}

			@Override
			public Context getContext() {
				return CertificationTwo.this;
			}
		});
	}

	private void cancleDialogs() {
		if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
			loadingAlertDialog.dismiss();
		}
	}

	private void createTask() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(30 * 1000);
		RequestParams params = new RequestParams();
		params.add("channel_type", "YYS");
		params.add("channel_code", "100000");
		params.add("real_name", name_string);
		params.add("identity_code", idNumber_string);
		params.add("user_mobile", phone.getText().toString().trim());
		params.add("passback_params", "");
		client.post(createTaskUrl + "?partner_code=" + partner_code + "&partner_key=" + partner_key, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("cwvs---111-", response.toString());
				try {
					if (response.has("code")) {
						switch (response.getInt("code")) {
							case 0:
								task_id	= response.getString("task_id");
								submitLogin();
								break;
							default:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "获取信息失败，请检查相关输入数据和网络");
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (errorResponse != null) {
					Log.i("cwvs----", errorResponse.toString());
				}
				cancleDialogs();
			}
		});
	}

	private void submitLogin() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(30 * 1000);
		RequestParams params = new RequestParams();
		params.add("task_id", task_id);
		params.add("user_name", phone.getText().toString().trim());
		params.add("user_pass", pwd.getText().toString().trim());
		params.add("task_stage", "INIT");
		params.add("request_type", request_type);
		client.post(acquireUrl + "?partner_code=" + partner_code + "&partner_key=" + partner_key, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("cwvs---2222-", response.toString());
				try {
					if (response.has("code")) {
						switch (response.getInt("code")) {
							case 1:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "未知错误");
								break;
							case 100:
								request_type = "query";
								submitLogin();
								break;
							case 112:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "账号或密码错误");
								break;
							case 105:
								cancleDialogs();
								code.setVisibility(View.VISIBLE);
								step = 3;
								JSONObject jsonObject	= response.getJSONObject("data");
								next_stage				= jsonObject.getString("next_stage");
								break;
							case 137:
								request_type = "query";
								submitLogin();
								break;
							case 2007:
								queryTaskResult();
								break;
							case 2012:
								request_type = "submit";
								submitLogin();
								break;
							case 126:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "请求验证码时间受限,一分钟后再试");
								break;
							default:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "获取信息失败，请检查相关输入数据和网络");
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				cancleDialogs();
				if (errorResponse != null) {
					Log.i("cwvs----", errorResponse.toString());
				}

			}
		});
	}

	private void submitSmsCode(String code) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(30 * 1000);
		RequestParams params = new RequestParams();
		params.add("task_id", task_id);
		params.add("sms_code", code);
		params.add("task_stage", next_stage);
		params.add("request_type", request_type);
		client.post(acquireUrl + "?partner_code=" + partner_code + "&partner_key=" + partner_key, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("cwvs---333-", response.toString());
				try {
					if (response.has("code")) {
						switch (response.getInt("code")) {
							case 112:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "账号或密码错误");
								break;
							case 100:
								request_type = "query";
								submitSmsCode(CertificationTwo.this.code_edit.getText().toString().trim());
								break;
							case 105:
								cancleDialogs();
								code_edit.setText("");
								step = 4;
								code_edit.setHint("请再次输入收到的验证码");
								JSONObject jsonObject = response.getJSONObject("data");
								next_stage = jsonObject.getString("next_stage");
								showDialog("稍后你将收到一条短信，请再次输入，点击认证继续。");
								break;
							case 137:
								request_type = "query";
								pollSmsCode();
								break;
							default:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "获取信息失败，请检查相关输入数据和网络");
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (errorResponse != null) {
					Log.i("cwvs----", errorResponse.toString());
				}
				cancleDialogs();
			}
		});
	}

	private void showDialog(String str) {
		final ShowMessageDialog showMessageDialog = new ShowMessageDialog(CertificationTwo.this, false);
		showMessageDialog.setTitle("友情提示");
		showMessageDialog.setMessage(str);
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

	private void pollSmsCode() {
		AsyncHttpClient client	= new AsyncHttpClient();
		client.setConnectTimeout(30 * 1000);
		RequestParams params	= new RequestParams();
		params.add("task_id", task_id);
		params.add("request_type", request_type);
		params.add("sms_code", code_edit.getText().toString().trim());
		params.add("task_stage", next_stage);
		client.post(acquireUrl + "?partner_code=" + partner_code + "&partner_key=" + partner_key, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("cwvs---444-", response.toString());
				try {
					if (response.has("code")) {
						switch (response.getInt("code")) {
							case 112:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "账号或密码错误");
								break;
							case 100:
								request_type = "query";
								pollSmsCode();
								break;
							case 137:
								queryTaskResult();
								break;
							case 2007:
								queryTaskResult();
								break;
							default:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "获取信息失败，请检查相关输入数据和网络");
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (errorResponse != null) {
					Log.i("cwvs----", errorResponse.toString());
				}
				cancleDialogs();
			}
		});
	}

	private String	CALL_DURATION_string = "0", WHEN_CALL_string = "0", MONTH_string = "0", LAST_TIME_string = "0", CALL_NUMBER_string = "0", TALK_TIME_string = "0", CALL_FREQUENCY_string = "0", PHONE_LOCATION_string = "0", CALLED_NUMBER_string = "0", CALLING_NUMBER_string = "0", NUMBER_IDENTIFICATION_string = "0";

	private void queryTaskResult() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(30 * 1000);
		RequestParams params = new RequestParams();
		params.add("task_id", task_id);
		client.post(queryTaskUrl + "?partner_code=" + partner_code + "&partner_key=" + partner_key, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("cwvs---555-", String.valueOf(response.opt("code")));
				JSONObject task_data = null, account_info = null,callinfo=null, record=null;
				JSONArray sms_infos=null;
				try {
					if (response.has("code")) {
						switch (response.getInt("code")) {
							case 0:
								cancleDialogs();
								JSONObject data	= response.getJSONObject("data");
								task_data		= data.getJSONObject("task_data");
								if (task_data.has("account_info")) {
									account_info	= task_data.getJSONObject("account_info");
									net_time		= account_info.getString("net_time");
									account_balance	= account_info.getString("account_balance");
									credit_point	= account_info.getString("credit_point");
									net_age			= account_info.getString("net_age");
								}
								if (task_data.has("call_info")) {
									JSONArray array	= task_data.getJSONArray("call_info");
									callinfo		= array.getJSONObject(0);
									WHEN_CALL_string		= callinfo.getString("total_call_count");
									CALL_DURATION_string	= callinfo.getString("total_call_time");
									MONTH_string			= callinfo.getString("call_cycle");
									if(callinfo.has("call_record")){
										JSONArray array_=callinfo.getJSONArray("call_record");
										record=array_.getJSONObject(0);
										LAST_TIME_string		= record.getString("call_start_time");
										CALL_NUMBER_string		= record.getString("call_other_number");
										TALK_TIME_string		= record.getString("call_time");
										CALL_FREQUENCY_string	= "0";
										PHONE_LOCATION_string	= record.getString("call_address");
										CALLED_NUMBER_string	= "0";
										CALLING_NUMBER_string	= "0";
										NUMBER_IDENTIFICATION_string	= record.getString("call_land_type");
									}
								}
								if (task_data.has("sms_info")) {
									sms_infos = task_data.getJSONArray("sms_info");
									Log.i("cwvs---sms_info信息-", String.valueOf(sms_infos.length()));
								}
								savePhoneAuthInfo();
								break;
							case 137:
								queryTaskResult();
								break;
							case 2007:
								queryTaskResult();
								break;
							case 100:
								queryTaskResult();
								break;
							default:
								cancleDialogs();
								ToastUtils.showLongToast(CertificationTwo.this, "获取信息失败，请检查相关输入数据和网络");
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					cancleDialogs();
					ToastUtils.showLongToast(CertificationTwo.this, "获取信息失败，请检查相关输入数据和网络");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if (errorResponse != null) {
					Log.i("cwvs----", errorResponse.toString());
				}
				cancleDialogs();
			}
		});
	}

	/**
	 * 加载页面显示信息
	 */
	private void getSecuritySetInfo() {
		HashMap<String,String> datas	= new HashMap<>();
		datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
		HttpSendUtil.sendUsingToken(false, "appUser/getSecuritySetInfo", datas, new HttpHandler() {
			@Override
			public void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					phone_string	= jsonObject.getString("PHONE");
					name_string		= jsonObject.getString("REAL_NAME");
					idNumber_string	= jsonObject.getString("ID_CARD_NO");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public Context getContext() {
				return CertificationTwo.this;
			}
		});
	}

}
