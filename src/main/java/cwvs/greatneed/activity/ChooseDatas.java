/*
 * Shows a single-choice list screen whose options depend on the integer "type" extra, and returns
 * the tapped option's name and id to the caller. onCreate reads the type and fills the matching
 * option lists. Some lists are built locally. Others come from one of four token-authenticated
 * server requests, whose callbacks parse JSON arrays into ChooseDataBean lists and then call
 * setData. setData and setBackData switch on the same type-to-list mapping, so a tapped row's
 * position indexes the list that the adapter is showing. A tap puts "name" and "id" on the
 * launching intent, sets result code 10 and finishes.
 */
package cwvs.greatneed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.adapter.ChooseDataAdapter;
import cwvs.greatneed.base.BaseActivity;
import cwvs.greatneed.bean.ChooseDataBean;
import cwvs.greatneed.httpUtil.ConfigContext;
import cwvs.greatneed.httpUtil.HttpHandler;
import cwvs.greatneed.httpUtil.HttpSendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity holding one option list per kind of choice, with the shown list picked by the type
 * field.
 */
public class ChooseDatas extends BaseActivity {

    /**
     * Filled only by the basic-info response. Types 1 (education), 2 (marital) and 3 (time) read
     * from these lists.
     */
    private List<ChooseDataBean> educationInfoList;
    /**
     * timeInfoList is filled from the basic-info response and used by type 3. timeInfoList2 is
     * filled from the work-info response and used by types 4 and 6, so the two requests never
     * append to the same list.
     */
    private List<ChooseDataBean> timeInfoList,timeInfoList2;
    private List<ChooseDataBean> maritalInfoList;
    private List<ChooseDataBean> occupationinfoList;
    private List<ChooseDataBean> companynatureInfoList;
    private List<ChooseDataBean> workstatusInfoList;
    private List<ChooseDataBean> relationInfoList;
    private List<ChooseDataBean> incomeInfoList;
    /**
     * Built locally in initView with days 1 to 30 and shown for type 10.
     */
    private List<ChooseDataBean> dayList;
    /**
     * childList and booleanList are created only in the type 13 to 15 branch of onCreate, so they
     * stay null for every other type.
     */
    private List<ChooseDataBean> childList;
    private List<ChooseDataBean> bankList;
    private List<ChooseDataBean> booleanList;

    /**
     * Rebuilt by setData around whichever list the type selects.
     */
    private ChooseDataAdapter adapter;

    private ListView listView;

    @Override
    protected void onClickReal(View v) {

    }

    /**
     * Screen mode from the launching intent. Values 1 to 16 select a list, and any other value,
     * including the default 0, loads nothing.
     */
    private int type=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosedatas);
        // Must be read before initView and the loading branches below, because both setData and
        // setBackData switch on it.
        type=getIntent().getIntExtra("type",0);
        // Creates the shared lists before any request is sent, so the response callbacks can
        // append to non-null lists.
        this.initView();
        // Each branch loads the data for a group of types. The three request branches show the
        // list asynchronously from their success callbacks, while the local branch calls setData
        // right away.
        if (type==1||type==2||type==3){//基本信息section
            getBasicInfo();
        }else if (type==4||type==5||type==6||type==7||type==8||type==9||type==10){//工作信息section
            getWorkInfo();
        }else if(type==11|type==12){//联系人
            getLinkmanInfo();
        }else if (type==13||type==14||type==15){
            // Ten options, where id and name are both the number from 1 to 10. For example, row
            // position 0 returns id "1".
            childList=new ArrayList<>();
            for (int i=1;i<11;i++){
                ChooseDataBean childBean=new ChooseDataBean();
                childBean.setId(i+"");
                childBean.setName(i+"");
                childList.add(childBean);
            }
            // Two-option list for types 14 and 15, mapping "有" to id "1" and "无" to id "0".
            booleanList=new ArrayList<>();
            ChooseDataBean boolBean=new ChooseDataBean();
            boolBean.setId("1");
            boolBean.setName("有");
            booleanList.add(boolBean);
            boolBean=new ChooseDataBean();
            boolBean.setId("0");
            boolBean.setName("无");
            booleanList.add(boolBean);
            // Safe to call directly, because both local lists are fully built at this point.
            setData();
        }else if (type==16){
            getBankInfo();
        }
    }
    /**
     * Lists that a request does not touch stay empty rather than null, so setData for any type
     * from 1 to 12 or 16 always gets a real list.
     */
    private void initView(){
        educationInfoList=new ArrayList<>();
        timeInfoList=new ArrayList<>();
        maritalInfoList=new ArrayList<>();
        incomeInfoList=new ArrayList<>();
        occupationinfoList=new ArrayList<>();
        timeInfoList2=new ArrayList<>();
        workstatusInfoList=new ArrayList<>();
        companynatureInfoList=new ArrayList<>();
        dayList=new ArrayList<>();
        relationInfoList=new ArrayList<>();
        bankList=new ArrayList<>();
        // The loop bound of 31 gives days 1 to 30, and each day's id equals its name.
        for (int i=1;i<31;i++){
            ChooseDataBean dayBean=new ChooseDataBean();
            dayBean.setId(i+"");
            dayBean.setName(i+"");
            dayList.add(dayBean);
        }
        this.showHeadView();
        this.setModuleTitle("请选择");
        this.showTopLeftButton();

        listView=(ListView) this.findViewById(R.id.listView);
        // A row position maps back to a bean only because setBackData picks the same list for the
        // type as setData did.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setBackData(position);
            }
        });
    }
    /**
     * Binds the list view to the option list for the current type. The mapping here must stay in
     * step with setBackData. For example, type 4 and type 6 both show timeInfoList2.
     */
    private void setData(){

        switch (type){
            case 1:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,educationInfoList);
                break;
            }
            case 2:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,maritalInfoList);
                break;
            }
            case 3:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,timeInfoList);
                break;
            }
            case 4:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,timeInfoList2);
                break;
            }
            case 5:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,workstatusInfoList);
                break;
            }
            case 6:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,timeInfoList2);
                break;
            }
            case 7:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,companynatureInfoList);
                break;
            }
            case 8:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,occupationinfoList);
                break;
            }
            case 9:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,incomeInfoList);
                break;
            }
            case 10:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,dayList);
                break;
            }
            case 11:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,relationInfoList);
                break;
            }
            case 12:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,relationInfoList);
                break;
            }
            case 13:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,childList);
                break;
            }
            case 14:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,booleanList);
                break;
            }
            case 15:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,booleanList);
                break;
            }
            case 16:{
                adapter=new ChooseDataAdapter(ChooseDatas.this,bankList);
                break;
            }

        }

        // For a type outside 1 to 16, no case matches, and this sets whatever adapter was last
        // assigned, which is null if none was.
        listView.setAdapter(adapter);
    }
    /**
     * Sends the chosen option back to the launching screen and closes this one. The position is
     * the tapped row index within the list chosen by the type.
     */
    private void setBackData(int position){
        // Reuses the launching intent, so the result carries the original extras, including
        // "type", alongside the new "name" and "id".
        Intent intent=getIntent();
        switch (type){
            case 1:{
                intent.putExtra("name",educationInfoList.get(position).getName());
                intent.putExtra("id",educationInfoList.get(position).getId());
                break;
            }
            case 2:{
                intent.putExtra("name",maritalInfoList.get(position).getName());
                intent.putExtra("id",maritalInfoList.get(position).getId());
                break;
            }
            case 3:{
                intent.putExtra("name",timeInfoList.get(position).getName());
                intent.putExtra("id",timeInfoList.get(position).getId());
                break;
            }
            case 4:{
                intent.putExtra("name",timeInfoList2.get(position).getName());
                intent.putExtra("id",timeInfoList2.get(position).getId());
                break;
            }
            case 5:{
                intent.putExtra("name",workstatusInfoList.get(position).getName());
                intent.putExtra("id",workstatusInfoList.get(position).getId());
                break;
            }
            case 6:{
                intent.putExtra("name",timeInfoList2.get(position).getName());
                intent.putExtra("id",timeInfoList2.get(position).getId());
                break;
            }
            case 7:{
                intent.putExtra("name",companynatureInfoList.get(position).getName());
                intent.putExtra("id",companynatureInfoList.get(position).getId());
                break;
            }
            case 8:{
                intent.putExtra("name",occupationinfoList.get(position).getName());
                intent.putExtra("id",occupationinfoList.get(position).getId());
                break;
            }
            case 9:{
                intent.putExtra("name",incomeInfoList.get(position).getName());
                intent.putExtra("id",incomeInfoList.get(position).getId());
                break;
            }
            case 10:{
                intent.putExtra("name",dayList.get(position).getName());
                intent.putExtra("id",dayList.get(position).getId());
                break;
            }
            case 11:{
                intent.putExtra("name",relationInfoList.get(position).getName());
                intent.putExtra("id",relationInfoList.get(position).getId());
                break;
            }
            case 12:{
                intent.putExtra("name",relationInfoList.get(position).getName());
                intent.putExtra("id",relationInfoList.get(position).getId());
                break;
            }
            case 13:{
                intent.putExtra("name",childList.get(position).getName());
                intent.putExtra("id",childList.get(position).getId());
                break;
            }
            case 14:{
                intent.putExtra("name",booleanList.get(position).getName());
                intent.putExtra("id",booleanList.get(position).getId());
                break;
            }
            case 15:{
                intent.putExtra("name",booleanList.get(position).getName());
                intent.putExtra("id",booleanList.get(position).getId());
                break;
            }
            case 16:{
                intent.putExtra("name",bankList.get(position).getName());
                intent.putExtra("id",bankList.get(position).getId());
                break;
            }
        }
        // The caller has to check for result code 10, not RESULT_OK, to accept the choice.
        setResult(10,intent);
        finish();
    }
    /*<!--基本信息--> getbasicInfo*/
    private void getBasicInfo(){
        // Asks for the basic-info option lists for the current user and fills the education, time
        // and marital lists. USERS_ID comes from the stored user info, so a user must already be
        // set in ConfigContext.
        HashMap<String,String> datas=new HashMap<>();
        datas.put("USERS_ID", ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/getBasicInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                try{
                    JSONArray array=null;
                    // Each array is parsed only if its key is present. A missing key leaves that
                    // list empty, and the screen then shows an empty list for that type.
                    if (resultJson.containsKey("educationInfoList")){
                        array=resultJson.getJSONArray("educationInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("EDUCATIONINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("EDUCATION"));
                            educationInfoList.add(itemBean);
                        }
                    }
                    if (resultJson.containsKey("timeInfoList")){
                        array=resultJson.getJSONArray("timeInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("TIMEINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("TIME"));
                            timeInfoList.add(itemBean);
                        }
                    }
                    if (resultJson.containsKey("maritalInfoList")){
                        array=resultJson.getJSONArray("maritalInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("MARITALINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("MARITALSTATUS"));
                            maritalInfoList.add(itemBean);
                        }
                    }
                    // Runs only after all three arrays are parsed. If parsing throws before this
                    // point, the catch below skips it and no adapter is set.
                    setData();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Gives the HTTP handler this activity as its context.
            @Override
            public Context getContext() {
                return ChooseDatas.this;
            }
        });
    }
    /**
     * Asks for the work-info option lists for the current user and fills income, occupation, time,
     * work-status and company-type lists. These serve types 4 to 9, while type 10 uses the local
     * dayList.
     */
    private void getWorkInfo(){
        HashMap<String,String> datas=new HashMap<>();
        datas.put("USERS_ID",ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/getWorkInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                try{
                    JSONArray array=null;
                    if (resultJson.containsKey("incomeInfoList")){
                        array=resultJson.getJSONArray("incomeInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("INCOMEINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("INCOME"));
                            incomeInfoList.add(itemBean);
                        }
                    }
                    if (resultJson.containsKey("occupationinfoList")){
                        array=resultJson.getJSONArray("occupationinfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("OCCUPATIONINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("OCCUPATION"));
                            occupationinfoList.add(itemBean);
                        }
                    }
                    // The same "timeInfoList" key and TIMEINFO_ID/TIME fields as the basic-info
                    // response, but the beans go into timeInfoList2.
                    if (resultJson.containsKey("timeInfoList")){
                        array=resultJson.getJSONArray("timeInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("TIMEINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("TIME"));
                            timeInfoList2.add(itemBean);
                        }
                    }
                    if (resultJson.containsKey("workstatusInfoList")){
                        array=resultJson.getJSONArray("workstatusInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("WORKSTATUSINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("WORKSTATUS"));
                            workstatusInfoList.add(itemBean);
                        }
                    }
                    if (resultJson.containsKey("companynatureInfoList")){
                        array=resultJson.getJSONArray("companynatureInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("COMPANYNATUREINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("COMPANYNATURE"));
                            companynatureInfoList.add(itemBean);
                        }
                    }
                    // Shows the list for the current work type once every present array has been
                    // parsed.
                    setData();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return ChooseDatas.this;
            }
        });
    }

    /**
     * Asks for the contact relation options for the current user. Types 11 and 12 share the
     * resulting relationInfoList.
     */
    private void getLinkmanInfo(){
        HashMap<String,String> datas=new HashMap<>();
        datas.put("USERS_ID",ConfigContext.getUserInfo().getUSERS_ID());
        HttpSendUtil.sendUsingToken(true, "appUserInfo/getLinkmanInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                try{
                    JSONArray array=null;
                    if (resultJson.containsKey("relationInfoList")){
                        array=resultJson.getJSONArray("relationInfoList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            // Relation entries supply their id from RELATIONINFO_ID and their
                            // label from RELATION.
                            itemBean.setId(array.getJSONObject(i).getString("RELATIONINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("RELATION"));
                            relationInfoList.add(itemBean);
                        }
                    }
                    setData();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public Context getContext() {
                return ChooseDatas.this;
            }
        });
    }
    /**
     * Loads the bank options for type 16 from the appAuthInfo endpoint, mapping BANKINFO_ID to the
     * id and BANKNAME to the name.
     */
    private void getBankInfo(){
        HashMap<String,String> datas=new HashMap<>();
        // Unlike the other three requests, this one sends no USERS_ID, only an empty parameter
        // map.
        HttpSendUtil.sendUsingToken(true, "appAuthInfo/getBankInfo", datas, new HttpHandler() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                super.onSuccess(resultJson);
                try{
                    JSONArray array=null;
                    if (resultJson.containsKey("bankList")){
                        array=resultJson.getJSONArray("bankList");
                        for (int i=0;i<array.size();i++){
                            ChooseDataBean itemBean=new ChooseDataBean();
                            itemBean.setId(array.getJSONObject(i).getString("BANKINFO_ID"));
                            itemBean.setName(array.getJSONObject(i).getString("BANKNAME"));
                            bankList.add(itemBean);
                        }
                    }
                    // Shows the bank list after parsing. If the key is absent, bankList stays
                    // empty and an empty list is shown.
                    setData();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Same context hook as the other requests, returning this activity.
            @Override
            public Context getContext() {
                return ChooseDatas.this;
            }
        });
    }
}
