/*
 * Shows a course purchase screen filled from the extras of the intent that started it, and lets
 * the user choose Alipay or WeChat Pay before placing an order. Tapping pay posts the course id
 * and chosen channel to the server. The reply is sent either to the WeChat app as a signed PayReq,
 * or to Alipay's PayTask on a worker thread. Alipay results come back through mHandler on the main
 * thread. WeChat results come back through onResp, after the SDK decodes an intent delivered to
 * onCreate or onNewIntent. Both success paths end in paysucess.
 */
package com.ralvefen.xy.wxapi;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.alipay.sdk.app.PayTask;
import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.faimaly.video.videoClassSetGo;
import com.ralvefen.xy.unit.Constants;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Built with Constants.APP_ID; it both sends WeChat pay requests and decodes the result
     * intents WeChat returns.
     */
    public IWXAPI api;
    ImageView zfb, wx;
    String buytype = "";
    String videUrl = "";
    String curriculumId = "";
    /**
     * "3" routes the order through WeChat and any other value through Alipay; it starts at "2", so
     * paying without tapping either option uses Alipay.
     */
    String payChannel = "2";
    String voucherId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videobuy);
        zfb = findViewById(R.id.zfb);
        wx = findViewById(R.id.wx);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // Handing over the starting intent lets a WeChat pay result carried by it reach onResp.
        api.handleIntent(getIntent(), this);
        setData();
        ConClick(findViewById(R.id.okzf));
        ConClick(findViewById(R.id.zfb));
        ConClick(findViewById(R.id.wx));
        ConClick(findViewById(R.id.curriculumImg));
    }

    //获取前一个界面数据
    private String getv(String name) {
        // Missing extras become "" and present ones their toString, so callers can chain replace
        // and split without null checks.
        if (getIntent().getSerializableExtra(name) == null) {
            return "";
        } else {
            return getIntent().getSerializableExtra(name).toString();
        }
    }

    //设置页面显示
    private void setData() {
        //显示图片
        GlideUtil.setCornerPic(net.ImgUrl + getv("curriculumImg"), (ImageView) findViewById(R.id.curriculumImg), 1.0F);
        //商品名称
        ((TextView) findViewById(R.id.name)).setText("购买：《" + getv("name") + "》");
        //课程说明
        ((TextView) findViewById(R.id.classHour)).setText("共" + getv("classHour").replace(".0", "") + "讲，每节课约" + getv("videoLength").replace(".0", "") + "分钟");

        //课程有效期
        ((TextView) findViewById(R.id.expirationTime)).setText(" 学习有效期至 " + net.toDataDay(getv("expirationTime"), "yyyy-MM-dd"));
        //优惠金额
        String ard[] = getv("discountPrice").split("\\.");
        // Each price is split on the dot so the integer part, with the dot kept, and the decimals
        // fill separate views; for example "59.90" becomes "59." and "90".
        ard[0] = ard[0] + ".";
        String arp[] = getv("price").split("\\.");
        arp[0] = arp[0] + ".";
        ard[1] = ard[1] == null ? "0" : ard[1];
        arp[1] = arp[1] == null ? "0" : arp[1];
        //折扣价
        ((TextView) findViewById(R.id.discountPrice)).setText(ard[0]);
        ((TextView) findViewById(R.id.discountPrice_tot)).setText(ard[0]);
        ((TextView) findViewById(R.id.discountPricex)).setText(ard[1]);
        ((TextView) findViewById(R.id.discountPrice_totx)).setText(ard[1]);
        ((TextView) findViewById(R.id.dis_am)).setText("已优惠¥" + net.moneyview(String.format("%.2f",Double.valueOf(getv("price")) - Double.valueOf(getv("discountPrice")))));

        //原价，加删除线
        ((TextView) findViewById(R.id.price)).setText(arp[0]);
        ((TextView) findViewById(R.id.pricex)).setText(arp[1]);
        ((TextView) findViewById(R.id.price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) findViewById(R.id.pricex)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Stored for the click handler: the video URL for the image tap and the course id for the
        // order request.
        videUrl = getv("videUrl");
        curriculumId = getv("curriculumId");
    }

    /**
     * Copies the server's signed prepay fields into a PayReq and passes it to the WeChat app; the
     * outcome arrives later in onResp, not as a result here.
     */
    public void wxbuy(LinkedTreeMap data) {
        PayReq request = new PayReq();
        request.appId = data.get("appid").toString();
        request.partnerId = data.get("partnerid").toString();
        request.prepayId = data.get("prepayid").toString();
        request.nonceStr = data.get("noncestr").toString();
        request.timeStamp = data.get("timestamp").toString();
        request.packageValue = data.get("package").toString();
        request.sign = data.get("sign").toString();
        request.extData = "app data"; // optional
        api.sendReq(request);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * posted to mHandler so that toasts and navigation happen on the main thread.
     */
    public void zfbbuy(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(act);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 12;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            java.util.HashMap result = (HashMap) msg.obj;
            // Only resultStatus "9000" is treated as success; any other status shows the memo text
            // Alipay returned.
            if (result.get("resultStatus").toString().equals("9000")) {
                showOneToast("支付成功");
                paysucess();
            } else {
                showOneToast(result.get("memo").toString());
            }
        }
    };

    /**
     * Passes the course extras on to videoClassSetGo. REORDER_TO_FRONT brings an existing instance
     * forward instead of stacking a new one, and finish drops this screen from the back stack.
     */
    private void paysucess(){
        // 支付成功，显示课程包含的所有课程
        Intent it=new Intent(this, videoClassSetGo.class);
        it.putExtra("name",getv("name"));
        it.putExtra("classHour",getv("classHour"));
        it.putExtra("videoLength",getv("videoLength"));
        it.putExtra("curriculumId",getv("curriculumId"));
        it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(it);
        finish();

    }
    //请求支付接口
    private void PayBuy() {
        // The body holds only the course id and the channel selected at the moment of the tap.
        JSONObject json = new JSONObject();
        try {
            json.put("curriculumId", curriculumId);
            json.put("payChannel", payChannel);
        } catch (Exception e) {
        }
        Http.get().PostData("curriculumOnline/saveCurrOnlineOrder", json).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub data) {
                try {
                    // Code 0 means the order was created. For WeChat, the signed fields sit one
                    // level deeper under "data"; for Alipay, "data" is the order string and is
                    // passed through unchanged.
                    if (data.code == 0) {
                        PayReq request = new PayReq();
                        LinkedTreeMap params = (LinkedTreeMap) data.data;
                        if (payChannel.equals("3")) {
                            params = (LinkedTreeMap) params.get("data");
                            wxbuy(params);
                        } else {
                            String ret =  params.get("data").toString();//支付宝订单信息
                            zfbbuy(ret);
                        }
                    } else  showOneToast(data.msg);
                } catch (Exception e) {
                    // A missing key or an unexpected type in the reply ends up here and is shown
                    // as a toast.
                    showOneToast(e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg, Throwable e) {
                showOneToast(msg);
            }
        });
    }

    //点击事件
    public void ConClick(View v) {
        // One listener body handles all four views by switching on the view id, so any other view
        // passed in ignores clicks.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext();
                switch (v.getId()) {
                    case R.id.curriculumImg:
                        net.VideoPlay(videUrl);
                        break;
                    case R.id.okzf:
                        PayBuy();
                        break;
                    case R.id.zfb:
                        // The two icons are swapped so that only the chosen option looks selected,
                        // and payChannel records the choice.
                        wx.setImageResource(R.drawable.ic_wxze);
                        zfb.setImageResource(R.drawable.ic_xze);
                        payChannel = "2";
                        break;
                    case R.id.wx:
                        wx.setImageResource(R.drawable.ic_xze);
                        zfb.setImageResource(R.drawable.ic_wxze);
                        payChannel = "3";
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getv calls, such as those in paysucess, read
        // extras from this new intent.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Only pay responses are handled. errCode 0 counts as success, and any other code,
        // including a user cancel, shows the failure toast.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                showOneToast("支付成功");
                paysucess();
            } else {
                showOneToast("支付失败");
            }
        }
    }
}
