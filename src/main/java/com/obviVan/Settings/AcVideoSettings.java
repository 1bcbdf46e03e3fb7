/*
 * Loads one channel's video encoding settings from a DVR, lets the user edit them for a main
 * stream (the R fields) and a sub stream (the L fields), and writes them back. onCreate makes sure
 * the shared DvrSettingCore in StreamData exists. It then fetches the settings on a worker thread,
 * copies the first returned record into the int fields and posts message 1 to handler. On the main
 * thread the handler fills every spinner in a fixed order, and each spinner listener writes the
 * user's choice back into the same int fields. onClick copies those fields into the shared
 * TDvrInfoSetting and calls SetDvrSetting on another thread, reporting through messages 3 or 4;
 * picking another channel repeats the fetch for that channel.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TDvrInfoSetting;
import com.obviVan.Device.DeviceInfo;
import com.obviVan.Option;
import com.obviVan.OptionInfo;
import com.obviVan.R;
import com.obviVan.StreamData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen state lives in instance fields that both worker threads and the main thread touch.
 * Workers write them and post to handler, and the set* methods read them only after that message
 * arrives.
 */
public class AcVideoSettings extends Activity implements View.OnClickListener {
    /**
     * Supplies the server text, port, user name, password and channel count used below.
     */
    private DeviceInfo deviceInfo;
    private OptionInfo info;
    private Button save, cancel;
    private CheckBox videoAudio, videoAudioC;
    /**
     * Only mainStream has a change listener; it swaps which set of controls is visible. Its
     * checked state also decides whether onClick reconciles the sub resolution with the main one.
     */
    private RadioButton mainStream, SubStream;
    private Spinner quality, resolution, spStream, frameRate, spChannel,
            qualityC, resolutionC, spStreamC, frameRateC;
    private ProgressDialog progressDialog;
    /**
     * allResolutionArray is indexed by the device's resolution code minus one, so code 1 is its
     * first entry; the R/L support flag arrays use the same indexing.
     */
    private String[] qualityArray, streamArray, channelArray, frameArray, frameArrayC, allResolutionArray;// 质量、分辨率、码流、帧率
    /**
     * The record from the most recent fetch. Every set* method reads its support ranges, and
     * onClick overwrites its fields and sends it back to the device.
     */
    private TDvrInfoSetting tDvrInfoSetting;
    /**
     * Main values mirror the R fields and Cli values the L fields. Resolution and quality are
     * 1-based codes, stream type is a 0-based position in streamArray, frame rates are the rates
     * themselves, and rates are in the units GetStreamValue returns.
     */
    private int resolutionMain, qualityMain, steamMain, frameMain,
            resolutionCli, qualityCli, streamCli, frameCli, rateCli, rateMain;
    private Spinner spRate, spRateC;

    /**
     * Passed unchanged as the second argument of every GetDvrSettingEx call.
     */
    private int settingRecordType = 0x0f;
    /**
     * Used only for the fetch started by onCreate; the channel spinner passes its own position
     * instead and does not update this field.
     */
    private int channelNumeber = 0;// 通道默认选择第一个
    /**
     * Stays 0 until the channel spinner's first callback; after that, each selection starts a new
     * fetch.
     */
    private int channelSpinnerArmed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_videosettings);
        // The launching intent must carry a DeviceInfo under "info"; the lines below dereference
        // it without a check.
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("info");
        info = Option.Read(this);
        // The core is a static shared through StreamData, so it is built only when absent, and a
        // core left by an earlier screen is reused as is.
        if (StreamData.mDvrSettingCore == null) {
            // getPt() must be numeric text, or Integer.valueOf throws before any view is set up.
            int myport = Integer.valueOf(deviceInfo.getPt());
            boolean directConnect = false;
            // Mode HZXM is used only when the port is positive and the server text contains a dot.
            // Anything else uses mode HZXMNAT.
            if (myport > 0) {
                if ((deviceInfo.getSe().contains(".")))
                    directConnect = true;
            }
            if (directConnect)
                StreamData.mDvrSettingCore = new DvrSettingCore(this, StreamData.HZXM);
            else
                StreamData.mDvrSettingCore = new DvrSettingCore(this, StreamData.HZXMNAT);
            // Connects the new core with the device's server, port, user name and password; the
            // last argument is always 0 here.
            StreamData.mDvrSettingCore.InitParam(deviceInfo.getSe(), myport,
                    deviceInfo.getUn(), deviceInfo.getPw(), 0);
        }

        // The dialog cannot be dismissed by the user; handler dismisses it on any message, so each
        // fetch or save path must post one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.wait_list);
        // Views and arrays must exist before the fetch result arrives, because message 1 fills
        // them immediately.
        initComponent();
        progressDialog.show();
        // The fetch runs off the main thread, and its result reaches the views only through
        // handler.
        new Thread(new Runnable() {
            public void run() {
                // Gives this worker a Looper; loop() is never called on it.
                Looper.prepare();
                if (StreamData.mDvrSettingCore != null) {
                    TDvrInfoSetting[] tDvrinfo = StreamData.mDvrSettingCore
                            .GetDvrSettingEx(channelNumeber, settingRecordType);
                    if (tDvrinfo != null) {
                        // Only element 0 of the result is used; any further records are ignored.
                        for (int i = 0; i < tDvrinfo.length; i++) {

                            if (i == 0) {
                                if (tDvrinfo[i] != null) {
                                    // All fields are copied before message 1 is posted, so the
                                    // handler sees a complete set. A null first record instead
                                    // posts 2, which shows noData and closes the screen.
                                    tDvrInfoSetting = tDvrinfo[i];
                                    resolutionMain = tDvrInfoSetting.RVideoSize;
                                    resolutionCli = tDvrInfoSetting.LVideoSize;
                                    qualityMain = tDvrInfoSetting.RVideoQuality;
                                    qualityCli = tDvrInfoSetting.LVideoQuality;
                                    frameMain = tDvrInfoSetting.RVideoFrameRate;
                                    frameCli = tDvrInfoSetting.LVideoFrameRate;
                                    steamMain = tDvrInfoSetting.RBitrateType;
                                    streamCli = tDvrInfoSetting.LBitrateType;
                                    rateMain = tDvrInfoSetting.RVideoBitRate;
                                    rateCli = tDvrInfoSetting.LVideoBitRate;
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }

                            }
                        }
                    } else {
                        System.out.println("fuclll");
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the main resolution list from RSupportVideoSize. Each index flagged 1 adds the label
     * at the same index of allResolutionArray; for example, flags {0,1,1} list the second and
     * third labels. It then preselects the label of the current resolutionMain code.
     */
    public void setResolution() {
        List<String> listValue = new ArrayList<String>();
        for (int i = 0; i < tDvrInfoSetting.RSupportVideoSize.length; i++) {
            if (tDvrInfoSetting.RSupportVideoSize[i] == 1)
                listValue.add(allResolutionArray[i]);
        }
        String[] arrV = listValue.toArray(new String[listValue.size()]);
        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, arrV);

        // Every spinner in this screen uses myspinner for the closed view and the platform
        // dropdown row for the open list.
        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        resolution.setAdapter(dAdapter);
        // Position 0 is the fallback when no label matches, including when resolutionMain is 0.
        int selectedPosition = 0;
        for (int j = 0; j < arrV.length; j++) {
            if (resolutionMain != 0)
                if (allResolutionArray[resolutionMain - 1].equals(arrV[j])) {
                    selectedPosition = j;
                    break;
                }
        }
        System.out.println(resolutionMain + "::" + arrV.length);
        resolution.setSelection(selectedPosition, true);
        // The listener converts the chosen label back to its code. A resolution change alters the
        // bitrates offered, so setRate rebuilds the main rate list.
        resolution.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The loop has no break, so if a label appeared twice the later index would win.
                for (int i = 0; i < allResolutionArray.length; i++) {
                    if (allResolutionArray[i].equals(resolution
                            .getSelectedItem())) {
                        // For example, a label at index 4 gives code 5.
                        resolutionMain = i + 1;
                        setRate();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Builds the sub resolution list from whatever the main spinner currently shows. Main QVGA
     * allows only QVGA, VGA allows QVGA or VGA, QCIF allows only QCIF, and CIF allows CIF or QCIF.
     * Any other main choice lists every label flagged in LSupportVideoSize. It must run after
     * setResolution, because it reads the main selection.
     */
    public void setResolutionC() {
        List<String> listValue = new ArrayList<String>();
        if ("QVGA".equals(resolution.getSelectedItem())) {
            String[] arrV = new String[]{"QVGA"};
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner, arrV);

            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            resolutionC.setAdapter(dAdapter);
            resolutionC.setSelection(0, true);
        } else if ("VGA".equals(resolution.getSelectedItem())) {
            String[] arrV = new String[]{"QVGA", "VGA"};
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner, arrV);
            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            resolutionC.setAdapter(dAdapter);

            // Keeps QVGA if the current sub code names it; any other sub code selects VGA.
            if ("QVGA".equals(allResolutionArray[resolutionCli - 1])) {
                resolutionC.setSelection(0, true);
            } else {
                resolutionC.setSelection(1, true);
            }
        } else if ("QCIF".equals(resolution.getSelectedItem())) {
            String[] arrV = new String[]{"QCIF"};
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner, arrV);

            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            resolutionC.setAdapter(dAdapter);
            resolutionC.setSelection(0, true);
        } else if ("CIF".equals(resolution.getSelectedItem())) {
            String[] arrV = new String[]{"CIF", "QCIF"};
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner, arrV);
            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            resolutionC.setAdapter(dAdapter);

            // Keeps CIF if the current sub code names it; any other sub code selects QCIF.
            if ("CIF".equals(allResolutionArray[resolutionCli - 1])) {
                resolutionC.setSelection(0, true);
            } else {
                resolutionC.setSelection(1, true);
            }
        } else {
            // Same flag rule as the main list, but driven by the sub stream's support flags.
            for (int i = 0; i < tDvrInfoSetting.LSupportVideoSize.length; i++) {
                if (tDvrInfoSetting.LSupportVideoSize[i] == 1) {
                    listValue.add(allResolutionArray[i]);
                }
            }

            String[] arrV = listValue.toArray(new String[listValue.size()]);
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner, arrV);

            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            resolutionC.setAdapter(dAdapter);
            // Preselects the current sub code's label, or position 0 when it is not offered.
            int selectedPosition = 0;
            for (int j = 0; j < arrV.length; j++) {

                if (allResolutionArray[resolutionCli - 1].equals(arrV[j])) {
                    selectedPosition = j;
                    break;
                }

            }
            resolutionC.setSelection(selectedPosition, true);
        }

        // The listener is replaced on every call. A choice stores the 1-based code and rebuilds
        // the sub rate list.
        resolutionC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                for (int i = 0; i < allResolutionArray.length; i++) {
                    if (allResolutionArray[i].equals(resolutionC
                            .getSelectedItem())) {
                        resolutionCli = i + 1;
                        setRateC();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    // 质量数据获取
    public void setQuality() {
        // Offers the full quality list, whatever the device reports as supported.
        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, qualityArray);
        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        quality.setAdapter(dAdapter);
        System.out.println(qualityMain + "::" + qualityArray.length);
        // qualityMain is 1-based, so quality 3 selects position 2.
        quality.setSelection(qualityMain - 1, true);
        quality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Converts the position back to the 1-based code, so position 0 stores 1.
                qualityMain = arg2 + 1;
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Same as setQuality, for the sub stream's quality code.
     */
    public void setQualityC() {
        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, qualityArray);
        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualityC.setAdapter(dAdapter);
        qualityC.setSelection(qualityCli - 1, true);
        qualityC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                qualityCli = arg2 + 1;
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // 帧率
    public void setFrame() {
        // Lists every whole frame rate from the first minimum to the first maximum, inclusive;
        // only element 0 of each support array is read. For example, min 1 and max 25 give 25
        // entries "1" to "25".
        int lengh = (tDvrInfoSetting.RSupportVideoFPSMax[0] - tDvrInfoSetting.RSupportVideoFPSMin[0]) + 1;
        frameArray = new String[lengh];
        for (int i = 0; i < lengh; i++) {
            frameArray[i] = new String(""
                    + (tDvrInfoSetting.RSupportVideoFPSMin[0] + i));
        }
        ArrayAdapter<String> frameAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, frameArray);
        frameAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frameRate.setAdapter(frameAdapter);
        // Preselects the entry equal to the current main rate, or position 0 if that rate is
        // outside the range.
        int selectedPosition = 0;
        for (int j = 0; j < frameArray.length; j++) {
            if (frameArray[j].equals(String.valueOf(frameMain))) {
                selectedPosition = j;
                break;
            }
        }
        // Unlike the resolution spinners, the listener is attached before setSelection, so the
        // initial selection also updates frameMain and rebuilds the rates.
        frameRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The list starts at the device's minimum, so this is the rate shown at that position.
                frameMain = arg2 + tDvrInfoSetting.RSupportVideoFPSMin[0];
                // setRate reads frameRate's selected item, so it sees the rate just chosen.
                setRate();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        frameRate.setSelection(selectedPosition, true);

    }

    /**
     * Same inclusive range rule as setFrame, built from the L support arrays and the sub frame
     * rate.
     */
    public void setFrameC() {
        int lengh = (tDvrInfoSetting.LSupportVideoFPSMax[0] - tDvrInfoSetting.LSupportVideoFPSMin[0]) + 1;
        frameArrayC = new String[lengh];
        for (int i = 0; i < lengh; i++) {
            frameArrayC[i] = new String(""
                    + (tDvrInfoSetting.LSupportVideoFPSMin[0] + i));
        }
        ArrayAdapter<String> frameAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, frameArrayC);
        frameAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        frameRateC.setAdapter(frameAdapter);
        int selectedPosition = 0;
        for (int j = 0; j < frameArrayC.length; j++) {
            if (frameArrayC[j].equals(String.valueOf(frameCli))) {
                selectedPosition = j;
                break;
            }
        }
        frameRateC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Same rule as the main stream.
                frameCli = arg2 + tDvrInfoSetting.LSupportVideoFPSMin[0];
                setRateC();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        frameRateC.setSelection(selectedPosition, true);

    }

    // 码流类型
    public void setStream() {
        // The position in streamArray is the bitrate type itself, 0-based.
        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, streamArray);
        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStream.setAdapter(dAdapter);
        System.out.println(steamMain + ":ljojoi:" + streamArray.length);

        spStream.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                steamMain = arg2;
                // Position 0 enables the rate spinner and disables quality; every other type does
                // the reverse. As a result only one of the two is editable for a given bitrate
                // type.
                if (arg2 == 0) {
                    quality.setEnabled(false);
                    spRate.setEnabled(true);
                } else {
                    quality.setEnabled(true);
                    spRate.setEnabled(false);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Set after the listener so the enable states above are applied on first fill as well.
        spStream.setSelection(steamMain, true);

    }

    /**
     * Same as setStream for the sub stream, toggling qualityC and spRateC.
     */
    public void setStreamC() {
        ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, streamArray);
        dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStreamC.setAdapter(dAdapter);
        System.out.println(streamCli + "::" + streamArray.length);

        spStreamC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                streamCli = arg2;
                if (arg2 == 0) {

                    qualityC.setEnabled(false);
                    spRateC.setEnabled(true);
                } else {
                    qualityC.setEnabled(true);
                    spRateC.setEnabled(false);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spStreamC.setSelection(streamCli, true);
    }

    // 主路码率
    public void setRate() {
        // Asks the core for the bitrates allowed for the current main resolution, frame rate, GOP
        // and RVideoporn value. The reply is comma-separated integers, shown as labels and
        // preselected nearest to rateMain.
        if (StreamData.mDvrSettingCore != null) {
            // 设置码率精度为2位小数
            DecimalFormat df2 = new DecimalFormat("###.00");
            // Uses getVideoSizeInt's own label-to-number table, not the resolutionMain code.
            int isize = getVideoSizeInt(true);
            // frameRate must already have a selected item, so setFrame has to fill it before this
            // runs.
            String strbitrate = StreamData.mDvrSettingCore.GetStreamValue(
                    isize,
                    Integer.valueOf(frameRate.getSelectedItem().toString()),
                    tDvrInfoSetting.RIframeGOP, tDvrInfoSetting.RVideoporn);
            System.out.println(strbitrate + "___________主_________" + rateMain);
            // Every piece must parse as an integer; otherwise NumberFormatException reaches the
            // caller, which in the handler's first fill stops the remaining steps.
            String[] array = strbitrate.split(",");
            // The labels are this list's own local, which its rate listener reads by position; the
            // sub stream's setRateC keeps its own in the same way.
            final String[] bitRateArray = new String[array.length];
            for (int h = 0; h < array.length; h++) {
                // Values under 1024 keep their number with a K; larger ones are divided by 1024
                // and given two decimals with an M. For example, 2048 shows "2.00M".
                if (Integer.valueOf(array[h]) < 1024) {
                    bitRateArray[h] = array[h] + "K";
                } else {
                    double temf = Integer.valueOf(array[h]) * 100.0;
                    double temf1 = Math.round(temf);
                    bitRateArray[h] = df2
                            .format(temf1 / 100.0 / 1024.0)
                            + "M";
                }
            }
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(
                    AcVideoSettings.this, R.layout.myspinner, bitRateArray);
            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spRate.setAdapter(dAdapter);

            // 以下为动态选择码率，如果需要选择固定码率，则不需要这部分
            int rate;
            // Chooses the offered rate nearest to rateMain. The first entry sets the starting gap,
            // and a later entry wins only with a strictly smaller gap, so ties keep the earlier
            // one. For example, rates 512, 1024 and 2048 with rateMain 1500 give gaps 988, 476 and
            // 548, selecting 1024.
            int position = -1;
            int minGap = 0;// 存放此刻最小值
            for (int z = 0; z < array.length; z++) {// 获取最近的码率和档次
                rate = Integer.valueOf(array[z]);
                if (position == -1) {
                    position = z;
                    minGap = Math.abs(rate - rateMain);

                } else {
                    int gap = Math.abs(rate - rateMain);
                    if (gap < minGap) {
                        position = z;
                        minGap = gap;
                    }

                }
            }
            // position stays -1 only when the split yields no entries, and then nothing is
            // selected.
            if (position != -1)
                spRate.setSelection(position, true);
            // 设置码率选择监听
            spRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                    // Reads the unit from the last character of the label. "512K" gives 512; an M
                    // label is rounded, so its rate is the device's own at that position.
                    String unit = bitRateArray[arg2].substring(
                            bitRateArray[arg2].length() - 1,
                            bitRateArray[arg2].length());
                    int ret = 0;
                    try {
                        if (unit.equals("M")) {
                            // For example, 1500 shows "1.46M" and is saved as 1500.
                            ret = Integer.valueOf(array[arg2]);
                        } else {
                            ret = Integer.valueOf(bitRateArray[arg2].substring(0, bitRateArray[arg2].length() - 1));
                        }
                        rateMain = ret;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }

    }

    // 子路
    public void setRateC() {
        // Mirror of setRate for the sub stream. It reads the sub resolution through
        // getVideoSizeInt(false), the sub frame rate spinner, and the L GOP and L RVideoporn-style
        // fields, and matches against rateCli.
        if (StreamData.mDvrSettingCore != null) {
            // 设置码率精度为2位小数
            DecimalFormat df2 = new DecimalFormat("###.00");
            String strbitrate = StreamData.mDvrSettingCore
                    .GetStreamValue(getVideoSizeInt(false), Integer
                            .valueOf(frameRateC.getSelectedItem().toString()),
                            tDvrInfoSetting.LIframeGOP,
                            tDvrInfoSetting.LVideoporn);

            System.out.println(strbitrate + "____________子________________"
                    + rateCli);
            String[] array = strbitrate.split(",");
            final String[] bitRateArray = new String[array.length];
            for (int h = 0; h < array.length; h++) {
                // Same K/M labelling as the main list.
                if (Integer.valueOf(array[h]) < 1024) {
                    bitRateArray[h] = array[h] + "K";
                } else {
                    double temf = Integer.valueOf(array[h]) * 100.0;
                    double temf1 = Math.round(temf);
                    bitRateArray[h] = df2.format(temf1 / 100.0 / 1024.0) + "M";
                }
                System.out.println(bitRateArray[h] + "获取码率数据");
            }
            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(this,
                    R.layout.myspinner, bitRateArray);
            dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spRateC.setAdapter(dAdapter);
            int rate;
            // Same nearest-rate rule as the main list, measured against rateCli.
            int position = -1;
            int minGap = 0;// 存放此刻最小值
            for (int z = 0; z < array.length; z++) {// 获取最近的码率和档次
                rate = Integer.valueOf(array[z]);
                if (position == -1) {
                    position = z;
                    minGap = Math.abs(rate - rateCli);
                } else {
                    int gap = Math.abs(rate - rateCli);
                    if (gap < minGap) {
                        position = z;
                        minGap = gap;
                    }
                }
            }
            if (position != -1)
                spRateC.setSelection(position, true);
            spRateC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {// 码率选择监听
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    System.out.println(bitRateArray[arg2].length() + "长度+位置"
                            + bitRateArray[arg2]);

                    String unit = bitRateArray[arg2].substring(bitRateArray[arg2]
                                    .length() - 1,
                            bitRateArray[arg2].length());
                    System.out.println(unit + "取前面值是多少。。。。。。。。。。。。。。。。。。");

                    int ret = 0;
                    // As in the main list, an M label stores the device's exact integer, and a K
                    // label stores its own digits.
                    if (unit.equals("M")) {
                        ret = Integer.valueOf(array[arg2]);
                    } else {
                        ret = Integer.valueOf(bitRateArray[arg2].substring(0, bitRateArray[arg2].length() - 1));
                    }
                    rateCli = ret;
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
    }

    // 音频勾选框
    public void setCheck() {
        // A stream type of 0 leaves the box unchecked and any other value checks it. Because
        // onClick writes back only 1 or 0, any nonzero type is sent as 1 on save.
        if (tDvrInfoSetting.RStreamType == 0) {
            videoAudio.setChecked(false);
        } else {
            videoAudio.setChecked(true);
        }
        if (tDvrInfoSetting.LStreamType == 0) {
            videoAudioC.setChecked(false);
        } else {
            videoAudioC.setChecked(true);
        }
    }

    /**
     * Turns the selected resolution label into a fixed number from 1 to 11 for GetStreamValue; for
     * example, "D1" gives 5. A label not in the table, an empty selection or any exception returns
     * 0.
     */
    public int getVideoSizeInt(boolean isMain) {
        int videosize = 0;
        try {
            String selectString = "";
            if (isMain) {
                // With resolution null the string stays empty, so the method returns 0.
                if (resolution != null)
                    selectString = resolution.getSelectedItem().toString();
            } else {
                if (resolution != null)
                    selectString = resolutionC.getSelectedItem().toString();
            }
            System.out.println("——————————————" + isMain + "+++"
                    + selectString);
            if (selectString.equals("QCIF")) {
                videosize = 1;
            } else if (selectString.equals("QVGA")) {
                videosize = 2;
            } else if (selectString.equals("CIF")) {
                videosize = 3;
            } else if (selectString.equals("HD1")) {
                videosize = 4;
            } else if (selectString.equals("D1")) {
                videosize = 5;
            } else if (selectString.equals("720p")) {
                videosize = 6;
            } else if (selectString.equals("1080p")) {
                videosize = 7;
            } else if (selectString.equals("960H")) {
                videosize = 8;
            } else if (selectString.equals("Q960H")) {
                videosize = 9;
            } else if (selectString.equals("QQ960H")) {
                videosize = 10;
            } else if (selectString.equals("VGA")) {
                videosize = 11;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return videosize;
    }

    /**
     * Built while the activity is constructed, so it runs callbacks on the main thread. That is
     * why workers route all view changes through it. Every message first dismisses the wait
     * dialog.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    try {
                        // Order matters: setResolutionC reads the main resolution, setRate and
                        // setRateC read the frame spinners, and setStream runs after setQuality so
                        // its enable states win. One shared try means an exception skips every
                        // later step.
                        setResolution();
                        setResolutionC();
                        setQuality();
                        setQualityC();
                        setFrame();
                        setFrameC();
                        setStream();
                        setStreamC();
                        setRate();
                        setRateC();
                        setCheck();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // A failed or empty fetch closes the screen, since the spinners cannot be
                    // filled without a record.
                    Toast.makeText(AcVideoSettings.this, R.string.noData, 300).show();
                    finish();
                    break;
                case 3:
                    // A successful save closes the screen.
                    Toast.makeText(AcVideoSettings.this, R.string.ethernetSuccess, 300).show();// 设置成功
                    finish();
                    break;
                case 4:
                    // A failed save keeps the screen open, so the user can change values and save
                    // again.
                    Toast.makeText(AcVideoSettings.this, R.string.ethernetFail, 300).show();// 设置失败
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // Back closes the screen without saving; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    // 初始化控件
    public void initComponent() {

        // The main-stream listener runs on both checking and unchecking. When main is unchecked it
        // shows the sub controls and rebuilds the sub resolution list from the current main
        // choice.
        mainStream = (RadioButton) findViewById(R.id.rbmainstream);
        SubStream = (RadioButton) findViewById(R.id.rbsubstream);
        mainStream
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            quality.setVisibility(View.VISIBLE);
                            resolution.setVisibility(View.VISIBLE);
                            frameRate.setVisibility(View.VISIBLE);
                            spStream.setVisibility(View.VISIBLE);
                            spRate.setVisibility(View.VISIBLE);
                            videoAudio.setVisibility(View.VISIBLE);
                            videoAudioC.setVisibility(View.GONE);
                            qualityC.setVisibility(View.GONE);
                            resolutionC.setVisibility(View.GONE);
                            frameRateC.setVisibility(View.GONE);
                            spStreamC.setVisibility(View.GONE);
                            spRateC.setVisibility(View.GONE);
                        } else {
                            quality.setVisibility(View.GONE);
                            resolution.setVisibility(View.GONE);
                            frameRate.setVisibility(View.GONE);
                            spStream.setVisibility(View.GONE);
                            spRate.setVisibility(View.GONE);
                            videoAudio.setVisibility(View.GONE);
                            videoAudioC.setVisibility(View.VISIBLE);
                            qualityC.setVisibility(View.VISIBLE);
                            resolutionC.setVisibility(View.VISIBLE);
                            frameRateC.setVisibility(View.VISIBLE);
                            spStreamC.setVisibility(View.VISIBLE);
                            spRateC.setVisibility(View.VISIBLE);
                            setResolutionC();
                        }
                    }

                });
        save = (Button) findViewById(R.id.videoSure);
        cancel = (Button) findViewById(R.id.videoCancel);
        // One listener serves both buttons and is dispatched by view id in onClick.
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // These resource arrays define the labels that the code-based fields index into.
        qualityArray = getResources().getStringArray(R.array.strings_record_quality);
        allResolutionArray = getResources().getStringArray(R.array.setting_resolution);
        streamArray = getResources().getStringArray(R.array.stream_vuale);
        // One entry per channel, labelled from "CH 1". deviceInfo.getMC() must be numeric text.
        channelArray = new String[Integer.valueOf(deviceInfo.getMC())];
        for (int i = 0; i < channelArray.length; i++) {
            channelArray[i] = new String("CH " + (i + 1));

        }
        videoAudio = (CheckBox) findViewById(R.id.videoAudio);
        videoAudioC = (CheckBox) findViewById(R.id.videoAudioC);
        quality = (Spinner) findViewById(R.id.spQuality);
        spStream = (Spinner) findViewById(R.id.spStream);
        spChannel = (Spinner) findViewById(R.id.spChannelselect);
        spRate = (Spinner) findViewById(R.id.spRate);
        resolution = (Spinner) findViewById(R.id.spResolution);
        frameRate = (Spinner) findViewById(R.id.spFramerate);
        qualityC = (Spinner) findViewById(R.id.spQualityC);
        spStreamC = (Spinner) findViewById(R.id.spStreamC);
        spRateC = (Spinner) findViewById(R.id.spRateC);
        resolutionC = (Spinner) findViewById(R.id.spResolutionC);
        frameRateC = (Spinner) findViewById(R.id.spFramerateC);
        // The channel list has one entry per channel; its position is passed straight to
        // GetDvrSettingEx as the channel.
        ArrayAdapter<String> channelAdapter = new ArrayAdapter<String>(this,
                R.layout.myspinner, channelArray);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spChannel.setAdapter(channelAdapter);
        // This selection triggers a callback that only arms the channelSpinnerArmed flag. onCreate has already
        // started the first fetch for channel 0.
        spChannel.setSelection(0);
        // arg2 is final so the worker thread can pass it as the channel.
        spChannel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       final int arg2, long arg3) {
                // Once armed, each selection shows the dialog and repeats the onCreate fetch for
                // the chosen channel. It posts 1 to refill every spinner with that channel's
                // record, or 2 to close the screen.
                if (progressDialog != null && channelSpinnerArmed != 0) {
                    progressDialog.show();
                    new Thread(new Runnable() {
                        public void run() {
                            Looper.prepare();
                            if (StreamData.mDvrSettingCore != null) {
                                TDvrInfoSetting[] tDvrinfo = StreamData.mDvrSettingCore
                                        .GetDvrSettingEx(arg2,
                                                settingRecordType);
                                if (tDvrinfo != null) {
                                    for (int i = 0; i < tDvrinfo.length; i++) {

                                        if (i == 0) {
                                            if (tDvrinfo[i] != null) {
                                                tDvrInfoSetting = tDvrinfo[i];
                                                resolutionMain = tDvrInfoSetting.RVideoSize;
                                                resolutionCli = tDvrInfoSetting.LVideoSize;
                                                qualityMain = tDvrInfoSetting.RVideoQuality;
                                                qualityCli = tDvrInfoSetting.LVideoQuality;
                                                frameMain = tDvrInfoSetting.RVideoFrameRate;
                                                frameCli = tDvrInfoSetting.LVideoFrameRate;
                                                steamMain = tDvrInfoSetting.RBitrateType;
                                                streamCli = tDvrInfoSetting.LBitrateType;
                                                rateMain = tDvrInfoSetting.RVideoBitRate;
                                                rateCli = tDvrInfoSetting.LVideoBitRate;
                                                handler.sendEmptyMessage(1);
                                            } else {
                                                handler.sendEmptyMessage(2);
                                            }
                                        }
                                    }
                                } else {
                                    System.out.println("fuclll");
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    }).start();
                } else {
                    // Arms the flag so the next selection triggers a fetch.
                    channelSpinnerArmed = 1;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Save first reconciles the sub resolution with the main one when the main view is shown, then
     * sends every edited field in a worker thread. Cancel just closes the screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoSure:
                progressDialog.show();
                if (mainStream.isChecked()) {
                    // These rules match the lists setResolutionC offers. QCIF or QVGA copies the
                    // main code to the sub stream, VGA forces VGA unless the sub is VGA or QVGA,
                    // and CIF forces QCIF unless the sub is CIF or QCIF. For example, main CIF
                    // with sub D1 sends the QCIF code; other main resolutions leave the sub code
                    // as it is.
                    if ("QCIF".equals(resolution.getSelectedItem())
                            || "QVGA".equals(resolution.getSelectedItem())) {
                        resolutionCli = resolutionMain;

                    } else if ("VGA".equals(resolution.getSelectedItem())) {
                        if (!("VGA".equals(allResolutionArray[resolutionCli - 1]))
                                && !("QVGA".equals(allResolutionArray[resolutionCli - 1]))) {
                            for (int i = 0; i < allResolutionArray.length; i++) {
                                if ("VGA".equals(allResolutionArray[i])) {
                                    resolutionCli = i + 1;
                                }
                            }
                        }
                    } else if ("CIF".equals(resolution.getSelectedItem())) {
                        if (!("CIF".equals(allResolutionArray[resolutionCli - 1]))
                                && !("QCIF".equals(allResolutionArray[resolutionCli - 1]))) {
                            for (int i = 0; i < allResolutionArray.length; i++) {
                                if ("QCIF".equals(allResolutionArray[i])) {
                                    resolutionCli = i + 1;
                                }
                            }
                        }
                    }
                }

                // Writes the fields into the shared record, sub values into the L fields and main
                // values into the R fields, then sends it. A return above 0 posts 3, and anything
                // else posts 4.
                new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();

                        tDvrInfoSetting.LVideoSize = resolutionCli;
                        tDvrInfoSetting.LVideoQuality = qualityCli;
                        tDvrInfoSetting.LVideoFrameRate = frameCli;
                        tDvrInfoSetting.LBitrateType = streamCli;
                        tDvrInfoSetting.LVideoBitRate = rateCli;
                        tDvrInfoSetting.RVideoSize = resolutionMain;
                        tDvrInfoSetting.RVideoQuality = qualityMain;
                        tDvrInfoSetting.RVideoFrameRate = frameMain;
                        tDvrInfoSetting.RVideoBitRate = rateMain;
                        tDvrInfoSetting.RBitrateType = steamMain;
                        // Checkbox states become 1 or 0 stream types.
                        tDvrInfoSetting.RStreamType = videoAudio
                                .isChecked() ? 1 : 0;
                        tDvrInfoSetting.LStreamType = videoAudioC
                                .isChecked() ? 1 : 0;
                        System.out.println("L帧率=" + frameCli + ";;R帧率="
                                + frameMain + "l分辨率=" + resolutionCli
                                + "R分辨率=" + resolutionMain + "l质量="
                                + qualityCli + "R质量=" + qualityMain
                                + "l码率=" + rateCli + "R码率=" + rateMain + "R音频="
                                + tDvrInfoSetting.RStreamType + "L音频="
                                + tDvrInfoSetting.LStreamType);
                        int ret = StreamData.mDvrSettingCore
                                .SetDvrSetting(tDvrInfoSetting);
                        if (ret > 0) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(4);
                        }
                    }
                }).start();
                break;
            case R.id.videoCancel:
                // Leaves without saving; values edited so far stay only in the shared record's
                // copy fields and are not sent.
                finish();
                break;
        }

    }
}
