/*
 * Base class that callers extend to receive the outcome of a request sent through HttpSendUtil.
 * Before sending, the sender asks getContext for the context used by toasts and dialogs, checks
 * showLodingView, and stores the loading dialog it shows here so that the response callbacks can
 * dismiss that same dialog. It then calls onSuccess or onFailure, both of which do nothing unless
 * overridden. setJsonObject fills jsonHolder, resultCode and resultData, and the typed getters
 * read from those fields.
 */
package cwvs.greatneed.httpUtil;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpHandler {
    /**
     * These three fields are filled only by setJsonObject and keep their defaults (0 and null)
     * until it runs.
     */
    protected int resultCode;
    protected Object resultData;
    protected JSONObject jsonHolder;
    //自定义的dialog
    private Dialog loadingAlertDialog;

    /**
     * Package-private so that only the sender in this package stores and fetches the dialog it
     * showed.
     */
    void setLoadingAlertDialog(Dialog loadingAlertDialog) {
        this.loadingAlertDialog = loadingAlertDialog;
    }

    Dialog getLoadingAlertDialog() {
        return loadingAlertDialog;
    }
    /**
     * 是否显示加载框
     */
    public boolean showLodingView(){
        // A subclass that returns false suppresses the loading dialog even when the caller asked
        // for it, and the sender then skips dismissal as well.
        return true;
    }

    /**
     * Receives the nested "result" object when the reply had one, otherwise the whole reply.
     */
    public void onSuccess(JSONObject jsonObject){
        //do-nothings
    }

    /**
     * @param jsonObject
     * 请求失败
     */
    public void onFailure(JSONObject jsonObject) {
        //do-nothings
    }

    /**
     * Must run before any getter is used; resultData keeps the raw "resultData" value, whatever
     * JSON type it is.
     */
    void setJsonObject(JSONObject json) {
        this.jsonHolder = json;
        this.resultCode = jsonHolder.getInteger("resultCode");
        this.resultData = jsonHolder.get("resultData");
    }

    /**
     * Reads the array under key from jsonHolder, not resultData, and converts each element to
     * classType with fastjson; an empty array gives an empty list.
     */
    public <T> List<T> getList(String key, Class<?> classType) {
        JSONArray jsonArray = this.jsonHolder.getJSONArray(key);
        Log.i("getList=====>", jsonArray.toString());
        List<T> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            list.add((T) jsonArray.getObject(i, classType));
        }
        return list;
    }

    public <T> T getObject(String key, Class<?> classType) {
        if (this.jsonHolder instanceof JSONObject) {
            return (T) this.jsonHolder.getObject(key, classType);
        }
        return null;
    }

    /**
     * The typed getters read from resultData and return null when it is not a JSON object or when
     * the key is absent.
     */
    public Integer getIntegerResult(String key) {
        if (this.resultData instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) this.resultData;
            return jsonObject.getInteger(key);
        }
        return null;
    }

    public JSONArray getJSONArrayResult(String key) {
        if (this.resultData instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) this.resultData;
            return jsonObject.getJSONArray(key);
        }
        return null;
    }

    public String getStringResult(String key) {
        if (this.resultData instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) this.resultData;
            return jsonObject.getString(key);
        }
        return null;
    }

    public Boolean getBooleanResult(String key) {
        if (this.resultData instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) this.resultData;
            return jsonObject.getBoolean(key);
        }
        return null;
    }
    public abstract Context getContext();

}
