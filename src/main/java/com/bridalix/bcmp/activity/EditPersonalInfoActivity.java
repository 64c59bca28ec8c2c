/*
 * Lets a logged-in user change the avatar and nickname kept in LSharePreference and on the
 * passport server. Tapping the header row opens a photo chooser. The camera path writes into a
 * timestamped file in HEAD_ICON_DIC, while the album path resolves the picked image to a file
 * path. Both results go to the system crop activity, whose square output in croppedIconFile is
 * then posted as a file upload. Request codes 3, 4 and 5 route each external activity's result to
 * the next step in onActivityResult, and headIconFile and croppedIconFile carry the paths between
 * those steps. Tapping the nickname row opens a small dialog whose confirm button posts
 * display_name and, on success, updates the stored and shown name.
 */
package com.bridalix.bcmp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalix.bcmp.R;
import com.bridalix.bcmp.application.MApplication;
import com.bridalix.bcmp.base.activity.LActivity;
import com.bridalix.bcmp.base.entity.LMessage;
import com.bridalix.bcmp.base.widght.T;
import com.bridalix.bcmp.common.CircleImageView;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.common.DocumentsHelper;
import com.bridalix.bcmp.common.SelectPhotoDialog;
import com.bridalix.bcmp.okhttp.OkHttpUtils;
import com.bridalix.bcmp.response.callback.CommonCallback;
import com.bridalix.bcmp.utils.CommonUtil;
import com.bridalix.bcmp.utils.LSharePreference;
import com.bridalix.bcmp.utils.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class EditPersonalInfoActivity extends LActivity implements View.OnClickListener
{
    private RelativeLayout headlyt;
    private RelativeLayout nicklyt;
    private CircleImageView header;
    private TextView name;
    private LSharePreference sp;
    private ImageLoader imageLoader;
    private TitleBar titleBar;
    /**
     * dialog and the three Nicky views are replaced each time showNickDialog runs, so onClick and
     * uploadNickname act on the most recently opened dialog.
     */
    private Dialog dialog;
    private EditText NickyEdit;
    private TextView NickyConfirm;
    private TextView NickyCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // The camera may outlive this screen; the file it writes to is kept across a re-creation.
        if (savedInstanceState != null)
        {
            headIconFile = (File) savedInstanceState.getSerializable("headIconFile");
        }
        initTitleBar();
        initView();
        formdata();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // File implements Serializable, so the path goes into the bundle as is; onCreate reads it
        // back under the same key.
        outState.putSerializable("headIconFile", headIconFile);
    }

    private void initTitleBar()
    {
        titleBar = new TitleBar(this,
                ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.initLeftBtn("", R.drawable.back_arrow, null);
        titleBar.setTitle("修改个人信息");
    }

    private void initView()
    {
        headlyt = (RelativeLayout) findViewById(R.id.personal_header_layout);
        nicklyt = (RelativeLayout) findViewById(R.id.personal_nicky_layout);
        header = (CircleImageView) findViewById(R.id.personal_info_header);
        name = (TextView) findViewById(R.id.personal_name);
        headlyt.setOnClickListener(this);
        nicklyt.setOnClickListener(this);
    }

    private void formdata()
    {
        sp = LSharePreference.getInstance(this);
        imageLoader = MApplication.getInstance().getImageLoader();
        // Avatar and name are shown from the locally stored values, not fetched from the server.
        // sp must be set here before uploadNickname or uploadHeadIcon can run, since both read the
        // login key from it.
        imageLoader.displayImage(sp.getString(Common.SP_USER_HEAD), header);
        name.setText(sp.getString(Common.SP_USER_NAME));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.personal_header_layout:
                showSelectPhotoDialog();
                break;
            case R.id.personal_nicky_layout:
                showNickDialog();
                break;
            // nicky_cancel and nicky_confirm belong to the dialog's views, which showNickDialog
            // registers with this listener, so dialog is non-null whenever these cases run.
            case R.id.nicky_cancel:
                dialog.dismiss();
                break;
            case R.id.nicky_confirm:
                // Only an empty string is refused; a nickname made only of spaces passes
                // TextUtils.isEmpty and is sent.
                if (!TextUtils.isEmpty(NickyEdit.getText().toString()))
                {
                    uploadNickname("nicky");
                } else
                {
                    T.ss("昵称不能为空");
                }
                break;
            default:
                break;
        }

    }

    private void showNickDialog()
    {
        // A new Dialog is built on each tap, and WRAP_CONTENT for width and height makes the
        // window size itself to the nicky_dialog layout.
        dialog = new Dialog(this, R.style.MsgDialog);
        dialog.setContentView(R.layout.nicky_dialog);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        NickyEdit = (EditText) dialog.findViewById(R.id.nicky_edit);
        NickyConfirm = (TextView) dialog.findViewById(R.id.nicky_confirm);
        NickyCancel = (TextView) dialog.findViewById(R.id.nicky_cancel);
        NickyConfirm.setOnClickListener(this);
        NickyCancel.setOnClickListener(this);
        dialog.show();
    }

    protected void showSelectPhotoDialog()
    {
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // Camera choice: getPicFromCapture checks storage and starts the capture before
                // the chooser is dismissed.
                getPicFromCapture();
                dialogInterface.dismiss();
            }
        };

        // Opens the gallery with request code REQUEST_ALBUM_PHOTO.
        // initHeadIconFile is called so that HEAD_ICON_DIC exists, because the cropped file is
        // later written there.
        DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Log.d("Wine", "SettingFragment 调用系统相册");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM_PHOTO);

                initHeadIconFile();
                dialogInterface.dismiss();
            }
        };

        String dialogTitle = "上传个人头像";
        // SelectPhotoDialog gets the camera listener as its positive action and the gallery
        // listener as its negative one.
        SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(this, dialogTitle,
                positiveOnClickListener, negativeOnClickListener);
        selectPhotoDialog.show();
    }

    /**
     * 裁剪过后的头像文件
     */
    public static final String CROPPED_ICON_FILE = "cropped_head_icon.jpg";
    /**
     * 裁剪输出的边长
     */
    public static final int PIC_CROP_SIZE = 480;
    private File croppedIconFile = null;
    private static final String REQEST_USER_PHOTO = "upload_user_photo";

    private void initHeadIconFile()
    {
        // The value is first used as a directory handle so mkdirs can create HEAD_ICON_DIC and any
        // missing parents. It is then reassigned to a file inside that directory named from the
        // current millisecond count, so each call gets a new name.
        headIconFile = new File(HEAD_ICON_DIC);
        if (!headIconFile.exists())
        {
            headIconFile.mkdirs();
        }
        headIconFile = new File(HEAD_ICON_DIC, "wine_photo" + System.currentTimeMillis() + ".jpg");
    }

    private void getPicFromCapture()
    {
        // The camera is pointed at a file on external storage, so it only proceeds when that
        // storage is mounted; otherwise it shows a toast and logs the same text.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            initHeadIconFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera writes the full image to headIconFile instead of
            // returning it in the result Intent, which is why REQUEST_TAKE_PHOTO reads
            // headIconFile and not data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headIconFile));
            Log.d("Wine", "调用系统的拍照功能");
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else
        {
            CommonUtil.showToast("没有发现sd卡，请检查sd卡安装是否正确", this);
            Log.d("Wine", "没有发现sd卡，请检查sd卡安装是否正确");
        }
    }

    /**
     * Request codes are 3 for camera, 4 for album and 5 for crop.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 5;
    private static final int REQUEST_TAKE_PHOTO = 3;
    /**
     * Built once when the class loads, as external storage root / SAVE_DIR_NAME /
     * HEAD_ICON_FOLDER; both the capture file and the cropped file live here.
     */
    public static final String HEAD_ICON_DIC = Environment.getExternalStorageDirectory()
            + File.separator + Common.SAVE_DIR_NAME + File.separator + Common.HEAD_ICON_FOLDER;
    private File headIconFile;
    private static final int REQUEST_ALBUM_PHOTO = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from any of the three activities fall through with no action, leaving
        // the current avatar as it was.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_TAKE_PHOTO:
                    try
                    {
                        // croppedIconFile must be set before doCropPhoto, because
                        // getCropImageIntent reads it for the crop output; a file left there by an
                        // earlier crop is deleted first.
                        croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
                        if (croppedIconFile.exists())
                        {
                            croppedIconFile.delete();
                        }
                        doCropPhoto(headIconFile);
                    } catch (Exception e)
                    {
                        T.ss("修改失败");
                    }
                    break;
                // 从相册选取的图片
                case REQUEST_ALBUM_PHOTO:

                    try
                    {
                        croppedIconFile = new File(HEAD_ICON_DIC, CROPPED_ICON_FILE);
                        if (croppedIconFile.exists())
                        {
                            croppedIconFile.delete();
                        }
                        // fileSrc starts empty so that either the DocumentsHelper path or the raw
                        // data string can fill it.
                        String fileSrc = "";
                        Uri selectedImageUri = data.getData();
                        if (selectedImageUri != null)
                        {
                            fileSrc = DocumentsHelper.getPath(this, selectedImageUri);
                        }
                        if (TextUtils.isEmpty(fileSrc))
                        {
                            fileSrc = data.getDataString();
                            if (!TextUtils.isEmpty(fileSrc) && fileSrc.startsWith("file:///"))
                            {
                                fileSrc = fileSrc.replace("file://", "");
                                try
                                {
                                    fileSrc = URLDecoder.decode(fileSrc, "UTF-8");
                                } catch (UnsupportedEncodingException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // With no usable path the crop is not started and onActivityResult returns
                        // at once.
                        if (TextUtils.isEmpty(fileSrc))
                        {
                            Toast.makeText(this, "剪裁图片失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        doCropPhoto(new File(fileSrc));

                    } catch (Exception e)
                    {
                        T.ss("修改失败");
                    }
                    break;
                // 裁剪完成，上传头像
                case PHOTO_PICKED_WITH_DATA:
                    try
                    {
                        T.ss("等待上传头像");
                        // The crop activity wrote its output to croppedIconFile, so uploading
                        // needs nothing from data.
                        uploadHeadIcon();
                    } catch (Exception e)
                    {
                        T.ss("修改失败");
                    }
                    break;
            }
        }
    }

    protected void doCropPhoto(File f)
    {
        try
        {
            Log.d("Wine", "启动gallery去剪辑这个照片");
            // 通过图片路径将相机返回来的图片转换成URI
            Intent intent = getCropImageIntent(Uri.fromFile(f));
            // Its result returns with PHOTO_PICKED_WITH_DATA, which triggers the upload. If no
            // activity handles the crop action, startActivityForResult throws and the catch shows
            // a toast instead.
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (Exception e)
        {
            CommonUtil.showToast("剪辑图片失败", this);
            Log.e("Wine", "Toast:剪辑图片失败", e);
        }

    }

    // 进入图片裁剪
    private Intent getCropImageIntent(Uri photoUri)
    {
        Log.d("Wine", "从系统拍照返回  进入图片裁剪");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 force a square selection, and outputX and outputY scale it to
        // PIC_CROP_SIZE per side. Setting return-data to false keeps the bitmap out of the result
        // Intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", PIC_CROP_SIZE);
        intent.putExtra("outputY", PIC_CROP_SIZE);
        intent.putExtra("return-data", false);
        // 这样就会讲图片直接保存在 Uri（即第一个参数）指向的路径下,其尺寸为（480*480）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(croppedIconFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    private void uploadHeadIcon()
    {

        String url = Common.PASSPORT_SERVER_URL + "/index.php?act=user_profile&op=update_profile";

        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        // The cropped file is sent under the form field "file" with its own name, together with
        // the login key. A what of 200 in the parsed LMessage counts as success; anything else
        // shows its text.
        OkHttpUtils.post()
                .addFile("file", croppedIconFile.getName(), croppedIconFile)
                .url(url).addParams("key", sp.getString(Common.SP_LOGIN_KEY)).build()
                .execute(new CommonCallback()
                {
                    @Override
                    public void onError(Call call, Exception e)
                    {
                        T.ss(e.getMessage());
                    }

                    @Override
                    public void onResponse(LMessage response)
                    {
                        if (response.getWhat() == 200)
                        {
                            T.ss("上传成功");
                        } else
                        {
                            T.ss(response.getStr());
                        }
                    }
                });
    }

    /**
     * Posts the new nickname as display_name. On success the text is read from NickyEdit again
     * when the response arrives, stored under SP_USER_NAME and shown, and the dialog is closed.
     * On failure the dialog stays open.
     */
    private void uploadNickname(String type)
    {

        String url = Common.PASSPORT_SERVER_URL + "/index.php?act=user_profile&op=update_profile";
        Map<String, String> params = new HashMap<>();
        params.put("key", sp.getString(Common.SP_LOGIN_KEY));
        params.put("display_name", NickyEdit.getText().toString());
        OkHttpUtils.post().url(url).params(params).build().execute(new CommonCallback()
        {
            @Override
            public void onError(Call call, Exception e)
            {
                T.ss(e.getMessage());
            }

            @Override
            public void onResponse(LMessage response)
            {
                if (response.getWhat() == 200)
                {
                    T.ss("修改成功");
                    sp.setString(Common.SP_USER_NAME, NickyEdit.getText().toString());
                    name.setText(NickyEdit.getText().toString());

                    dialog.dismiss();

                } else
                {
                    T.ss(response.getStr());
                }
            }
        });
    }
}
