/*
 * Shows a three-column grid of cities, plus the located city and the last chosen city, and hands
 * the choice back to the caller. The city list comes from the "citylist" extra and falls back to
 * the JSON cached in preferences under SP_CITY_SERVER. Choosing a city stores its url under
 * SERVER_URL and its name under SP_LAST_LOACTION, then finishes with result code 987 and a
 * "choosencity" extra holding the name with "市" appended. onCreate must call initview before
 * formdata, because formdata writes into the views that initview looks up.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.adapter.SelectCityAdapter;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.FullyGridLayoutManager;
import com.bridalix.bcmp.response.bean.ServerBean;
import com.bridalix.bcmp.utils.JsonUtils;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.RecyclerItemClickListener;
import com.bridalix.bcmp.utils.TitleBar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends LActivity implements View.OnClickListener{

    private RecyclerView recyclerView;

    private TitleBar titleBar;

    private SelectCityAdapter adapter;

    private LSharePreference sp;

    private TextView locationcity,lastcity;

    /**
     * Starts empty so that onClick can loop over it safely; formdata then replaces it with the
     * loaded cities.
     */
    private List<ServerBean> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_server);
        sp=LSharePreference.getInstance(this);
        initTitleBar();
        initview();
        formdata();
    }

    private void initTitleBar() {
        // The title bar wraps the first child of the content frame, which is the root of the
        // layout just set, so setContentView has to run before this.
        titleBar = new TitleBar(this, ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("选择城市");
        titleBar.initLeftBtn(null, R.drawable.back_arrow, null);
    }

    private void initview() {
        locationcity= (TextView) findViewById(R.id.location_city);
        lastcity= (TextView) findViewById(R.id.last_city);
        locationcity.setOnClickListener(this);
        lastcity.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.server_recycler);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes list directly, so it only matches the right city
                // while the adapter shows the same list in the same order, as setdata arranges.
                sp.setString(Common.SERVER_URL, list.get(position).url);
                sp.setString(Common.SP_LAST_LOACTION, list.get(position).name);
                Intent intent=new Intent();
                // The name gets "市" appended, so a name "X" is returned as "X市", the same form
                // that onClick compares the located city against.
                intent.putExtra("choosencity",list.get(position).name+"市");
                setResult(987,intent);
                finish();
            }
        }));
    }

    private void formdata() {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("now_city"))){
            locationcity.setText(getIntent().getStringExtra("now_city"));
        }else {
            locationcity.setText("定位失败");
        }
        if(!TextUtils.isEmpty(sp.getString(Common.SP_LAST_LOACTION))){
            lastcity.setText(sp.getString(Common.SP_LAST_LOACTION));
        }else {
            lastcity.setText("暂无");
        }

        // The extra is cast without a check, so an extra under this key that is not a List throws
        // ClassCastException.
        list= (List<ServerBean>) getIntent().getSerializableExtra("citylist");
        // The cached JSON is read only when the extra is missing or holds no cities.
        if(list==null||list.size()==0){
            if(!TextUtils.isEmpty(sp.getString(Common.SP_CITY_SERVER))){
                list= JsonUtils.fromJson(sp.getString(Common.SP_CITY_SERVER),new TypeToken<List<ServerBean>>(){});
            }
        }
        // With neither, the screen lists no city.
        if(list==null){
            list=new ArrayList<>();
        }
        setdata();
    }

    /**
     * The first call builds the adapter on list; any later call pushes the list into the existing
     * adapter and refreshes it.
     */
    private void setdata() {
        if(adapter==null){
            adapter=new SelectCityAdapter(this,list);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.getAdapter().setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.location_city:
                // The label text must equal a city name plus "市" to match, so "定位失败" or a city not
                // in the list matches nothing and the screen stays open.
                for(int i=0;i<list.size();i++){
                    if(locationcity.getText().toString().equals(list.get(i).name+"市")){
                        sp.setString(Common.SERVER_URL, list.get(i).url);
                        sp.setString(Common.SP_LAST_LOACTION, list.get(i).name);
                        Intent intent=new Intent();
                        intent.putExtra("choosencity",list.get(i).name+"市");
                        setResult(987,intent);
                        finish();
                    }
                }
                break;
            case R.id.last_city:
                // A stored last city just closes the screen without setResult, so the caller gets
                // the default result (RESULT_CANCELED) and the earlier stored choice stays in
                // place.
                if(!("暂无".equals(lastcity.getText().toString()))){
                    finish();
                }
                break;
        }
    }
}
