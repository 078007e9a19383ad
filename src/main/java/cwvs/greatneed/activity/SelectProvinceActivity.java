/*
 * Three-step region picker over one ListView. At creation it loads the region JSON from a raw
 * resource and lists province names, then the chosen province's cities, then the chosen city's
 * areas, refilling the same names list each time. level records which list is on screen, so a tap
 * either drills down or finishes. At the area level it returns the three chosen names with
 * RESULT_OK and closes. The expected shape is an array of objects with "name" and "cities", where
 * each city has "name" and an "areas" array of strings.
 */
package cwvs.greatneed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cwvs.greatneed.R;
import cwvs.greatneed.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市区：先列省份，点省份列城市，点城市列区县，点区县后返回
 * provinceName、cityName、areaName。地区数据来自 res/raw/regions.json。
 */
public class SelectProvinceActivity extends BaseActivity {
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter; it is cleared and refilled in place and then
     * notifyDataSetChanged is called, so the adapter is never replaced.
     */
    private List<String> names;

    private JSONArray provinces;
    /**
     * The chosen province's city array, kept so that showAreas can index it by the position tapped
     * at level 1.
     */
    private JSONArray cities;
    /**
     * The header back button finishes the page from any level instead of going up one level.
     */
    private int level = 0;//0：省份 1：城市 2：区县
    private String provinceName, cityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectprovince);
        initView();
        // If reading fails, readRegions returns "[]", which parses to an empty array and shows an
        // empty list.
        provinces = JSON.parseArray(readRegions());
        showProvinces();
    }

    private void initView() {
        showHeadView();
        showTopLeftButton();
        names = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, R.layout.item_region, R.id.item_region_name, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRegionClick(position);
            }
        });
    }

    //读取 raw/regions.json
    private String readRegions() {
        InputStream in = getResources().openRawResource(R.raw.regions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies the stream in 1024-byte chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding happens once over all the bytes, so a multi-byte UTF-8 character split
            // across two chunks is still decoded whole.
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "[]";
        } finally {
            try {
                // Runs on both the success path and the failure path.
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void showProvinces() {
        level = 0;
        setModuleTitle("选择省份");
        setNames(provinces);
    }

    private void showCities(int position) {
        // position lines up with provinces because setNames built the names list from it in the
        // same order.
        JSONObject province = provinces.getJSONObject(position);
        provinceName = province.getString("name");
        cities = province.getJSONArray("cities");
        level = 1;
        setModuleTitle("选择城市");
        setNames(cities);
    }

    private void showAreas(int position) {
        JSONObject city = cities.getJSONObject(position);
        cityName = city.getString("name");
        JSONArray areas = city.getJSONArray("areas");
        level = 2;
        setModuleTitle("选择区县");
        // Area entries are plain strings rather than objects with "name", so they are filled here
        // instead of through setNames.
        names.clear();
        for (int i = 0; i < areas.size(); i++) {
            names.add(areas.getString(i));
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the top so that a new list does not open at the previous scroll
        // position.
        listView.setSelection(0);
    }

    //省份、城市列表取 name
    private void setNames(JSONArray array) {
        names.clear();
        for (int i = 0; i < array.size(); i++) {
            names.add(array.getJSONObject(i).getString("name"));
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    private void onRegionClick(int position) {
        switch (level) {
            case 0:
                showCities(position);
                break;
            case 1:
                showAreas(position);
                break;
            case 2:
                Intent intent = new Intent();
                intent.putExtra("provinceName", provinceName);
                intent.putExtra("cityName", cityName);
                // At this level names holds the area strings, so the tapped row is the area name
                // itself.
                intent.putExtra("areaName", names.get(position));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Required by BaseActivity; list taps go through the item listener instead.
     */
    @Override
    protected void onClickReal(View v) {

    }
}
