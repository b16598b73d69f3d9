/*
 * Shows a list of car types parsed from a JSON string passed in the launching intent, and returns
 * the one the user taps. onCreate sets the layout and then calls loadCarTypes, which builds the
 * CarType list, marks one entry as chosen and binds the list to the list view through
 * CarTypeAdapter. onItemClick moves the chosen flag to the tapped entry, adds the distance and
 * time from the same JSON, sets result code 39220 and finishes. The back image finishes without
 * setting a result, and onResume/onPause report page start and end to MobclickAgent.
 */
package com.dralelia.android.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.CarTypeAdapter;
import com.dralelia.model.entity.CarType;
import com.dralelia.model.json.JsonParser;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

//选车
public class ChooseCarActivity extends Activity implements View.OnClickListener,
                                                            AdapterView.OnItemClickListener{
    
    private ListView carListView;
    private ArrayList<CarType> carTypes;
    private ImageView backButton;
    private CarTypeAdapter adapter;
    
    /**
     * The entry the caller had selected before, if it passed one as the spTypeChecked extra; it is
     * matched against the parsed list by name only.
     */
    private CarType checkedCarType;
    /**
     * Raw JSON from the spTypeInfo extra; loadCarTypes reads its price array, and onItemClick
     * reads its distanceNum and time fields.
     */
    private String typeInfo = null;
    
    private void loadCarTypes(){
        typeInfo = getIntent().getStringExtra("spTypeInfo");
        Serializable seri = getIntent().getSerializableExtra("spTypeChecked");
        
        if (seri==null) {
            checkedCarType = null;
        }else {
            checkedCarType = (CarType)seri;
        }
        
        if (typeInfo==null) {
            finish();
        }
        // Each element of the price array is itself a JSON string whose fields become one CarType;
        // voucher is nested JSON, and its denomination is read from it.
        String prices[] = JsonParser.getInstance().getStringArray(typeInfo, "price");
        
        carTypes = new ArrayList<CarType>();
        int i = 0;
        // Set to 1 once any entry is marked chosen, so the fallback after the loop can tell
        // whether a selection happened.
        int any = 0;
        for (String p : prices) {
            String type = JsonParser.getInstance().getField(p, "cartype");
            String name = JsonParser.getInstance().getField(p, "name");
            String prize = JsonParser.getInstance().getField(p, "start_price");
            String m22 = JsonParser.getInstance().getField(p, "tmoney");
            String mnight = JsonParser.getInstance().getField(p, "nmoney");
            String money = JsonParser.getInstance().getField(p, "money");
            String number = JsonParser.getInstance().getField(p, "number");
            String notice = JsonParser.getInstance().getField(p, "notice");
            
            String voucher = JsonParser.getInstance().getField(p, "voucher");
            String lowmoney = JsonParser.getInstance().getField(p, "lowmoney");
            
            String denomination = JsonParser.getInstance().getField(voucher, "denomination");
            CarType carType = null;
            // With a previous choice, the entry whose name equals it is marked chosen; without
            // one, the first entry (i == 0) is.
            if (checkedCarType!=null) {
                if (checkedCarType.getName().equals(name)) {//选中车型
                    carType = new CarType(type, name, prize, m22, mnight, money, true, number, notice, voucher, lowmoney,denomination);
                    any=1;
                }else {
                    carType = new CarType(type, name, prize, m22, mnight, money, false, number, notice, voucher, lowmoney,denomination);
                }
            } else {
                if (i==0) {
                    carType = new CarType(type, name, prize, m22, mnight, money, true, number, notice, voucher, lowmoney,denomination);
                    any=1;
                }else {
                    carType = new CarType(type, name, prize, m22, mnight, money, false, number, notice, voucher, lowmoney,denomination);
                }
            }
                      

            
            carTypes.add(carType);
            
            i++;
        }
        // Covers a previous choice whose name matches nothing in the list, so no entry was marked:
        // with three types and an unknown name, index 0 ends up chosen.
        if (any==0&&carTypes!=null&&carTypes.size()>0) {
            carTypes.get(0).setChoose(true);
        }
        
        // Views are looked up here, so this method has to run after setContentView, as onCreate
        // does.
        carListView = (ListView)findViewById(R.id.choose_car_list);
        backButton = (ImageView)findViewById(R.id.choose_car_back);
        adapter = new CarTypeAdapter(this, carTypes);
        
        backButton.setOnClickListener(this);
        carListView.setAdapter(adapter);
        carListView.setOnItemClickListener(this);
        
    }
    
    @Override
    public void onClick(View arg0) {
        switch(arg0.getId()){
        case R.id.choose_car_back:
            finish();
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_choose_car);
        
        loadCarTypes();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Entries are compared by reference, so only the tapped entry ends up chosen, even if two
        // entries share a name.
        CarType carType = carTypes.get(position);
        for(CarType mctype:carTypes){
            if (mctype==carType) {
                mctype.setChoose(true);
            }else{
                mctype.setChoose(false);
            }
        }
        adapter.notifyDataSetChanged();
        
        Intent resultIntent = new Intent();
        
        resultIntent.putExtra("car_type", carType);
        
        //获取距离
        if (typeInfo!=null) {
            
            String distanceNum = JsonParser.getInstance().getField(typeInfo, "distanceNum");
            String time = JsonParser.getInstance().getField(typeInfo, "time");

            // The double is truncated to int, integer-divided by 100, then divided by 10.0, which
            // keeps one decimal: "12345.6" gives 12345, then 123, then 12.3.
            float dis = (float) ((int) Double.parseDouble(distanceNum) / 100 / 10.0);
            // This is integer division, so "150" gives 2. A missing or non-numeric distanceNum or
            // time throws here, because nothing catches it.
            long times = Long.parseLong(time)/60;
            
            resultIntent.putExtra("distanceNum", dis);
            resultIntent.putExtra("time", times);
            
        }
        
        // The caller has to compare against this same result code to read car_type, distanceNum
        // and time.
        setResult(39220, resultIntent);
        finish();
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause pair with the start and resume calls in onResume.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getPackageName());
        MobclickAgent.onResume(this);
    }
}
