/*
 * Shows a list of start or end areas parsed from the JSON string in the "data" extra and returns
 * the chosen route to the caller. The "addrType" extra picks the mode: 0 for start areas, 1 for
 * the end areas of the start given in "addrStart". onCreate styles the status bar, binds views,
 * then calls loadPlaces, which fills two lists in step: display rows in memberList and route beans
 * in routeList. The rows are then sorted by PinyinComparator, so their order no longer matches
 * routeList, and onItemClick finds the route by matching names instead of indexes. The side bar
 * jumps the list to the first row of a touched letter.
 */
package com.dralelia.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.GroupMemberAdapter;
import com.dralelia.android.view.LoadingDialog;
import com.dralelia.android.view.PinyinComparator;
import com.dralelia.android.view.SideBar;
import com.dralelia.android.view.SideBarListener;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.model.entity.RouteDataBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own SectionIndexer over memberList, where a section is the character code of a row's
 * first sort letter.
 */
public class ChoosePlaceActivity extends Activity implements
        OnClickListener,OnItemClickListener,SectionIndexer{
    private ImageView backButton;
    private SharedPreferences prefs;
    /**
     * Filled only by loadPlaces, which appends without clearing; its order is the JSON order, not
     * the sorted display order.
     */
    private List<RouteDataBean> routeList = new ArrayList<RouteDataBean>();
    private String[] placeNames;
    private TextView titleText;
    private int selectedIndex = -1;
    private LoadingDialog loadingDialog;
    GroupMemberAdapter placeAdapter;
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    /**
     * Sorted rows backing the adapter, the click handler and the SectionIndexer methods; never
     * null after onCreate, since a failed load is replaced by an empty list.
     */
    private List<GroupMemberBean> memberList;
    private RouteDataBean selectedRoute;
    ListView listView;

    /**
     * Sets or clears only the translucent-status bit in the window's layout params and leaves
     * every other flag as it is; the change takes effect only when the params are written back
     * with setAttributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(Activity context,boolean on) {
        Window win = context.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Builds the list rows and the parallel routeList from the "data" extra. On any parse failure
     * it returns null, and onCreate then shows an empty list instead.
     */
    public List<GroupMemberBean> loadPlaces(){
        selectedRoute=new RouteDataBean();
        List<GroupMemberBean> memberList=null;
        try {
            // Keys of this object are start areas, each mapping to an array of route objects;
            // start mode lists the keys, end mode lists one key's array.
            JSONObject responseJson = new JSONObject(getIntent().getStringExtra("data"));
            memberList = new ArrayList<GroupMemberBean>();
            if (getIntent().getIntExtra("addrType", 0) == 0) {//0表示起点
                titleText.setText("起点区域");
                Iterator iterator=responseJson.keys();
                List strArr=new ArrayList();
                int index=0;
                while(iterator.hasNext()){
                    String  str=(String) iterator.next();
                    strArr.add(str);
                    if(getIntent().getStringExtra("addrStart")!=null){
                        if(getIntent().getStringExtra("addrStart").equals(str)){
                        }
                    }
                    // A key's sort letters come from its first route's "second" field, so a key
                    // with an empty array throws and the whole load returns null; routes already
                    // appended to routeList stay there.
                    String first = responseJson.getJSONArray(str)
                            .getJSONObject(0).getString("second");
                    GroupMemberBean member = new GroupMemberBean();
                    member.setName(str);
                    member.setSortLetters(first);
                    memberList.add(member);

                    // Start mode stores a placeholder route per area (id -1, no price or end,
                    // discount 1.0, empty hint), so only the start address carries meaning in the
                    // result.
                    RouteDataBean routeData= new RouteDataBean();
                    routeData.setStartAddr(str);
                    routeData.setId(-1);
                    routeData.setPrice(null);
                    routeData.setEndAddr(null);
                    routeData.setDiscount(1.0);
                    routeData.setHint("");
                    Log.e("选择起始地点", "str.....:"+placeNames);

                    routeList.add(routeData);
                    index++;
                }
            } else {//1表示终点
                titleText.setText("终点区域");
                String startAddr = getIntent().getStringExtra("addrStart");
                // Throws if "addrStart" is absent or is not a key of the object, which also ends
                // in the null return.
                JSONArray arr = responseJson.getJSONArray(startAddr);
                String[] str=new String[arr.length()];
                Log.e("RideApp arr_","-------"+arr.toString());
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject routeObj = arr.getJSONObject(i);
                    int id = routeObj.getInt("id");
                    String price = routeObj.getString("price");
                    double discount = routeObj.getDouble("discount");
                    // optString gives an empty string when "notice" is missing, while the other
                    // fields use get calls that throw and void the whole load.
                    String hint = routeObj.optString("notice");
                    String endAddr = routeObj.getString("end_addr");
                    str[i]=routeObj.getString("end_addr");
                    // End rows take their sort letters from each route's own "first" field rather
                    // than from a key-level value.
                    String first=routeObj.getString("first");
                    GroupMemberBean member = new GroupMemberBean();
                    member.setName(endAddr);
                    member.setSortLetters(first);
                    memberList.add(member);

                    RouteDataBean routeData = new RouteDataBean();
                    routeData.setDiscount(discount);
                    routeData.setEndAddr(str[i]);
                    routeData.setStartAddr(startAddr);
                    routeData.setId(id);
                    routeData.setPrice(price);
                    routeData.setStartAddr(getIntent().getStringExtra("addrStart"));
                    routeData.setHint(hint);
                    routeList.add(routeData);
                }
                selectedRoute = null;
            }
        } catch (Exception e) {
            memberList = null;
        }
        return memberList;
    }


    /**
     * Linear scan for the first row whose sort letters, uppercased, start with the character code
     * i; e.g. i = 66 ('B') matches a row sorted under "bei". Returns -1 when no row matches; an
     * empty sort string would throw.
     */
    @Override
    public int getPositionForSection(int i) {
        for(int index=0;index<memberList.size();index++){
            String sortStr=memberList.get(index).getSortLetters();
            char firstChar=sortStr.toUpperCase().charAt(0);
            if(firstChar==i){
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns the raw code of the row's first sort character, e.g. 97 for "a" and 65 for "A"; no
     * case folding is applied here.
     */
    @Override
    public int getSectionForPosition(int i) {
        return memberList.get(i).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Only the back icon is handled; it closes without setting a result, so the caller receives
     * the default canceled result.
     */
    @Override
    public void onClick(View v) {
        Intent backIntent=new Intent();
        switch(v.getId()){
            case R.id.back_icon:
                finish();
                break;
        }
    }

    // 设置沉浸式状态栏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView below, because the framework rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // API 22 and up get a white status bar drawn by the system behind a full-screen layout.
        // API 19 to 21 fall back to a translucent bar plus the SystemBarTintManager tint, and older versions
        // also call StatusBarUtil.
        if (android.os.Build.VERSION.SDK_INT >= 22) {
            // 布局延伸到状态栏并设置状态栏颜色
            Window window = this.getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LAYOUT_STABLE
            // keeps the reported insets fixed as system bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
        } else if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 20 ||
                Build.VERSION.SDK_INT == 19) {
            setStatusBarTranslucent(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager config = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            config.setStatusBarTintEnabled(true);
            config.setStatusBarTintResource(R.color.white);
        }else {
            StatusBarUtil.setColor(this,getResources().getColor(R.color.white));
            setStatusBarTranslucent(this, true);
            // 创建管理类
            com.readystatesoftware.systembartint.SystemBarTintManager config = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            // 打开状态栏管理
            config.setStatusBarTintEnabled(true);
            // 设置背景色
            int colorResId = R.color.white;
            config.setStatusBarTintResource(colorResId);
        }
        setContentView(R.layout.place_list_activity);

        prefs = getSharedPreferences("often_use", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.list);
        backButton = (ImageView) findViewById(R.id.back_icon);
        titleText = (TextView) findViewById(R.id.choose_title);
        sideBar= (SideBar) findViewById(R.id.sidrbar);
        loadingDialog = LoadingDialog.getInstance();
        pinyinComparator = new PinyinComparator();
        // A touched letter is resolved through the adapter's own getPositionForSection, not this
        // activity's; a -1 result leaves the list where it is.
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener() {
            @Override
            public void onLetterChanged(String s) {
                int position = placeAdapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    listView.setSelection(position);
                }
            }
        });
        // Runs after titleText is bound above, because loadPlaces sets the title before parsing
        // any rows.
        memberList = loadPlaces();
        if (memberList == null) {
            memberList = new ArrayList<GroupMemberBean>();
        }
        Log.i("选择起始地点", "list数据："+memberList);
        // Sorting reorders memberList in place before the adapter receives it, so click positions
        // index the sorted list directly.
        Collections.sort(memberList, pinyinComparator);
        placeAdapter=new GroupMemberAdapter(this,memberList);
        listView.setAdapter(placeAdapter);
        listView.setOnItemClickListener(this);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // If several routes share the clicked name, the first in JSON order wins; if none match,
        // the "bean" extra is null.
        GroupMemberBean GroupMember = memberList.get(position);
        int addrType = getIntent().getIntExtra("addrType", 0);
        RouteDataBean selectRoute = null;
        for (RouteDataBean route : routeList) {
            Log.e("Choose", "onItemClick: "+GroupMember.getName()+"start:"+route.getStartAddr());
            if (addrType == 0 && GroupMember.getName().equals(route.getStartAddr())) {
                selectRoute = route;
                break;
            } else if(addrType == 1 && GroupMember.getName().equals(route.getEndAddr())) {
                selectRoute = route;
                break;
            }
        }
        // Returns result code 256 with the chosen route, the mode and the original JSON string
        // passed back unchanged.
        Intent intent = new Intent();
        intent.putExtra("bean", selectRoute);
        intent.putExtra("addrType", addrType);
        intent.putExtra("data", getIntent().getStringExtra("data"));
        setResult(256, intent);
        finish();

    }

    @Override
    public void onPause() {
        // Page tracking uses the package name as the page name; the end and pause calls here pair
        // with the start and resume calls in onResume.
        MobclickAgent.onPageEnd(getPackageName());
        MobclickAgent.onPause(this); //umeng
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(getPackageName()); //统计页面
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
