/*
 * Drives a course-browsing screen. It fills a banner from an ad list and a row of top-level
 * categories; picking a category loads its second-level list, which then reloads the course list.
 * The current selection lives in shared fields: id1 holds the category name, id2 and id3 hold the
 * lower filters, and keyType and sFilter hold the button and search filters. LoadClass reads all
 * of these fields to build its request, so they must be set before it runs. The adapters report
 * taps through callBack. The location comes from the last known fix and then from the BDLocation
 * listener, and it is sent with every course request.
 */
package com.ralvefen.xy.faimaly.video;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.adapter.video1Adapter;
import com.ralvefen.xy.faimaly.adapter.videoGradeAdapter;
import com.ralvefen.xy.faimaly.adapter.videoSubjectAdapter;
import com.ralvefen.xy.faimaly.adapter.video_itemAdapter;
import com.ralvefen.xy.faimaly.bean.ContextHolder;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.faimaly.classes.train_online;
import com.ralvefen.xy.faimaly.my.my;
import com.ralvefen.xy.unit.GlideImageLoader;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.RequestLocation;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.okgo.model.HttpParams;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class videomain extends BaseActivity implements CallbackListener {
    int[] arBtn = new int[]{};
    /**
     * AdList holds the raw banner records in the same order as the banner images, so a banner
     * position indexes straight into it. ListData1 holds the top-level categories, each a
     * LinkedTreeMap with name, id and secondLevelList.
     */
    ArrayList AdList, ListData1;
    /**
     * lstGrade and lstSubject back the grade and subject rows, and lstClass backs the course list.
     * The positions passed to callBack index into these lists, so each must match what its adapter
     * currently shows.
     */
    List lstGrade, lstSubject, lstClass;

    Banner mBanner;
    EditText search;

    /**
     * Both stay empty strings until a fix arrives, and LoadClass sends them as they are, so
     * requests made before a fix carry empty lng and lat.
     */
    String lng = "", lat = "";
    /**
     * id1 is the selected top-level category name. id2 is the grade or second-level name, and id3
     * is the third-level name, which is used only under 主科. An empty value means LoadClass leaves
     * that filter out of the request.
     */
    String id1 = "", id2 = "", id3 = "";
    private LocationManager locationManager;
    /**
     * This listener is passed to RequestLocation at the end of onCreate.
     */
    private BDLocationListener myListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videomain1);
        findViewById(R.id.searchg1).setBackground(net.getRadius(30, "#EEEEEE"));

        mBanner = findViewById(R.id.banner);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Accordion);
        // Banner positions match AdList indexes because LoadData built the image list in AdList
        // order. The record's goodId is sent to train_online as curriculumId, together with stype
        // "pro".
        mBanner.setOnBannerListener(position -> {
            Intent intent = new Intent(ContextHolder.getContext(), train_online.class);
            intent.putExtra("curriculumId", ((LinkedTreeMap) AdList.get(position)).get("goodId").toString());
            intent.putExtra("stype", "pro");
            startActivity(intent);
        });
        // All four views get the same handler, and ConClick tells them apart by view id.
        ConClick(findViewById(R.id.mybody));
        ConClick(findViewById(R.id.yxzl));
        ConClick(findViewById(R.id.teach));
        ConClick(findViewById(R.id.leftar1));

        search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every text change reloads the course list at once, so each keystroke sends one
                // request with the text as teacherAndStu. Passing id3 under 主科 and id2 otherwise
                // keeps the current selection, because LoadClass reassigns that field from its
                // argument.
                sFilter = search.getText().toString();
                LoadClass(id1.equals("主科") ? id3 : id2);
            }
        });

        // This starts the ad and category requests. Their results arrive asynchronously and are
        // bound to DESTROY, so the callbacks stop once the activity is destroyed.
        LoadData();
        // The last known fix gives coordinates straight away. If anything in this lookup throws,
        // the user is asked to grant location permission.
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = getLastKnownLocation(locationManager);
            if (location != null) {
                //不为空,显示地理位置经纬度
                showLocation(location);
            }
        } catch (Exception ex) {
            showOneToast("请在应用管理中打开定位的授权");
        }
        // This asks for a fresh fix; when it arrives, MyLocationListener overwrites lng and lat.
        RequestLocation.getLocation(myListener, this);
    }

    /**
     * Returns the most accurate last known fix across all providers, enabled or not, since
     * getProviders(false) is used. A lower getAccuracy value means a smaller error radius, so a 20
     * m fix replaces a 150 m one. The method returns null when no provider has a fix, when the
     * provider list is empty, or when neither location permission is granted.
     */
    private Location getLastKnownLocation(LocationManager locationManager) {
        List<String> providers = locationManager.getProviders(false);
        Location bestLocation = null;
        for (String provider : providers) {
            // The permission check comes before getLastKnownLocation, so without either permission
            // the method returns null instead of making that call.
            if (videomain.this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && videomain.this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    //显示地理位置经度和纬度信息
    private void showLocation(Location location) {
        // Adding "" converts the double coordinates into the strings that LoadClass puts into
        // request params.
        lng = location.getLongitude() + "";
        lat = location.getLatitude() + "";
    }

    /**
     * keyType is set to "1", "2" or "3" by the three filter buttons and stays empty until one is
     * tapped.
     */
    String keyType = "";
    String sFilter = "";
    /**
     * subKey holds the keyType of the subject chip currently highlighted, and it is used to
     * restore that chip's unselected background.
     */
    String subKey = "";

    /**
     * The grade, subject and course adapters share this callback, and the clicked view's id tells
     * them apart. For name, position indexes lstGrade; for namesub it indexes lstSubject; for
     * menu1 it indexes ListData1.
     */
    @Override
    public void callBack(int position, View v) {
        switch (v.getId()) {
            case R.id.name:
                // Only one grade chip stays highlighted: the previous chip goes back to abtngrade0
                // with white text before the new chip gets d1s and purple text.
                if (selGrade != null) {
                    selGrade.setBackgroundResource(R.drawable.abtngrade0);
                    selGrade.setTextColor(Color.parseColor("#ffffffff"));
                }
                TextView txt1 = (TextView) v;
                selGrade = txt1;
                txt1.setBackgroundResource(R.drawable.d1s);
                txt1.setTextColor(Color.parseColor("#c659f4"));
                // The grade name becomes the two filter. LoadSubject then fetches that grade's
                // subjects by id, and LoadSubjectList calls LoadClass(""), which under 主科 clears
                // id3 but keeps id2.
                id2 = ((LinkedTreeMap) lstGrade.get(position)).get("name").toString();
                LoadSubject(((LinkedTreeMap) lstGrade.get(position)).get("id").toString(), true);

                break;

            case R.id.namesub:
                // keyType can arrive from Gson as a number such as 2.0. Its string "2.0" loses
                // ".0" and becomes "2", which the comparisons below expect.
                String key = ((LinkedTreeMap) lstSubject.get(position)).get("keyType").toString().replace(".0","");
                int d = R.drawable.d, d1 = R.drawable.d1, d2 = R.drawable.d2, d3 = R.drawable.d3, d4 = R.drawable.d4, d5 = R.drawable.d5
                        , d1s = R.drawable.d1s, d2s = R.drawable.d2s, d3s = R.drawable.d3s, d4s = R.drawable.d4s, d5s = R.drawable.d5s;
                int background = R.drawable.d;
                // Under 主科 the unselected background is always d. Otherwise the previous chip's
                // keyType 1 to 4 picks d1 to d4, and any other value falls to d5.
                if (!id1.equals("主科")) {
                    background = subKey.equals("1") ? d1 : subKey.equals("2") ? d2 : subKey.equals("3") ? d3 : subKey.equals("4") ? d4 : d5;
                }
                // subKey is replaced only after the old chip's background has been worked out from
                // its previous value. For example, outside 主科 with old keyType "3" and new keyType
                // "1", the old chip gets d3 and the new chip gets d1s.
                subKey = key;
                if (namesub != null) {
                    namesub.setBackgroundResource(background);
                    namesub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    if (id1.equals("主科")) {
                        namesub.setTextColor(Color.parseColor("#ffffff"));
                    }
                }
                // For the selected chip, keyType "1" or any chip under 主科 gets d1s, "2" to "4" get
                // d2s to d4s, and any other value gets d5s.
                background = key.equals("1") || id1.equals("主科") ? d1s :
                        key.equals("2") ? d2s :
                                key.equals("3") ? d3s :
                                        key.equals("4") ? d4s :
                                                d5s;
                namesub = (TextView) v;
                namesub.setBackgroundResource(background);
                // The selected chip grows to 14sp while the previous chip drops back to 13sp, so
                // size as well as background marks the selection.
                namesub.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (id1.equals("主科")) {
                    namesub.setTextColor(Color.parseColor("#c659f4"));
                }
                // The subject name goes to LoadClass, which stores it in id3 under 主科 and in id2
                // otherwise.
                LoadClass(((LinkedTreeMap) lstSubject.get(position)).get("name").toString());
                break;

            case R.id.menu1:
                try {
                    TextView txt = null;
                    // The catch below also covers failed casts and missing keys in this record,
                    // showing the exception message as a toast.
                    LinkedTreeMap obj1 = (LinkedTreeMap<String, Object>) ListData1.get(position);
                    if (selTxt != null) {
                        selTxt.setTextColor(Color.parseColor("#939192"));
                        selTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        selTxt.getPaint().setFakeBoldText(false);
                    }
                    // The bgimg view is shown only for the 推荐 and 周边 tabs.
                    findViewById(R.id.bgimg).setVisibility(obj1.get("name").toString().equals("推荐") || obj1.get("name").toString().equals("周边") ? View.VISIBLE : View.GONE);
                    txt = v.findViewById(R.id.btn);
                    txt.setTextColor(Color.parseColor("#FF9246"));
                    txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    txt.getPaint().setFakeBoldText(true);
                    selTxt = txt;
                    // When secondLevelList is not empty, it becomes the grade row, the subject row
                    // is hidden, and id2 and id3 are cleared. When it is empty, the subjects are
                    // fetched by the category id instead.
                    List lstp = (ArrayList) obj1.get("secondLevelList");
                    id1 = obj1.get("name").toString();
                    if (id1.equals("主科"))
                        findViewById(R.id.grade).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.grade).setVisibility(View.GONE);
                    if (lstp.size() > 0) {
                        lstGrade = lstp;
                        RecyclerView rlist = findViewById(R.id.gradelst);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(act.getBaseContext());
                        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rlist.setLayoutManager(mLayoutManager);

                        videoGradeAdapter rlrAdapter = new videoGradeAdapter(act.getBaseContext());
                        rlrAdapter.setClickEvent(this);
                        rlrAdapter.setNewData(lstGrade);
                        rlist.setAdapter(rlrAdapter);

                        findViewById(R.id.subjectlst).setVisibility(View.GONE);
                        id2 = "";
                        id3 = "";
                    } else {
                        LoadSubject(obj1.get("id").toString(), false);
                    }
                    // The subject fetch is asynchronous, so the course list reloads here first and
                    // then again from LoadSubjectList when the subjects arrive.
                    LoadClass("");
                } catch (Exception ex) {
                    showToast(ex.getMessage());
                }
                break;
        }
    }

    private void LoadData() {
        Http.get().GetData("ad/videoAd", null).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    // A code other than 0 shows the server's msg and leaves the banner unchanged.
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    AdList = (ArrayList) bean.data;
                    List<String> images = new ArrayList<>();
                    for (int i = 0; i < AdList.size(); i++) {
                        // Each image URL is net.ImgUrl followed by the record's img path, kept in
                        // AdList order.
                        images.add(net.ImgUrl + ((LinkedTreeMap) AdList.get(i)).get("img").toString());
                    }
                    mBanner.setImages(images);
                    mBanner.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });

        Http.get().GetData("videoType/getVideoTypeStairList", null).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    ListData1 = (ArrayList) bean.data;
                    // LoadList1 selects the first category without a tap.
                    LoadList1();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * These hold the currently highlighted tab, grade chip and subject chip, so the next tap can
     * reset them. Each is null until its first selection.
     */
    public TextView selTxt = null, selGrade = null, namesub = null;

    /**
     * Builds the category row and selects element 0 by setting id1 and loading its subjects, but
     * it styles no tab. An empty list makes get(0) throw, and the exception is caught in the
     * onSuccess that calls this method.
     */
    private void LoadList1() {
        RecyclerView rlist = findViewById(R.id.list1);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(act.getBaseContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlist.setLayoutManager(mLayoutManager);

        video1Adapter rlrAdapter = new video1Adapter(act.getBaseContext());
        rlrAdapter.setClickEvent(this);
        rlrAdapter.setNewData(ListData1);
        rlist.setAdapter(rlrAdapter);
        id1 = ((LinkedTreeMap) ListData1.get(0)).get("name").toString();
        // The grade row is visible only for 主科, which is the same rule the menu1 tap applies.
        if (id1.equals("主科"))
            findViewById(R.id.grade).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.grade).setVisibility(View.GONE);
        LoadSubject(((LinkedTreeMap) ListData1.get(0)).get("id").toString(), false);
    }

    /**
     * Fetches the second-level entries for the given id into lstSubject, then rebuilds the subject
     * row.
     */
    private void LoadSubject(String id, boolean fs) {
        HttpParams params = new HttpParams();
        params.put("id", id);

        Http.get().GetData("videoType/getVideoTypeSecondList", params).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    lstSubject = (ArrayList) bean.data;
                    LoadSubjectList();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * Passes id1 to the adapter together with the subjects. It ends with LoadClass("") so the
     * course list follows the new subject set.
     */
    private void LoadSubjectList() {
        findViewById(R.id.subjectlst).setVisibility(View.VISIBLE);
        RecyclerView rlist = (RecyclerView) findViewById(R.id.subjectlst);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(act.getBaseContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlist.setLayoutManager(mLayoutManager);

        videoSubjectAdapter rlrAdapter = new videoSubjectAdapter(act.getBaseContext(), id1);
        rlrAdapter.setClickEvent(this);
        rlrAdapter.setNewData(lstSubject);
        rlist.setAdapter(rlrAdapter);
        LoadClass("");
    }

    /**
     * Builds the course request from the shared fields. For example, with id1 "主科", a grade name
     * in id2 and an argument of "", id3 becomes "", so the request sends one, two, keyType,
     * teacherAndStu, lng and lat, but not three.
     */
    private void LoadClass(String id) {
        String apiName = "curriculumOnline/getCurrOnlineList";

        // Under 主科 the argument becomes the third-level filter id3; in any other category it
        // becomes id2 and id3 is cleared. So the search and keyType callers pass id3 under 主科
        // and id2 elsewhere, to keep the selected subject.
        if (id1.equals("主科"))
            id3 = id;
        else {
            id2 = id;
            id3 = "";
        }
        HttpParams params = new HttpParams();
        // The 周边 category switches to the nearby endpoint and sends only page, limit and the
        // location; the category, keyType and search filters are ignored.
        if (id1.equals("周边")) {
            params.put("page", curPage);
            params.put("limit", limit);
            apiName = "liaison/getNearbyLiaisonList";
        } else {
            params.put("one", id1);

            // Empty two and three filters are left out, while keyType and teacherAndStu are always
            // sent, even when empty.
            if (!id2.equals("")) {
                params.put("two", id2);
            }
            if (!id3.equals("")) {
                params.put("three", id3);
            }
            params.put("keyType", keyType);
            params.put("teacherAndStu", sFilter);
        }
        params.put("lng", lng);
        params.put("lat", lat);
        Http.get().GetData(apiName, params).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }

                    // For 周边, data is a map whose records field holds the rows. Page 1 replaces
                    // the list and later pages are appended; an empty later page sets curPage to
                    // -1.
                    if (id1.equals("周边")) {
                        lstClass = (ArrayList) (((LinkedTreeMap) bean.data).get("records"));
                        if (curPage == 1) {
                            lstClass = (ArrayList) (((LinkedTreeMap) bean.data).get("records"));
                        } else {
                            ArrayList ls = (ArrayList) (((LinkedTreeMap) bean.data).get("records"));
                            if (ls.size() == 0) curPage = -1;
                            for (int i = 0; i < ls.size(); i++) {
                                lstClass.add(ls.get(i));
                            }
                        }
                    } else {
                        // The other endpoint returns the row list directly as data.
                        lstClass = (ArrayList) bean.data;
                    }
                    loadItem();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    private void loadItem() {
        // The apig view is shown only when the list is empty.
        findViewById(R.id.apig).setVisibility(lstClass.size() > 0 ? View.GONE : View.VISIBLE);
        video_itemAdapter pislst = new video_itemAdapter(lstClass, act);
        ListView lst = (ListView) findViewById(R.id.lstItem);
        lst.setAdapter(pislst);
        // The height is computed from the rows after the adapter is set, because it needs the new
        // rows to measure.
        net.setListViewHeightBasedOnChildren(lst);
        pislst.setCallbackListener(this);
    }

    private void LoadData2(String id) {
        HttpParams params = new HttpParams();
        params.put("id", id);

        Http.get().GetData("videoType/getVideoTypeSecondList", params).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }

                    ArrayList list = (ArrayList) bean.data;
                    List<String> images = new ArrayList<>();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message, Throwable e) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * Views that are null are ignored. On each tap all three icons first go back to their
     * unselected images, and then only the tapped one gets its selected image.
     */
    private void ConClick(View con) {
        if (con == null) return;
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = v.getContext();
                ((ImageView) findViewById(R.id.imgd1)).setImageResource(R.drawable.tooopenl);
                ((ImageView) findViewById(R.id.imgd2)).setImageResource(R.drawable.tooopen2l);
                ((ImageView) findViewById(R.id.imgd3)).setImageResource(R.drawable.tooopen3l);
                switch (v.getId()) {
                    case R.id.mybody:
                        ((ImageView) findViewById(R.id.imgd1)).setImageResource(R.drawable.tooopen);
                        // Each of the three buttons sets a fixed keyType ("1", "2" or "3") and
                        // reloads with the current selection.
                        keyType = "1";
                        LoadClass(id1.equals("主科") ? id3 : id2);
                        break;

                    case R.id.yxzl:
                        ((ImageView) findViewById(R.id.imgd2)).setImageResource(R.drawable.tooopen2);
                        keyType = "2";
                        LoadClass(id1.equals("主科") ? id3 : id2);
                        break;

                    case R.id.teach:
                        ((ImageView) findViewById(R.id.imgd3)).setImageResource(R.drawable.tooopen3);
                        keyType = "3";
                        LoadClass(id1.equals("主科") ? id3 : id2);
                        break;

                    case R.id.leftar1:
                        // This opens my and then calls finish(), which closes this screen.
                        Intent intent = new Intent(c, my.class);
                        showWaitingDialog("正在打开", false);
                        Log.i("【HTTP】", intent.toString());
                        c.startActivity(intent);
                        dismissWaitingDialog();
                        finish();
                        break;
                }
            }
        });
    }

    // 百度定位
    public class MyLocationListener implements BDLocationListener {

        /**
         * Ignores a null result. A GPS, network or offline fix overwrites lat and lng and shows
         * them in a toast; any other location type shows a failure toast.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            //Receive Location
            findViewById(R.id.rl).requestFocus();
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {

                lat = location.getLatitude() + "";
                lng = location.getLongitude() + "";

                showToast(lat + " " + lng);
            } else {
                showToast("定位失败，请重新定位");
            }
            // The client is stopped after every non-null callback, so each
            // RequestLocation.getLocation call yields one result.
            if (RequestLocation.mLocClient != null) {
                RequestLocation.mLocClient.stop();
            }
        }
    }

    /**
     * curPage starts at 1 and limit is 10 for the 周边 paging; curPage becomes -1 after an empty
     * later page.
     */
    int curPage = 1, limit = 10;
}
