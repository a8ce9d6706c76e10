/*
 * Shows one student's lesson dates for a class. onCreate reads the class and student ids from the
 * intent. LoadData sends them to kc/getClassDateList. On a zero code, the reply's list is stored
 * in ListRecords and passed to loadList, which toggles the empty placeholder and binds the rows to
 * train_dateAdapter. A non-zero code or a failed request shows the message as a toast instead, and
 * onComplete closes the waiting dialog.
 */
package com.ralvefen.xy.faimaly.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.train_dateAdapter;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.unit.Http;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程日历: the class's lesson dates for one student, from kc/getClassDateList.
 */
public class train_date extends BaseActivity {
    /**
     * Rows of the reply's data list, as Gson decodes them; null until the first successful reply,
     * and loadList reads it only after one.
     */
    List ListRecords;
    String classId = "", studentid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_date);
        // Both extras must be present; "curriculumId" carries the class id.
        classId = getIntent().getSerializableExtra("curriculumId").toString();
        studentid = getIntent().getSerializableExtra("studentid").toString();
        LoadData();
    }

    private void LoadData() {
        HttpParams params = new HttpParams();
        params.put("classId", classId, new boolean[0]);
        params.put("studentId", studentid, new boolean[0]);
        showWaitingDialog("正在获取数据", false);
        // A non-zero code stops with the server's message as a toast, so ListRecords and the list
        // keep whatever they showed before.
        Http.get().GetData("kc/getClassDateList", params).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                try {
                    if (bean.code != 0) {
                        showOneToast(bean.msg);
                        return;
                    }
                    // The cast expects data to be a JSON array; any other shape throws
                    // ClassCastException, which the catch only prints, leaving the list unfilled.
                    ListRecords = (ArrayList) bean.data;
                    loadList();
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

    private void loadList() {
        // apig is the empty placeholder, visible only when the list has zero rows; each call sets
        // a new adapter on the list.
        findViewById(R.id.apig).setVisibility(ListRecords.size() == 0 ? View.VISIBLE : View.GONE);
        ((ListView) findViewById(R.id.lst)).setAdapter(new train_dateAdapter(ListRecords, this));
    }
}
