/*
 * Plans study weekdays for a course. onCreate resolves curriculumId, restores the chosen days into
 * days and draws the seven day buttons. LoadData then fetches the course detail, and showLessons
 * lists its lessons with dates. Each day tap flips one entry of days, restyles its button and
 * recomputes every date. btnSave writes the chosen days and closes the screen. days, lessons and
 * curriculumId are the shared state, and index i means the same weekday in weekIds, days and WEEK.
 */
package com.ralvefen.xy.faimaly.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;
import cn.dlc.commonlibrary.utils.PrefUtil;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;
import com.lzy.okgo.model.HttpParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 学习计划: after a purchase, lists the course's lessons and lets the parent pick study weekdays;
 * each lesson falls on the next chosen day from today. The days are kept with PrefUtil under
 * "classSet_" + curriculumId as a list of iday values (1 = Monday ... 7 = Sunday).
 */
public class videoClassSetGo extends BaseActivity {
    /**
     * Labels indexed from Monday at 0, the same order as days and weekIds.
     */
    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    final int[] weekIds = {R.id.week1, R.id.week2, R.id.week3, R.id.week4, R.id.week5, R.id.week6, R.id.week7};
    /**
     * Index i holds iday i+1, with itype 1 when chosen and 0 when not.
     */
    date[] days = new date[7];
    /**
     * Gson maps of the lessons, read only for their names; empty until the detail reply arrives,
     * so tapping a day before then lists nothing.
     */
    List lessons = new ArrayList();
    String curriculumId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_class_set_go);
        // WeChat's pay result reaches WXPayEntryActivity without the course extras; videobuy saved
        // the course id for that case.
        curriculumId = getv("curriculumId");
        // An empty id falls back to the one saved before payment; if both are empty, the request
        // goes out with an empty curriculumId.
        if (curriculumId.equals("")) {
            curriculumId = PrefUtil.getDefault().getString("curriculumId", "");
        }
        // The intent's course fields fill the header at once and the reply overwrites them;
        // missing extras show as empty text.
        showInfo(getv("name"), getv("classHour"), getv("videoLength"));
        // Wrapping in commas makes each check match a whole item: saved "1,3,6" becomes ",1,3,6,",
        // so days 1, 3 and 6 start chosen.
        String saved = "," + PrefUtil.getDefault().getString("classSet_" + curriculumId, "") + ",";
        for (int i = 0; i < 7; i++) {
            days[i] = new date(i + 1, saved.contains("," + (i + 1) + ",") ? 1 : 0);
            ConClick(findViewById(weekIds[i]));
            showDay(i);
        }
        ConClick(findViewById(R.id.btnSave));
        LoadData();
    }

    private String getv(String name) {
        Object v = getIntent().getSerializableExtra(name);
        // Absent extras give "" instead of null, so callers can compare and concatenate without
        // null checks.
        return v == null ? "" : v.toString();
    }

    /**
     * Gson reads JSON numbers as doubles, so ".0" is stripped: classHour "12.0" and videoLength
     * "30.0" show 共12讲，每节课约30分钟.
     */
    private void showInfo(String name, String classHour, String videoLength) {
        ((TextView) findViewById(R.id.name)).setText(name);
        ((TextView) findViewById(R.id.classHour)).setText("共" + classHour.replace(".0", "") + "讲，每节课约" + videoLength.replace(".0", "") + "分钟");
    }

    private void showDay(int i) {
        TextView txt = (TextView) findViewById(weekIds[i]);
        // The 14 dp radius is converted to pixels so the rounded shape scales with screen density.
        int radius = net.dp2px(this, 14);
        boolean on = days[i].getItype() == 1;
        // A chosen day is filled green with white text; an unchosen one is only outlined, with
        // green text.
        txt.setBackground(on ? net.getRadius(radius, "#A0D468") : net.getRadiusBorder(radius, "#A0D468"));
        txt.setTextColor(on ? Color.WHITE : Color.parseColor("#A0D468"));
    }

    private void LoadData() {
        HttpParams params = new HttpParams();
        params.put("page", "1");
        params.put("limit", "10");
        params.put("curriculumId", curriculumId);
        showWaitingDialog("正在获取数据", false);
        Http.get().GetData("curriculumOnline/getCurriculumDetail", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    // data must be an object holding currInfo; a missing key throws and the catch
                    // only prints it, leaving the header from the extras.
                    LinkedTreeMap data = (LinkedTreeMap) bean.data;
                    LinkedTreeMap currInfo = (LinkedTreeMap) data.get("currInfo");
                    showInfo(currInfo.get("name").toString(), currInfo.get("classHour").toString(), currInfo.get("videoLength").toString());
                    // A bought course lists videoList; otherwise the free and charged lessons.
                    lessons = new ArrayList();
                    // Lists are appended in this order, so numbering runs through videoList, then
                    // the free lessons, then the charged ones; an absent key adds nothing.
                    for (String key : new String[]{"videoList", "freeVideoList", "chargeVideoList"}) {
                        if (data.get(key) != null) {
                            lessons.addAll((List) data.get(key));
                        }
                    }
                    // Dates are computed from today using whatever days are chosen when the reply
                    // arrives.
                    showLessons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                showOneToast(msg);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * One row a lesson, with the date it falls on once at least one day is chosen.
     */
    private void showLessons() {
        // With no day chosen, the date search below would never stop, so rows then carry only the
        // number and name.
        boolean any = false;
        for (date d : days) {
            any |= d.getItype() == 1;
        }
        // One calendar walks forward from today across all lessons, so lessons take successive
        // chosen days in list order.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lessons.size(); i++) {
            // Numbering is 1-based from list position; the name comes from each lesson's map.
            String row = "第" + (i + 1) + "讲 " + ((LinkedTreeMap) lessons.get(i)).get("name");
            if (any) {
                // Calendar counts Sunday as 1; iday counts Monday as 1.
                while (days[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7].getItype() != 1) {
                    // The loop steps one day at a time until the weekday is chosen: on a
                    // Wednesday, DAY_OF_WEEK 4 gives (4+5)%7 = 2, 周三, and with only Monday and
                    // Friday chosen, lesson 1 lands on that Friday.
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
                row += "  " + format.format(c.getTime()) + " " + WEEK[(c.get(Calendar.DAY_OF_WEEK) + 5) % 7];
                // Stepping past the used day makes the next search start from the following day,
                // so no two lessons share a date: after Friday it resumes on Saturday and finds
                // Monday.
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            rows.add(row);
        }
        ((ListView) findViewById(R.id.lst)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void ConClick(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save collects iday values in Monday-to-Sunday order, e.g. Monday and Friday give
                // "1,5"; with none chosen it saves "", which restores as every day off.
                if (v.getId() == R.id.btnSave) {
                    StringBuilder chosen = new StringBuilder();
                    for (date d : days) {
                        if (d.getItype() == 1) {
                            chosen.append(chosen.length() == 0 ? "" : ",").append(d.getIday());
                        }
                    }
                    PrefUtil.getDefault().saveString("classSet_" + curriculumId, chosen.toString());
                    showOneToast("学习计划已保存");
                    finish();
                    return;
                }
                for (int i = 0; i < 7; i++) {
                    if (v.getId() == weekIds[i]) {
                        // A tap toggles only the matching day; the button and all dates update at
                        // once, but nothing is stored until Save.
                        days[i].setItype(days[i].getItype() == 1 ? 0 : 1);
                        showDay(i);
                        showLessons();
                    }
                }
            }
        });
    }
}
