/*
 * Seeds default preferences, asks the passport server whether a newer app version exists, and then
 * either opens MainActivity or offers an update. checkUpdate stores the update flag and the
 * download URL. When there is no update, the server returns an error status, or the request fails,
 * it waits three seconds and then calls autoLogin. When an update exists, showUpdateDialog lets
 * the user download it, or postpone it, or quit if the update is forced. downLoad fetches the
 * package, checks it with isSignedAsThisApp and hands it to the system installer; a failed
 * download or check brings the dialog back.
 */
package com.bridalix.bcmp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.PromptDialog;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.okhttp.callback.FileCallBack;
import com.bridalix.bcmp.response.bean.AppVersionBean;
import com.bridalix.bcmp.response.callback.AppVersionCallback;
import com.bridalix.bcmp.utils.CommonUtil;
import com.bridalix.bcmp.utils.LSharePreference;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @description 引导页
 */
public class GuideActivity extends LActivity {
    private LSharePreference sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        sp = LSharePreference.getInstance(this);

        // Defaults are written only when nothing is stored, so a value saved earlier survives
        // restarts.
        if (TextUtils.isEmpty(sp.getString(Common.SERVER_URL))) {
            sp.setString(Common.SERVER_URL, "https://shop.example/mobile");
        }

        if (TextUtils.isEmpty(sp.getString(Common.SP_LAST_LOACTION))) {
            sp.setString(Common.SP_LAST_LOACTION, "合肥市");
        }

        checkUpdate();

    }


    /* 检查是否更新 */
    private void checkUpdate() {
        String url = Common.PASSPORT_SERVER_URL + "/index.php?act=index&op=app_version";
        Map<String, String> params = new HashMap<String, String>();

        // The server decides whether an update is due from the installed version name, the client
        // type and the device id.
        params.put("version", CommonUtil.getPackageInfo().versionName);
        params.put("type", Common.REQUEST_CLIEND);
        params.put("device_id", CommonUtil.getMac());

        OkHttpUtils.post().url(url).params(params).build().execute(new AppVersionCallback() {
            @Override
            public void onError(Call call, Exception e) {

                // Only onFinish matters. With a total of 3000 ms it opens MainActivity about three
                // seconds after the failure, while the empty onTick fires once per second.
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        autoLogin();
                    }
                }.start();

                T.ss(e.getMessage());

            }

            @Override
            public void onResponse(LMessage response) {
                if (response.getWhat() == 200) {

                    final AppVersionBean bean = (AppVersionBean) response.getObj();
                    if (bean != null) {

                        // These values are stored before branching, so the update state and URL
                        // are saved even when no dialog is shown.
                        sp.setString(Common.SP_HAS_UPDATE, bean.has_update);
                        sp.setString(Common.UPDATE_URL, bean.download_url);

                        // has_update "1" with force_update "1" shows a dialog whose second button
                        // quits; with force_update "0", the second button continues to
                        // MainActivity.
                        if ("1".equals(bean.has_update)) {
                            if ("1".equals(bean.force_update)) {
                                showUpdateDialog(bean, true);
                            } else if ("0".equals(bean.force_update)) {
                                showUpdateDialog(bean, false);
                            }
                        } else {

                            new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    autoLogin();
                                }
                            }.start();
                        }

                    }
                } else {

                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            autoLogin();
                        }
                    }.start();

                    // The server's message stays on screen for 3000 ms, the same as the delay
                    // before MainActivity opens.
                    T.s(response.getStr(), 3000);

                }
            }
        });
    }


    private void autoLogin() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }


    private void showUpdateDialog(final AppVersionBean bean, final boolean isForce) {
        TextView tv = new TextView(this);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.setting_version_update_icon_big, 0, 0, 0);

        // The text is HTML so that the new version and its size appear in a highlighted colour,
        // above a line asking whether to download.
        String versionInfo = "发现新更新" +
                " <font color=\"#36a9ea\">" +
                "版本" + bean.new_version + "(" + bean.size + ")" +
                "</font>" +
                " <br/> " +
                "是否开始下载新版本";

        tv.setGravity(Gravity.CENTER);
        tv.setText(Html.fromHtml(versionInfo));

        // A forced update offers only update or quit; an optional update offers update or later.
        String s = isForce ? "退出" : "稍后更新";

        new PromptDialog.Builder(this)
                .setView(tv)
                .setButton1("更新", new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        downLoad(bean);
                    }
                })
                .setButton2(s, new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Quitting a forced update finishes this activity without opening
                        // MainActivity.
                        if (isForce) {
                            dialog.dismiss();
                            finish();
                        } else {
                            dialog.dismiss();
                            autoLogin();
                        }
                    }
                }).show();

    }

    private void downLoad(final AppVersionBean data) {

        // The file is saved to the root of external storage under a name built from the new
        // version.
        OkHttpUtils
                .get()
                .url(data.download_url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        "商城" + data.new_version + ".jar") {
                    @Override
                    public void inProgress(float progress) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // The dialog offers the download again, or later / quit.
                        T.ss(e.getMessage());
                        // The force flag is read again from the bean, so the dialog shown again
                        // keeps the same quit or later choice.
                        showUpdateDialog(data, "1".equals(data.force_update));
                    }

                    @Override
                    public void onResponse(File file) {

                        Log.e("OpenFile", file.getName());
                        // A package whose name or signatures differ from this app is deleted and
                        // never passed to the installer.
                        if (!isSignedAsThisApp(file)) {
                            file.delete();
                            T.ss("安装包校验失败");
                            showUpdateDialog(data, "1".equals(data.force_update));
                            return;
                        }
                        Intent intent = new Intent();

                        // 执行动作
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // ACTION_VIEW with the APK MIME type hands the file to the system package
                        // installer.
                        intent.setAction(Intent.ACTION_VIEW);
                        // 执行的数据类型
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

                        mContext.startActivity(intent);
                    }
                });
    }

    /**
     * Returns true only when all of these hold: the archive can be parsed, it carries at least one
     * signature, it has this app's package name, and its signatures match the installed app's. If
     * the installed package cannot be found, the result is also false.
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the lengths and then each Signature pair in order, so a
            // package signed with an extra or a different certificate fails the check.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
