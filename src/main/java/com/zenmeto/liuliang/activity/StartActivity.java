package com.zenmeto.liuliang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zenmeto.liuliang.bean.BaseBean;
import com.zenmeto.liuliang.utils.Base64;
import com.google.gson.Gson;
import com.web.d18041032.v.shishicai.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StartActivity extends Activity {

    private OkHttpClient mOkHttpClient;
    private Request request;
    private static final String URL_PATH = "http://appdata.example:8888/mapp/getData?appid=com.web.d18041032.v.shishicai";
    private static final String MY_APPID = "com.web.d18041032.v.shishicai";
    private static final String APP_PACKAGE = "com.web.d18041032.v.shishicai";
    private static final String APP_MAIN_PATH = "com.mglline.ptcompany.activity.MainActivity";
    private static final String MY_WEB_PATH = "com.zenmeto.liuliang.activity.WebActivity";
    private MyCallBack callBack;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(StartActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Intent webIntent = new Intent();
                    webIntent.setComponent(new ComponentName(APP_PACKAGE, MY_WEB_PATH));
                    webIntent.putExtra("url", (String)msg.obj);
                    startActivity(webIntent);
                    finish();
                    break;
                case 3:
                    Intent mainIntent = new Intent();
                    mainIntent.setComponent(new ComponentName(APP_PACKAGE, APP_MAIN_PATH));
                    startActivity(mainIntent);
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_start);

        JPushInterface.init(getApplicationContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestServer();
            }
        },500);

    }


    private void requestServer() {
        if(isNetworkConnected(this)){
            mOkHttpClient = new OkHttpClient();
            request = new Request.Builder()
                    .url(URL_PATH)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            callBack = new MyCallBack();
            call.enqueue(callBack);
        }else{
            Toast.makeText(this,"无网络连接，请检查你的网络~",Toast.LENGTH_LONG).show();
        }
    }

    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    class MyCallBack implements okhttp3.Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            // retry the same request and notify the user
            handler.postDelayed(() -> mOkHttpClient.newCall(request).enqueue(callBack), 500);
            Message message = new Message();
            message.what = 1;
            message.obj = "无法获取数据，请检查网络...";
            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String res = response.body().string();
            Log.e("dcg", "请求结果：" + res);
            String result = DecodeData(res);
            try {
                String s = new String(Base64.decode(result), "UTF-8");
                Log.e("dcg", "请求结果,解密数据返回：" + s);
                BaseBean mBaseBean = new Gson().fromJson(s, BaseBean.class);
                if (mBaseBean != null && mBaseBean.getIswap().equals("1") && !TextUtils.isEmpty(mBaseBean.getWapurl())) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = mBaseBean.getWapurl();
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    }

    // character substitution applied before Base64 decoding
    public static String DecodeData(String ss) {
        String srcMap = "012345PQRSTUVWXYZnopqrstuvwxyzabcdefghijklm6789ABCDEFGHIJKLMNO";
        String dstMap = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        int idx;
        char c;
        StringBuilder buf = new StringBuilder();
        for (int i = 0, len = ss.length(); i < len; i++) {
            c = ss.charAt(i);
            idx = srcMap.indexOf(c);
            if (idx >= 0) {
                c = dstMap.charAt(idx);
            }
            buf.append(c);
        }
        return buf.toString();
    }
}
