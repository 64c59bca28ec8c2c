/*
 * Lets the user create or edit a delivery address and submit it to the server. onCreate reads the
 * "type" extra and an optional serializable AddressBean, then fills the form from it. Tapping the
 * area field opens BaiduMapPoiActivity; onActivityResult stores the picked point's coordinates and
 * reverse-geocodes it to set the area text and the address component. On submit, validate checks
 * the district against an area list cached in preferences, checks the fields in a fixed order,
 * then posts to address_add or address_edit. The screen closes only when the reply text matches a
 * success message.
 */
package com.bridalix.bcmp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.bean.AddressBean;
import com.bridalix.bcmp.response.bean.Area;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.utils.JsonUtils;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class EditAddressActivity extends LActivity implements View.OnClickListener {
    private TitleBar titleBar;
    /**
     * Both flags start false and are set only by formData or the gender taps; validate refuses to
     * submit while both are false.
     */
    private Boolean isman=false;
    private Boolean iswoman=false;
    private LSharePreference sp;
    private TextView nameTxt,phoneTxt,areaTxt,detailTxt,manTxt,ladyTxt,finishTxt,setDefault;
    private List<Area> list=new ArrayList<>();
    /**
     * Whether the chosen area can be delivered to; recomputed on each submit before the field
     * checks run.
     */
    private boolean available=false;
    private String area_code="";
    /**
     * Holds "latitude,longitude" from the picked point; left empty, it makes validate fall back to
     * the bean's stored address_code.
     */
    private String lanlng="";
    /**
     * "add" selects create mode; any other value, including null when the extra is absent, selects
     * edit mode, since every test uses "add".equals(type).
     */
    private String type="";
    private AddressBean bean;
    /**
     * Stays null until a reverse geocode succeeds; its presence chooses which branch validate uses
     * to decide deliverability.
     */
    private ReverseGeoCodeResult.AddressComponent component;
    /**
     * The default toggle for this submit; it starts false, so the first tap shows the selected
     * icon and then flips it to true.
     */
    private Boolean is_default=false;
    /**
     * The bean's own default flag; when it is "1", taps on the default row are ignored.
     */
    private String is_de="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        sp=LSharePreference.getInstance(this);
        type=getIntent().getStringExtra("type");
        // Must run after setContentView, because the title bar is attached to the first child of
        // the content view.
        initTitleBar();
        initView();
        formData();
    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        if ("add".equals(type)){
            titleBar.setTitle("新增地址");
        }else {
            titleBar.setTitle("编辑地址");
        }
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
    }

    private void initView(){
        nameTxt=(TextView)findViewById(R.id.address_name);
        phoneTxt=(TextView)findViewById(R.id.address_phone);
        areaTxt=findViewById(R.id.address_area);
        detailTxt=findViewById(R.id.address_detail);
        manTxt=findViewById(R.id.sex_man);
        ladyTxt=findViewById(R.id.sex_lady);
        finishTxt=findViewById(R.id.address_complete);
        setDefault=findViewById(R.id.set_default);
        manTxt.setOnClickListener(this);
        ladyTxt.setOnClickListener(this);
        areaTxt.setOnClickListener(this);
        finishTxt.setOnClickListener(this);
        setDefault.setOnClickListener(this);
    }

    private void formData(){
        // In add mode no bean is passed, so the form stays empty and no gender is selected.
        bean=(AddressBean)getIntent().getSerializableExtra("data");
        if (bean!=null){
            nameTxt.setText(bean.true_name);
            phoneTxt.setText(bean.mob_phone);
            detailTxt.setText(bean.address);
            areaTxt.setText(bean.area_info);
            is_de=bean.is_default;
            if ("1".equals(bean.is_default)){
                setDefault.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_set_default), null, null, null);
            }else {
                setDefault.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_set_default_unselected), null, null, null);
            }
            // Any gender value other than "1", null included, selects the lady option.
            if ("1".equals(bean.gender)){
                isman=true;
                manTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_selected), null, null, null);
            }else {
                iswoman=true;
                ladyTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_selected), null, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sex_man:
                isman=true;
                iswoman=false;
                manTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_selected), null, null, null);
                ladyTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_un_selected), null, null, null);
                break;
            case R.id.sex_lady:
                isman=false;
                iswoman=true;
                ladyTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_selected), null, null, null);
                manTxt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_un_selected), null, null, null);
                break;
            case R.id.address_area:
                Intent intent=new Intent();
                intent.setClass(EditAddressActivity.this,BaiduMapPoiActivity.class);
                // The result is handled in onActivityResult, which reads the returned data without
                // checking this request code.
                startActivityForResult(intent,998);
                break;
            case R.id.address_complete:
                validate();
                break;
            case R.id.set_default:
                // An address that is already the default cannot be unset here; for others the icon
                // is switched to the opposite of the current flag, and the flag is flipped
                // afterwards.
                if (!"1".equals(is_de)) {
                    if (!is_default){
                        setDefault.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_set_default), null, null, null);
                    }else {
                        setDefault.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_set_default_unselected), null, null, null);
                    }
                    is_default=!is_default;
                }
        }
    }

    private void validate(){
        if (component!=null){
            // Each check starts again from "not deliverable", so a district picked earlier does
            // not carry over; a missing or unreadable cached list leaves it so.
            available=false;
            area_code="";
            // A missing or malformed stored string makes the JSON parse throw, which the empty
            // catch absorbs.
            String datas=sp.getString(Common.SP_AREA_CODE);
            try {
                JSONObject jsonObject=new JSONObject(datas);
                String areas=jsonObject.optString("area_list");
                list=JsonUtils.fromJson(areas,new TypeToken<List<Area>>() {});
                String area=component.district;
                // The loop does not stop at a match, so if two entries share a district name,
                // area_code ends up as the id of the later one.
                for (int i=0;i<list.size();i++){
                    if (area.equals(list.get(i).area_name)){
                        available=true;
                        area_code=list.get(i).area_id;
                    }
                }
            } catch (Exception e) {

            }

        }else {
            // Without a new map pick, a non-empty area text counts as deliverable and the area
            // code is taken from the bean being edited.
            if (!TextUtils.isEmpty(areaTxt.getText().toString())){
                available=true;
            }
            if (bean!=null) {
                area_code=bean.area_id;
            }
        }
        // Only the first failing check shows its message, in this order: name, phone, detail,
        // area, gender, then deliverability.
        if (TextUtils.isEmpty(nameTxt.getText().toString())){
            T.ss("请输入姓名");
        }else if (TextUtils.isEmpty(phoneTxt.getText().toString())){
            T.ss("请输入联系方式");
        }else if (TextUtils.isEmpty(detailTxt.getText().toString())){
            T.ss("请输入详细地址");
        }else if (TextUtils.isEmpty(areaTxt.getText().toString())){
            T.ss("请选择地区");
        }else if (!isman&&!iswoman){
            T.ss("请选择性别");
        }else if(!available){
            T.ss("该地区暂不支持配送");
        }else {
            Map<String,String> params=new HashMap<>();
            params.put("key",sp.getString(Common.SP_LOGIN_KEY));
            // In edit mode the request carries the id of the address passed in, so the server
            // updates that record.
            if (!"add".equals(type)){
                params.put("address_id",bean.address_id);
            }
            if (TextUtils.isEmpty(lanlng)){
                lanlng=bean.address_code;
            }
            params.put("address_code",lanlng);
            params.put("area_code",area_code);
            params.put("address",detailTxt.getText().toString());
            params.put("mob_phone",phoneTxt.getText().toString());
            params.put("true_name",nameTxt.getText().toString());
            // The "type" key is sent only when the toggle is on; otherwise it is left out of the
            // request.
            if (is_default){
                params.put("type","default");
            }
            // Gender is sent as "1" for man and "0" otherwise, the same values formData reads
            // back.
            if (isman){
                params.put("gender","1");
            }else {
                params.put("gender","0");
            }
            String url;
            if ("add".equals(type)) {
                url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_address&op=address_add";
            } else {
                url = sp.getString(Common.SERVER_URL) + "/index.php?act=member_address&op=address_edit";
            }
            OkHttpUtils
                    .post()
                    .url(url)
                    .params(params)
                    .build()
                    .execute(new CommonCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            T.ss(e.getMessage());
                        }

                        @Override
                        public void onResponse(LMessage response) {
                            T.ss(response.getStr());
                            // Only these two exact reply texts close the screen; any other reply
                            // is shown as a toast and the form stays open.
                            if ("修改成功".equals(response.getStr())){
                                finish();
                            }else if ("保存成功".equals(response.getStr())){
                                finish();
                            }
                        }
                    });
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is null when the picker returns without a result, which leaves all fields as they
        // were.
        if (data!=null) {
            PoiInfo pi = (PoiInfo) data.getParcelableExtra("data");
            if (pi != null) {
                // For example, latitude 39.9 and longitude 116.4 give "39.9,116.4"; the detail
                // text is overwritten with the point's address.
                lanlng = pi.location.latitude + "," + pi.location.longitude;
                detailTxt.setText(pi.address);
                // The lookup is asynchronous, so the area text and component change only later in
                // the callback; a submit made before then uses the earlier component.
                GeoCoder gc = GeoCoder.newInstance();
                OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        // a failed lookup leaves the chosen area unchanged
                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                            return;
                        }
                        // Once this is set, later submits check the district against the cached
                        // area list instead of trusting the area text.
                        component=result.getAddressDetail();
                        areaTxt.setText(component.province+component.city+component.district);
                    }

                    // Required by the listener interface; only reverse lookups are requested from
                    // this coder.
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {

                        }
                    }
                };
                gc.setOnGetGeoCodeResultListener(listener);
                gc.reverseGeoCode(new ReverseGeoCodeOption().location(pi.location));
            }
        }
    }
}
