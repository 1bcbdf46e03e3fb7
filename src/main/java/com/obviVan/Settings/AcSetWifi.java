/*
 * Shows and changes a device's Wi-Fi setup through the shared StreamData.mDvrSettingCore. Three
 * jobs run on worker threads: loading the current setup on start, searching for networks, and
 * saving. Each one shows the progress dialog first and ends by sending exactly one message to the
 * handler, which updates the views on the main thread. The loaded setup and any network picked
 * from the list both go into tmpWifiParmInfo. A save copies the form into that same object and
 * sends it to the device, so a save is refused until a load or a pick has filled it.
 */
package com.obviVan.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TWifiParmInfo;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcSetWifi extends Activity implements android.view.View.OnClickListener {
    /**
     * Search results, one map per network with the keys SSID, AUTH, ENC and SINGLE; SINGLE holds
     * the RSSI value.
     */
    private List<Map<String, String>> result = new ArrayList<Map<String, String>>();
    private Button save, cancel, search;
    private ListView listView;
    private EditText ssid, password, ip, submask, defaultGate;
    private Spinner spinner;

    private CheckBox dhcpOpenCb;
    private CheckBox open;
    private ProgressDialog progressDialog;
    private DeviceInfo info;
    private BaseAdapter adapter;
    /**
     * The setup sent on save. It is set by the load in getDefaultWifi, or created when a network
     * is picked if no load succeeded.
     */
    private TWifiParmInfo tmpWifiParmInfo;

    /**
     * The handler is built while the activity is being constructed on the main thread, so the
     * workers' messages run there. Codes: 1 search found networks, 2 search found none, 3 no core,
     * 4 save succeeded, 5 save failed, 6 load succeeded, 7 load failed.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message closes one background job, so the dialog that job opened is dismissed
            // first, whatever the code.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            switch (msg.what) {
                case 1:
                    // Clearing first makes each new search replace the list rather than add to it.
                    result.clear();
                    // arg1 is the count that GetSearchWifiList returned, and GetNextWifi is called
                    // that many times. Null entries are skipped, so the list can be shorter: a
                    // count of 5 with one null gives 4 rows.
                    for (int i = 0; i < msg.arg1; i++) {
                        // Each network is read into a local, so the field tmpWifiParmInfo keeps the
                        // device's current configuration, which a later save sends.
                        TWifiParmInfo foundWifi = StreamData.mDvrSettingCore.GetNextWifi();
                        if (foundWifi != null) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("SSID", foundWifi.SSID);
                            map.put("AUTH", foundWifi.Auth);
                            map.put("ENC", foundWifi.EncryType);
                            map.put("SINGLE", foundWifi.RSSI);
                            result.add(map);
                            System.out.println("SSID  " + foundWifi.GateWay + " 认证:" + foundWifi.Submask
                                    + " 加密类型:" + "***" + "++" + foundWifi.HostIp);
                        }
                    }

                    // Rows are read straight from result by position. getItem returns only the
                    // position, so callers index result themselves, as the click listener does.
                    adapter = new BaseAdapter() {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = getLayoutInflater().inflate(R.layout.wifi_list_item, null);
                            TextView ssid = (TextView) view.findViewById(R.id.wifi_item_ssid);
                            TextView auth = (TextView) view.findViewById(R.id.wifi_item_auth);
                            TextView single = (TextView) view.findViewById(R.id.wifi_item_single);
                            ssid.setText(result.get(position).get("SSID"));
                            auth.setText(result.get(position).get("AUTH"));
                            single.setText(result.get(position).get("SINGLE"));
                            return view;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public Object getItem(int position) {
                            return position;
                        }

                        @Override
                        public int getCount() {
                            return result.size();
                        }
                    };
                    listView.setAdapter(adapter);
                    // Picking a row puts its SSID into the form; the password and address fields
                    // keep what they held.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                            ssid.setText(result.get(position).get("SSID"));
                            // The save takes the picked network's authentication and encryption.
                            if (tmpWifiParmInfo == null)
                                tmpWifiParmInfo = new TWifiParmInfo();
                            tmpWifiParmInfo.Auth = result.get(position).get("AUTH");
                            tmpWifiParmInfo.EncryType = result.get(position).get("ENC");

                            // The spinner holds a single entry, the picked network's encryption
                            // type, and only shows it. setWifiParmInfo never reads the spinner;
                            // the value reaches the device through tmpWifiParmInfo.EncryType.
                            String[] encryptionTypes = {result.get(position).get("ENC")};
                            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(AcSetWifi.this, R.layout.myspinner, encryptionTypes);
                            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(dAdapter);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                            spinner.setSelection(0);
                        }
                    });
                    break;
                case 2:
                    Toast.makeText(AcSetWifi.this, R.string.noData, 300).show();
                    break;
                case 3:
                    Toast.makeText(AcSetWifi.this, R.string.initFail, 300).show();
                    break;
                case 4:
                    Toast.makeText(AcSetWifi.this, R.string.ethernetSuccess, 300).show();
                    // A successful save closes the screen and returns to the menu.
                    finish();

                    break;
                case 5:
                    Toast.makeText(AcSetWifi.this, R.string.ethernetFail, 300).show();
                    break;
                case 6:
                    // Fills the form from the loaded setup. Any value of enable or Dhcpenable2
                    // other than 1 leaves its checkbox unchecked.
                    ssid.setText(tmpWifiParmInfo.SSID);
                    password.setText(tmpWifiParmInfo.Keys);
                    ip.setText(tmpWifiParmInfo.HostIp);
                    submask.setText(tmpWifiParmInfo.Submask);
                    // setChecked fires the listeners from initComponent only when the state
                    // actually changes, and those listeners lock or unlock the password and
                    // address fields.
                    if (tmpWifiParmInfo.enable == 1)
                        open.setChecked(true);
                    else
                        open.setChecked(false);
                    if (tmpWifiParmInfo.Dhcpenable2 == 1)
                        dhcpOpenCb.setChecked(true);
                    else
                        dhcpOpenCb.setChecked(false);

                    defaultGate.setText(tmpWifiParmInfo.GateWay);

                    // As after a pick, the spinner shows only the loaded encryption type.
                    String[] encryptionTypes = {tmpWifiParmInfo.EncryType};
                    ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(AcSetWifi.this, R.layout.myspinner,
                            encryptionTypes);
                    dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(dAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    spinner.setSelection(0);
                    System.out.println(
                            tmpWifiParmInfo.SSID + "+ssid;;;" + tmpWifiParmInfo.Auth + "+auth;;;" + tmpWifiParmInfo.HostIp
                                    + "+ip;;;" + "***" + "+password;;;;" + tmpWifiParmInfo.Submask + "+submask;;;"
                                    + tmpWifiParmInfo.GateWay + "+gateway;;;" + tmpWifiParmInfo.EncryType);

                    break;
                case 7:
                    Toast.makeText(AcSetWifi.this, R.string.getDefault, 300).show();
                    break;
            }

            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acsetwifi);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.wait_list));
        info = (DeviceInfo) getIntent().getSerializableExtra("info");
        // The core is reused when the menu screen opened one. It is created here only when the
        // field is null, for example after the menu's Back cleared it, and it then uses
        // StreamData.StreamParserType instead of the menu's port-based choice.
        if (StreamData.mDvrSettingCore == null) {
            StreamData.mDvrSettingCore = new DvrSettingCore(this, StreamData.StreamParserType);
            StreamData.mDvrSettingCore.InitParam(info.getSe(), Integer.valueOf(info.getPt()), info.getUn(), info.getPw(), 0);
        }
        initComponent();
        // The load runs after initComponent because its handler message (code 6) writes into the
        // views found there.
        getDefaultWifi();
    }

    public void getDefaultWifi() {
        // Without a core, no dialog and no thread start and the form stays empty; a save is then
        // refused because tmpWifiParmInfo stays null.
        if (StreamData.mDvrSettingCore != null) {
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The field is written on the worker thread and read by the handler only after
                    // the message below is sent.
                    tmpWifiParmInfo = StreamData.mDvrSettingCore.GetDefaultWifi();
                    if (tmpWifiParmInfo != null) {
                        handler.sendEmptyMessage(6);
                    } else {
                        handler.sendEmptyMessage(7);
                    }
                }

            }).start();
        }
        System.out.println("fuck");
    }

    public void initComponent() {
        save = (Button) findViewById(R.id.wifisure);
        cancel = (Button) findViewById(R.id.wifiBack);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.wifiSearchList);
        search = (Button) findViewById(R.id.wifiSearchButtom);
        open = (CheckBox) findViewById(R.id.wifiOpenCb);
        dhcpOpenCb = (CheckBox) findViewById(R.id.dhcpOpenCb);
        ssid = (EditText) findViewById(R.id.wifiSSIDEd);
        password = (EditText) findViewById(R.id.wifiPasswordEd);
        ip = (EditText) findViewById(R.id.wifiIPEd);

        submask = (EditText) findViewById(R.id.wifiSubEd);
        defaultGate = (EditText) findViewById(R.id.wifiDefaultGateEd);

        spinner = (Spinner) findViewById(R.id.wifiEncode);
        search.setOnClickListener(this);
        // Turning wifi off locks the password and address fields. Turning it back on unlocks the
        // password, and the address fields unless DHCP is checked.
        open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    password.setEnabled(true);
                    // With wifi on, the address fields are editable only when DHCP is unchecked.
                    ip.setEnabled(!dhcpOpenCb.isChecked());
                    submask.setEnabled(!dhcpOpenCb.isChecked());
                    defaultGate.setEnabled(!dhcpOpenCb.isChecked());
                } else {
                    password.setEnabled(false);
                    ip.setEnabled(false);
                    submask.setEnabled(false);
                    defaultGate.setEnabled(false);
                }

            }
        });
        // The DHCP box alone decides the address fields. Unchecking it unlocks them even when the
        // wifi box is off.
        dhcpOpenCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ip.setEnabled(false);
                    submask.setEnabled(false);
                    defaultGate.setEnabled(false);
                } else {
                    ip.setEnabled(true);
                    submask.setEnabled(true);
                    defaultGate.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifiSearchButtom:
                progressDialog.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Looper.prepare gives this worker thread a Looper of its own; Looper.loop
                        // is never called on it.
                        Looper.prepare();
                        WifiSearch();

                    }
                }).start();
                break;
            case R.id.wifisure:
                // A save needs a loaded or picked tmpWifiParmInfo, because setWifiParmInfo writes
                // into that object instead of making a new one.
                if (StreamData.mDvrSettingCore != null && tmpWifiParmInfo != null) {
                    progressDialog.show();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Looper.prepare();
                            setWifiParmInfo();
                            // A result greater than 0 counts as success (code 4, which closes the
                            // screen); 0 or less gives code 5.
                            int ret = StreamData.mDvrSettingCore.SetDefaultWifi(tmpWifiParmInfo);
                            System.out.println(ret + "结果");
                            if (ret > 0) {
                                handler.sendEmptyMessage(4);

                            } else {
                                handler.sendEmptyMessage(5);
                            }

                        }
                    }).start();
                } else {
                    // Shown when there is no core, or when neither a load nor a pick has filled
                    // tmpWifiParmInfo.
                    Toast.makeText(this, R.string.initFail, 300).show();
                }
                break;
            case R.id.wifiBack:
                finish();
                break;

        }

    }

    /**
     * Overwrites the SSID, key, addresses and both flags with the form's trimmed values, and sets
     * KeyType to 1 on every save. Auth and EncryType are not touched, so they keep the values from
     * the load or the last pick. It runs on the save worker thread, just before SetDefaultWifi.
     */
    public void setWifiParmInfo() {

        tmpWifiParmInfo.SSID = ssid.getText().toString().trim();
        tmpWifiParmInfo.Keys = password.getText().toString().trim();
        tmpWifiParmInfo.HostIp = ip.getText().toString().trim();
        tmpWifiParmInfo.Submask = submask.getText().toString().trim();
        tmpWifiParmInfo.GateWay = defaultGate.getText().toString().trim();


        tmpWifiParmInfo.enable = open.isChecked() ? 1 : 0;
        tmpWifiParmInfo.Dhcpenable2 = dhcpOpenCb.isChecked() ? 1 : 0;

        tmpWifiParmInfo.KeyType = 1;
        System.out.println(tmpWifiParmInfo.SSID + ">>>" + "***" + ">>" +tmpWifiParmInfo.enable);
    }

    /**
     * GetSearchWifiList returns the number of networks found, and the handler then pulls each one
     * with GetNextWifi. Example: 3 gives code 1 with arg1 = 3. A result of 0 or less gives code 2,
     * and no core gives code 3.
     */
    private void WifiSearch() {

        if (tmpWifiParmInfo != null) {
            System.out.println("IP地址  " + tmpWifiParmInfo.HostIp + " 网关:" + tmpWifiParmInfo.GateWay + " 子网掩码:"
                    + tmpWifiParmInfo.Submask);
        }
        if (StreamData.mDvrSettingCore != null) {
            int ret = StreamData.mDvrSettingCore.GetSearchWifiList();
            if (ret > 0) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.arg1 = ret;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(2);
            }
        } else {
            handler.sendEmptyMessage(3);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the menu screen, Back here only closes this screen; the shared core stays open
        // for the menu.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
