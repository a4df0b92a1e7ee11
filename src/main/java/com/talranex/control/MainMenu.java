/*
 * Drives the app's landing screen: it forces full-screen landscape, wires the navigation icons to
 * the camera, media, settings and help screens, and manages Wi-Fi and device discovery. onCreate
 * runs a fixed order (findView, setListener, init, which creates the MsgHandler, then initWifi, a
 * one-time gallery rescan, MJApi startup and a background UDP search), so the handler exists
 * before anything posts to it. Worker threads and delayed runnables report back only through
 * MsgHandler message codes, and the handler updates labels, dialogs and toasts on the UI thread.
 * Connection state is shared through static ETGlobal fields and the mSave preferences.
 */
package com.talranex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hezb.hplayer.util.Log;
import com.talranex.app.ETGlobal;
import com.talranex.common.network.wifi.ETUDPClient;
import com.talranex.common.network.wifi.MJApi;
import com.talranex.common.network.wifi.UDPClient;
import com.talranex.common.network.wifi.WifiUtils;
import com.talranex.common.tools.AlbumContentUtil;
import com.talranex.common.tools.ETTool;
import com.talranex.common.tools.ETVersion;
import com.talranex.common.tools.ETWindow;
import com.talranex.model.BaseParam;
import com.talranex.model.DomainModel;
import com.talranex.model.GetDeviceInfo;
import com.talranex.model.HttpModelWorker;
import com.talranex.model.ModelWorker;
import com.talranex.model.SysSetModel;
import com.talranex.model.SyshttpModel;
import com.talranex.model.W5Data;
import com.talranex.view.dialog.SearchWifiIpDialog;
import com.mj.education.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EncodingUtils;

public class MainMenu extends NetWorkActivity {

    /**
     * Preference key for the one-time gallery rescan; checkZeroByteImageAndFix reads it and sets
     * it to true after its first run.
     */
    public static final String PREFERENCE_KEY_HAS_FIX_ZERO_BYTE_IMAGE = "hasFixZeroByteImage";
    private PopupWindow popupWindow = null;
    private AlertDialog mConnDialog;
    private SyshttpModel mSyshttpModel;
    private SysSetModel mSysSetModel;
    /**
     * Starts as " --" and is replaced by "U" plus the trimmed version text that TWFVUrl's worker
     * cuts out of the device reply.
     */
    public static String strFW = " --";

    FindTask mFindTask;

    /**
     * MsgHandler codes 8 to 15; they stay apart from the literal codes 1, 2, 4, 5, 6 and 7 that
     * this class also posts, so each case in the switch stays unambiguous.
     */
    public static final int CONNECT_WIFI_SUCCESS = 8;
    public static final int CONNECT_WIFI_FAIL = 9;
    public static final int CONNECT_WIFI_CONNECTING = 10;
    public static final int MJ_RETRY = 11;
    public static final int MJ_CONNECT_FAIL = 12;
    public static final int MJ_CONNECT_WRONG_SSID = 13;
    public static final int MJ_CONNECT_SUCCESS = 14;
    public static final int MJ_CONNECTING = 15;
    private WifiUtils mWifiUtil;
    private TextView mCurrentWifiTextView;
    private TextView mRtspIPTextView, mIpadIDTextView, mDeviceNameTextView;
    private MJApi mjApi = null;
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumContentUtil.init(this);
        mSave.edit().putString("ip", "10.10.1.1").commit();

        ETWindow.FullWindow(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.mainmenu);
        // The request JSON is parsed into a BaseParam<GetDeviceInfo> and serialized back, and the
        // result is printed with a string-equality check; bodyObj is used for nothing else. If
        // parsing throws, bodyObj stays null and that null is what ObjectToJson receives.
        String strj = "{\"head\":{\"version\":\"1.0\",\"token\":\"11\",\"type\":\"request\",\"action\":"
                + "\"CW_JSON_GetDeviceInfo\",\"message_id\":\"\"},\"body\":{\"DeviceName\":1,\"HardwareVersion\":1,\"UbootVersion\":1,\"LinuxVersion\":1,"
                + "\"SoftWareVersion\":1,\"DeviceID\":1}}";
        BaseParam<GetDeviceInfo> bodyObj = null;
        try {
            bodyObj = BaseParam.parse(strj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String strObjc = BaseParam.ObjectToJson(bodyObj);
        System.out.println("json:::" + strObjc + strj.equals(strObjc));
        // Order matters: init creates mHandler and initWifi creates mWifiUtil, and initMJApi
        // passes both to MJApi, so moving initMJApi earlier would hand it nulls.
        findView();
        setListener();
        init();
        initWifi();
        checkZeroByteImageAndFix();
        initMJApi();
        // The UDP device search runs last, off the UI thread; its result is shown in
        // onPostExecute.
        mFindTask = new FindTask();
        mFindTask.execute();
    }

    /**
     * Needs mWifiUtil and mHandler already set. startUp is called again, 1 s after a Wi-Fi switch,
     * from the CONNECT_WIFI_SUCCESS case.
     */
    private void initMJApi() {
        mjApi = new MJApi(mWifiUtil, this, mHandler);
        mjApi.startUp();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, so the language and the two ETGlobal flags pick
        // up preference changes made while another screen was in front.
        if (hasFocus) {
            ETTool.updateCurrentLanguage(this);
            ETGlobal.isPicToPhoto = mSave.getBoolean("isPicToPhoto", false);
            ETGlobal.isImageQualityPriority = mSave.getBoolean("ImageQualityPriority", false);
        }
    }

    @Override
    void findView() {
        ((Button) findViewById(R.id.btn_nor)).setText("Optex");
        findViewById(R.id.btn_nor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETVersion.sOEM = ETVersion.OEM.Optex;
                ETVersion.setVLCCurrentAppName();
            }

        });
        findViewById(R.id.btn_3r_s).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETVersion.sOEM = ETVersion.OEM._3R_Starter;
                ETVersion.setVLCCurrentAppName();
            }

        });
        findViewById(R.id.btn_3r_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETVersion.sOEM = ETVersion.OEM._3R_Full;
                ETVersion.setVLCCurrentAppName();

            }

        });
        findViewById(R.id.btn_switch_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Wi-Fi off, the user is asked to enable it; otherwise a scan runs and the
                // SSID list is offered.
                if (!mWifiUtil.isWifiEnable()) {
                    showDialogToEnableWifi();
                } else {
                    searchWifiAndShow();
                }
            }
        });
        mCurrentWifiTextView = (TextView) findViewById(R.id.currentWifi);
        mRtspIPTextView = (TextView) findViewById(R.id.rtsp_ip);
        mIpadIDTextView = (TextView) findViewById(R.id.pad_id);
        mDeviceNameTextView = (TextView) findViewById(com.hezb.hplayer.R.id.device_name);
    }

    @Override
    void init() {
        try {
            setBroadcastReceiver();

            ETVersion.setVLCCurrentAppName();
            ETGlobal.GetWindowHeight(MainMenu.this);
            mHandler = new MsgHandler(this);
            mConnDialog = new AlertDialog.Builder(this).setMessage(MainMenu.this.getResources().getString(R.string.str_connect_wait)).setCancelable(false).create();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Three cases: Wi-Fi off asks to enable it, Wi-Fi on but not associated starts a scan, and
     * already connected binds to the Wi-Fi network.
     */
    void initWifi() {
        try {
            mWifiUtil = new WifiUtils(this);
            if (!mWifiUtil.isWifiEnable()) {

                showDialogToEnableWifi();
            } else if (!mWifiUtil.isConnectWifi()) {

                searchWifiAndShow();
            } else {
                // bindWifiNetwork is called only on API 21 and later; older devices skip it.
                if (Build.VERSION.SDK_INT >= 21) {
                    mWifiUtil.bindWifiNetwork();
                }
            }
        } catch (Exception e) {
            // Any exception in the block, including from the WifiUtils constructor, ends up in
            // this same permission toast.
            Toast.makeText(this, "Check your CHANGE_NETWORK_STATE permission", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    void setListener() {
        try {
            ((ImageView) findViewById(R.id.mainNavCamera)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A camera tap does nothing until ETGlobal.mIsConnected is true, which the
                    // case-1 HTTP probe sets. The RTSP address comes from mjApi.
                    if (ETGlobal.mIsConnected) {
                        Intent intent = new Intent(MainMenu.this, UcamActivity.class);
                        intent.putExtra("RTSPIP", mjApi.mRTSPIP);
                        startActivity(intent);
                    }
                }
            });
            ((ImageView) findViewById(R.id.mainNavSetting)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(MainMenu.this, MoreActivity.class));
                }
            });
            final ImageView iv = (ImageView) findViewById(R.id.mainNavImage);
            // For the alot brand, the four icons and the logo are swapped; exceptions and
            // OutOfMemoryError while loading drawables are swallowed, leaving the default icons.
            if (ETVersion.sOEM == ETVersion.OEM.alot) {
                try {
                    iv.setImageResource(R.drawable.alot_folder);
                    ((ImageView) findViewById(R.id.mainNavCamera)).setImageResource(R.drawable.alot_view);
                    ((ImageView) findViewById(R.id.mainNavHelp)).setImageResource(R.drawable.alot_help);
                    ((ImageView) findViewById(R.id.mainNavSetting)).setImageResource(R.drawable.alot_setting);
                    findViewById(R.id.logo).setVisibility(View.VISIBLE);
                } catch (Exception e) {

                } catch (OutOfMemoryError e) {

                }

            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // ETGlobal.H is passed as the height and ETGlobal.W as the width; getMorePopup
                    // swaps them back into initMorePopup's (width, height) order.
                    getMorePopup(ETGlobal.H, ETGlobal.W, "");
                    popupWindow.showAtLocation(iv, Gravity.CENTER, 0, 0);
                }
            });
            ((ImageView) findViewById(R.id.mainNavHelp)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    startActivity(new Intent(MainMenu.this, HelpActivity.class));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back kills the whole process rather than finishing the activity; other keys fall through
        // to the default handling.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    /**
     * When a popup object is still held it is only dismissed and stays referenced, so the caller's
     * showAtLocation reopens it. When it is null, a new one is built. The buttons and the touch
     * handler null the field, so the next tap builds a fresh popup.
     */
    private void getMorePopup(int iPHeight, int iPWidth, String sSsid) {
        if (popupWindow != null)
            popupWindow.dismiss();
        else
            initMorePopup(iPWidth, iPHeight, sSsid);
    }

    /**
     * Throws unconditionally; a caller that does not catch the RuntimeException ends the process.
     */
    public void generateCrash() {
        throw new RuntimeException("This is a crash");
    }

    private void initMorePopup(int iPWidth, int iPHeight, String sSsid) {
        int width = 0, height = 0;
        View v = getLayoutInflater().inflate(R.layout.media_list, null, false);
        // The popup is half of ETGlobal.W wide and half of ETGlobal.H high, e.g. W=1080, H=1920
        // gives 540×960.
        width = iPWidth / 2;
        height = iPHeight / 2;
        // The last argument makes the popup focusable, so it takes key and touch focus while open.
        popupWindow = new PopupWindow(v, width, height, true);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window while the popup is open; the dismiss listener restores
        // alpha 1 however the popup closes.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // 设置触摸关闭 PopupWindow
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires for touches the content view receives itself; returning false leaves the
                // event unconsumed.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        ((Button) v.findViewById(R.id.bntPhoto)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainMenu.this, ShowPhotoActivity.class);
                // SINGLE_TOP reuses a ShowPhotoActivity already on top instead of stacking
                // another. The video button does not set this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        ((Button) v.findViewById(R.id.bntVideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainMenu.this, ShowVideoActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        ((Button) v.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared connected flag so the camera icon is gated again. The client close is
        // wrapped because mNetClient may never have been set.
        ETGlobal.mIsConnected = false;
        try {
            ETGlobal.mNetClient.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelBroadcastReceiver();
        if (mHandler != null) {
            // Drops pending messages and delayed runnables so none run after the activity is gone.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    void OnNetWorkChange(Boolean isConnected) {
        if (!isConnected) {
            Log.v("WIFIT", "OnNetWorkChange false in MainMenu");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // While connectWifi or the password dialog has marked the state CONNECTING, a
                    // disconnect is the expected drop during a switch. The "no connection" label
                    // is then not shown and the state is left as is.
                    if (mWifiState != NetworkInfo.State.CONNECTING) {
                        mHandler.sendEmptyMessage(CONNECT_WIFI_FAIL);
                        mWifiState = NetworkInfo.State.DISCONNECTED;
                    }
                }
            },200);

        } else {
            Log.v("WIFIT", "OnNetWorkChange true in MainMenu");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // CONNECT_WIFI_SUCCESS refreshes the SSID label and, after a network switch,
                    // restarts mjApi.
                    mHandler.sendEmptyMessage(7);
                    // The state is marked CONNECTED before the success message, so a disconnect
                    // event arriving later is not mistaken for a switch in progress.
                    mWifiState = NetworkInfo.State.CONNECTED;
                    mHandler.sendEmptyMessage(CONNECT_WIFI_SUCCESS);
                }
            }, 200);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the whole raw resource input_0 and decodes it as UTF-8; on any exception the result is
     * the empty string.
     */
    public String readFileSdcardFile(String fileName) {
        String res = "";
        try {
            InputStream in = getResources().openRawResource(R.raw.input_0);
            // available() is taken as the full size and a single read() fills the buffer.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onSuccess(String url, Bundle b) {
        super.onSuccess(url, b);
    }

    /**
     * Every branch runs on the thread that created the handler, the UI thread in init, so threads
     * post codes here instead of touching views.
     */
    class MsgHandler extends Handler {
        WeakReference<Activity> mActivity;
        List<TextView> TextViews = new ArrayList<TextView>();

        MsgHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Code 1 shows the wait dialog, then probes ETGlobal.mHost on a worker thread.
                    // A reply sets mIsConnected and posts 5; any exception clears it and posts 4.
                    mConnDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DefaultHttpClient httpClient = new DefaultHttpClient();
                            HttpGet httpGet = new HttpGet(
                                    ETGlobal.mHost);
                            try {
                                // Waits 1 s first, then allows 5 s to connect and 5 s between
                                // reads, so an unreachable host fails after about 6 s.
                                Thread.sleep(1 * 1000);
                                HttpConnectionParams.setConnectionTimeout(
                                        httpClient.getParams(), 5000);
                                HttpConnectionParams.setSoTimeout(
                                        httpClient.getParams(), 5000);
                                org.apache.http.HttpResponse httpResponse = httpClient
                                        .execute(httpGet);

                                // Only reaching the host matters; the body is closed unread.
                                httpResponse.getEntity().getContent().close();
                                ETGlobal.mIsConnected = true;
                                mHandler.sendEmptyMessage(5);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ETGlobal.mIsConnected = false;
                                mHandler.sendEmptyMessage(4);
                            }
                        }
                    }).start();

                    break;
                case 2:
                    mConnDialog.dismiss();
                    break;
                case 4:
                    mConnDialog.dismiss();
                    // Shows the error box at 0.7 scale after the failed probe.
                    ETTool.MessageBox(MainMenu.this, 0.7f, getResources().getString(
                            R.string.str_err_info), getResources().getString(R.string.ok), true);
                    break;
                case 5: {
                    mConnDialog.dismiss();
                    // Unlike the camera icon, this launch carries no RTSPIP extra.
                    Intent intent = new Intent(MainMenu.this,
                            UcamActivity.class);
                    startActivity(intent);
                }
                break;
                case 6:
                    ETTool.MessageBox(MainMenu.this, 0.7f, getResources().getString(R.string.toast_network_no), getResources().getString(R.string.ok), true);
                    break;
                case CONNECT_WIFI_SUCCESS:
                    try {
                        // Refreshes the SSID label, restarts mjApi 1 s after a switch made by
                        // connectWifi or the password dialog, and clears hasChangeNetwork so later
                        // success events do not restart it again.
                        WifiInfo currentWifiInfo = mWifiUtil.getCurrentWifiInfo();
                        if (currentWifiInfo != null) {
                            Log.v("WIFIT", "handle message " + currentWifiInfo.getSSID());
                            mCurrentWifiTextView.setText(currentWifiInfo.getSSID());
                            if (hasChangeNetwork) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mjApi.startUp();
                                    }
                                }, 1000);
                                hasChangeNetwork = false;
                            }
                            if (Build.VERSION.SDK_INT >= 21) {
                                mWifiUtil.bindWifiNetwork();
                            }

                        }
                    } catch (Exception e) {
                        Toast.makeText(MainMenu.this, "Check your CHANGE_NETWORK_STATE permission", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case CONNECT_WIFI_FAIL:
                    // Shown after a disconnect that was not part of a switch.
                    mCurrentWifiTextView.setText(getResources().getString(R.string.no_connection));
                    break;
                case MJ_RETRY:
                    Toast.makeText(MainMenu.this, "Didn't receive any respond. Retrying..", Toast.LENGTH_SHORT).show();
                    break;
                case MJ_CONNECT_FAIL:
                    Toast.makeText(MainMenu.this, "Connect failed.", Toast.LENGTH_SHORT).show();
                    break;
                case MJ_CONNECT_WRONG_SSID:
                    // mExpSSID is the network the device expects, as held by mjApi.
                    Toast.makeText(MainMenu.this, "Plz connect to ssid:" + mjApi.mExpSSID, Toast.LENGTH_LONG).show();
                    break;
                case MJ_CONNECT_SUCCESS:
                    Toast.makeText(MainMenu.this, "Connect successfully", Toast.LENGTH_SHORT).show();
                    // The RTSP IP, pad ID and device name labels are filled from mjApi's fields at
                    // the moment this code arrives.
                    mRtspIPTextView.setText("RTSP IP:" + mjApi.mRTSPIP);
                    mIpadIDTextView.setText("Pad ID:" + mjApi.mGuid);
                    mDeviceNameTextView.setText("Device Name:" + mjApi.mDeviceName);
                    break;
                case MJ_CONNECTING:
                    Toast.makeText(MainMenu.this, "Connecting to server.", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Both the Optex and iJcam brands force English; any other brand leaves the locale unchanged.
     */
    private void setLanguage() {
        try {
            if (ETVersion.sOEM == ETVersion.OEM.Optex) {
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, dm);
            } else if (ETVersion.sOEM == ETVersion.OEM.iJcam) {
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, dm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the local network for devices in the background and offers the found addresses in a
     * picker.
     */
    class FindTask extends AsyncTask<String, Void, Void> {
        List<String> ips;

        @Override
        protected Void doInBackground(String[] params) {
            String ip = ETTool.getLocalIpAddress(true);

            // An empty local address means no network, so the search is skipped and ips stays
            // null. The search sends the bytes of "echo".
            if (!ip.equals("")) {
                UDPClient udp = new UDPClient("echo".getBytes());
                ips = udp.search();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (ips == null || ips.size() == 0 || (ips.size() == 1 && ips.get(0).equals("10.10.1.1"))) {
                return;
            }
            SearchWifiIpDialog.makeText(MainMenu.this, ips, new SearchWifiIpDialog.OnOk() {
                @Override
                public void onOk(String ip) {
                    if (!TextUtils.isEmpty(ip)) {
                        // The choice is persisted, but onCreate resets it to the default next
                        // time.
                        mSave.edit().putString("ip", ip).commit();
                        // The chosen address becomes the device address of the JSON commands and
                        // replaces the shared client, ETGlobal.mTg (the same object) and the HTTP
                        // host, these three on port 8196.
                        ETGlobal.ip = ip;
                        ETGlobal.mNetClient = new ETUDPClient(ip, 8196);
                        ETGlobal.mTg = ETGlobal.mNetClient;
                        ETGlobal.mHost = "http://" + ip + ":8196";
                        // Code 1 runs the HTTP probe against the new host, opening UcamActivity on
                        // success.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Reads the device firmware version: it first tries HTTP at ETGlobal.mHost, and if
     * ETGlobal.isHttp is false it sends a 5-byte "ver" request through the set-model. The parsed
     * text ends up in strFW; the return value is always "".
     */
    public String TWFVUrl() {
        try {
            mSyshttpModel = (SyshttpModel) DomainModel.getInstance().getServiceModel(2);
            // The handler is registered under NetWorkActivity's simple name, the same key both
            // send calls use. An error message from the HTTP model clears ETGlobal.isHttp.
            mSyshttpModel.register(NetWorkActivity.class.getSimpleName(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    System.out.println("handleMessage::::::::" + msg.what);
                    switch (msg.what) {
                        case HttpModelWorker.MODELWORKER_ERROR:
                            ETGlobal.isHttp = false;
                            break;
                        default:
                            break;
                    }
                }
            });

            mSysSetModel = (SysSetModel) DomainModel.getInstance().getServiceModel(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSyshttpModel.send(NetWorkActivity.class.getSimpleName(), ETGlobal.mHost, null);
        // This branch is decided right after send returns, by whatever ETGlobal.isHttp holds at
        // that moment.
        if (!ETGlobal.isHttp) {

            // The request is a 5-byte W5Data with control head 0xC2 and the checksum built from
            // "ver".
            W5Data mW5Data = new W5Data(new byte[5]);
            mW5Data.SetControlHead((byte) 0xc2);
            mW5Data.SetControlCheckSum("ver");
            try {
                mSysSetModel.send(NetWorkActivity.class.getSimpleName(), mW5Data,
                        new ModelWorker.AsyncWorker() {
                            @Override
                            public Object doInBackground(byte[] bytes) {
                                // the version string ends at the first 0xDC byte
                                int len = bytes.length;
                                int i = 0;
                                // Scans for the end marker. For example, the bytes '1' '.' '2'
                                // 0xDC give i = 3, str "1.2" and strFW "U1.2".
                                for (i = 0; i < len; i++) {
                                    if (bytes[i] == (byte) 0xdc) {
                                        break;
                                    }
                                }
                                // With no 0xDC in the reply, i equals its length and the whole
                                // array is copied.
                                byte[] b = new byte[i];
                                System.arraycopy(bytes, 0, b, 0, i);
                                String str = new String(b);
                                strFW = "U" + str.trim();
                                return str;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void showDialogToEnableWifi() {
        // Only the positive button acts, turning Wi-Fi on; cancel just closes the dialog. The
        // dialog can also be dismissed with back.
        new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.str_enable_wifi_confirm)).setCancelable(true).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                mWifiUtil.enableWifi();
            }
        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        }).show();
    }

    /**
     * The scan runs on a worker thread and the SSID picker is built on the UI thread; picking an
     * entry hands it to connectWifi.
     */
    private void searchWifiAndShow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> ssidList = mWifiUtil.getScanWifiResult();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SearchWifiIpDialog.makeText(MainMenu.this, getResources().getString(R.string.search_ssid_result_hint), ssidList, new SearchWifiIpDialog.OnOk() {
                            @Override
                            public void onOk(String ssid) {
                                connectWifi(ssid);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * With a saved configuration, it connects on a worker thread unless that network is already
     * current. Without one, it asks for a password through showMessageDialog.
     */
    private void connectWifi(final String ssid) {
        android.util.Log.v("WIFIT", "going to connect:" + ssid + " current is " + mWifiUtil.getCurrentWifiInfo().getSSID());
        final WifiConfiguration conf = mWifiUtil.IsExists(ssid);
        if (conf != null) {
            // The current SSID comes back quoted, so quotes are stripped and case is ignored. For
            // example, current "\"CamNet\"" matches a pick of "camnet", and nothing happens.
            if (ssid.equalsIgnoreCase(mWifiUtil.getCurrentWifiInfo().getSSID().replaceAll("\"", ""))) {
                Log.v("WIFIT", "same with connected ssid");
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // CONNECTING must be set before the attempt so OnNetWorkChange does not report
                    // the expected disconnect. A failed attempt resets the state to UNKNOWN;
                    // success sets hasChangeNetwork so CONNECT_WIFI_SUCCESS restarts mjApi.
                    mWifiState = NetworkInfo.State.CONNECTING;
                    mHandler.sendEmptyMessage(MainMenu.CONNECT_WIFI_CONNECTING);
                    if (!mWifiUtil.connectNetwork(conf)) {
                        Log.v("WIFIT", "connect fail password input is wrong?:" + ssid);
                        mWifiState = NetworkInfo.State.UNKNOWN;
                    } else {
                        hasChangeNetwork = true;
                    }
                }
            }).start();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMessageDialog(getResources().getString(R.string.str_wifi_pwd_one_info), ssid);
                }
            });
        }
    }

    /**
     * Written by connect threads and by delayed runnables in OnNetWorkChange; compared there to
     * tell a deliberate switch from a real drop.
     */
    private NetworkInfo.State mWifiState = NetworkInfo.State.UNKNOWN;
    /**
     * Set after a successful connect call and cleared by the CONNECT_WIFI_SUCCESS case once it has
     * scheduled the mjApi restart.
     */
    private boolean hasChangeNetwork = false;

    /**
     * Asks for the password of a network with no saved configuration. OK connects on a worker
     * thread with the typed text; Cancel just closes the dialog.
     */
    public void showMessageDialog(String msg, final String ssid) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(
                R.layout.dialog_one_input, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);

        TextView messageTextView = (TextView) promptsView
                .findViewById(R.id.textViewInDialog);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same state handshake as in connectWifi: CONNECTING
                                        // first, UNKNOWN on failure, and hasChangeNetwork on
                                        // success.
                                        mWifiState = NetworkInfo.State.CONNECTING;
                                        mHandler.sendEmptyMessage(MainMenu.CONNECT_WIFI_CONNECTING);
                                        if (!mWifiUtil.connectWifiTest(ssid, userInput.getText().toString())) {
                                            Log.v("WIFIT", "connect fail password input is wrong?:" + ssid);
                                            mWifiState = NetworkInfo.State.UNKNOWN;
                                        } else {
                                            hasChangeNetwork = true;
                                        }
                                    }
                                }).start();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Runs the gallery rescan once per installation: the flag is read on the UI thread and set
     * with apply after the scan, so a run killed mid-scan repeats on the next create.
     */
    private void checkZeroByteImageAndFix() {
        final boolean hasFixZeroByteImage = mSave.getBoolean(PREFERENCE_KEY_HAS_FIX_ZERO_BYTE_IMAGE, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!hasFixZeroByteImage) {
                    // The folder is "<external storage>/<current app name>/images/", so changing
                    // the brand before this point changes which folder is scanned.
                    ETGlobal.galleryAddPicFolder(MainMenu.this, Environment.getExternalStorageDirectory() + "/" + ETVersion.getCurrentAppName() + "/images/");
                    mSave.edit().putBoolean(PREFERENCE_KEY_HAS_FIX_ZERO_BYTE_IMAGE, true).apply();
                }
            }
        }).start();
    }

}
