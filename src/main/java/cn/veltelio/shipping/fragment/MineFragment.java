/*
 * Profile screen for the logged-in user. It loads user details, lets the user change the avatar,
 * routes menu taps to other screens and logs out. On creation, initView either redirects to login
 * or starts a thread that signals handlerInit. The handler fetches the profile through
 * UserInfoList when userinfo is null and fills the text views. The avatar flow runs through
 * onActivityResult: the camera (code 2) or gallery (code 1) leads to PreviewActivity (code 3). The
 * bytes it returns are saved, uploaded and shown. The num field links clickLanguage and onResume
 * so the activity is recreated once after the language screen. Logout tears down the XMPP
 * connection and stops ChatService.
 */
package cn.veltelio.shipping.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.Service.ChatService;
import cn.veltelio.shipping.activity.ChangeServiceLineActivity;
import cn.veltelio.shipping.activity.InformationActivity;
import cn.veltelio.shipping.activity.LanguageSetActivity;
import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.activity.MyMallOrderActivity;
import cn.veltelio.shipping.activity.PreviewActivity;
import cn.veltelio.shipping.activity.QueryOceanResultActivity;
import cn.veltelio.shipping.activity.ResidualIntegralActivity;
import cn.veltelio.shipping.activity.UpdatePasswordActivity;
import cn.veltelio.shipping.activity.UploadActivity;
import cn.veltelio.shipping.app.BaseFragment;
import cn.veltelio.shipping.app.ShippingApp;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.config.XmppConfig;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.domain.UserInfo;
import cn.veltelio.shipping.domain.http.response.UserInfoResponse;
import cn.veltelio.shipping.prefs.AppPrefs;
import cn.veltelio.shipping.rxAsyncTask.UserInfoList;
import cn.veltelio.shipping.utils.AppUtils;
import cn.veltelio.shipping.utils.BitmapUtils;
import cn.veltelio.shipping.utils.DBManager;
import cn.veltelio.shipping.utils.FileUtil;
import cn.veltelio.shipping.utils.GildeUtil;
import cn.veltelio.shipping.utils.SDPathUtils;
import cn.veltelio.shipping.utils.Util;
import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;
import cn.salesuite.saf.inject.annotation.OnClick;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.Preconditions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zxinsight.TrackAgent;

import java.io.File;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.packet.Presence;

public class MineFragment extends BaseFragment {


    @InjectView
    TextView username;
    @InjectView
    TextView CompanyName;
    @InjectView
    TextView RoleName;
    @InjectView
    TextView ResidualIntegral;
    @InjectView
    TextView VoucherCount;
    @InjectView
    TextView codeNo;

    /**
     * Stays null until a fetch succeeds, and is reset to null after an avatar change so that the
     * next handler pass fetches again.
     */
    private UserInfo userinfo;

    private Button btn_login_out;   private RelativeLayout btn_modify_pwd;
    private UserInfoList userInfoList;

    /**
     * File name of the most recently saved avatar, shared by setPicToView and setImageUrl.
     */
    private String localImg;
    private ImageView image;
    /**
     * 1 is the resting value; 2 means the language screen was opened and the activity must be
     * recreated on return.
     */
    private int num;
    private DBManager dbManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, null);
        btn_login_out = (Button) view.findViewById(R.id.btn_login_out);  btn_modify_pwd =(RelativeLayout) view.findViewById(R.id.btn_modify_pwd);
        image = (ImageView) view.findViewById(R.id.image);
        dbManager = new DBManager(getActivity());
        // initView runs before Injector.injectInto, so it must not touch the @InjectView fields
        // directly. It reaches them only through handlerInit.
        initView();
        Injector.injectInto(this, view);
        // Every new view starts from the resting state, including the one built after a recreate.
        num = 1;
        codeNo.setText(Util.getVersionCode(mContext));
        Util.verifyStoragePermissions(getActivity());
        BitmapUtils.deleteCacheFile();
        return view;
    }

    public void initView() {
        if (Util.isLogin()) {
            btn_login_out.setText(R.string.profile_logOut);
            btn_modify_pwd.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handlerInit.sendEmptyMessage(1);
                }
            }).start();
        } else {
            // When not logged in, the host is replaced by the login screen and no profile fetch
            // starts.
            startActivity(new Intent(mContext, LoginActivity.class));
            getActivity().finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerInit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A non-null userinfo skips the network call and only redraws from the cached object.
            if (userinfo == null) {   //表示这是默认登录
                getUserInfo();
            }
            if (userinfo != null) {
                initUserInforReuslt();
            }

        }
    };

    private void getUserInfo() {
        // The request uses the UserId of the current User; the result arrives in the callback
        // below.
        userInfoList = new UserInfoList(User.currentUser().UserId, getActivity());
        userInfoList.execute(new RxAsyncTask.HttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                if (Preconditions.isNotBlank(result)) {
                    UserInfoResponse<UserInfo> response = JSON.parseObject(result,
                            new TypeReference<UserInfoResponse<UserInfo>>() {
                            });
                    // Source is read only when the Success flag is set; otherwise nothing changes.
                    if (response.Success) {
                        userinfo =response.Source;
                        // response.Source may be null even on Success.
                        if (userinfo != null) {
                            //存储头像
                            User user = AppPrefs.get(ShippingApp.getInstance()).getUser();
                            user.PhotoImgPath = userinfo.PhotoImgPath;
                            AppPrefs.get(ShippingApp.getInstance()).setUser(user);
                            initUserInforReuslt();
                        }
                    }
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });

    }

    private void initUserInforReuslt() {
        username.setText(userinfo.UserName);
        CompanyName.setText(userinfo.CompanyName);
        // The role name is padded with one space on each side.
        RoleName.setText(" " + userinfo.RoleName + " ");
        ResidualIntegral.setText(userinfo.ResidualIntegral);
        VoucherCount.setText(userinfo.VoucherCount);
        // The avatar is drawn into image by Util, separately from the text fields above.
        Util.getInstance().setPhotoHeardImg(image, mContext);
    }


    @OnClick(id = R.id.personal_information)
    public void clickInformation() {
        if (AppUtils.isNotFastClick()) {
            Intent intent = new Intent(mContext, InformationActivity.class);
            startActivity(intent);
        }

    }

    @OnClick(id = R.id.personal_residual)
    public void clickIntegral_1() {
        if (AppUtils.isNotFastClick()) {
            Intent intent = new Intent(mContext, ResidualIntegralActivity.class);
            // ResidualIntegralActivity serves both this entry and the voucher entry; the two are
            // told apart only by the type extra ("5" here, "3" for vouchers).
            intent.putExtra("type", "5");
            startActivity(intent);
        }
    }

    @OnClick(id = R.id.personal_voucher)
    public void clickIntegral_3() {
        if (AppUtils.isNotFastClick()) {
            Intent intent = new Intent(mContext, ResidualIntegralActivity.class);
            intent.putExtra("type", "3");
            startActivity(intent);
        }
    }

    @OnClick(id = R.id.mall_order)
       public void clickMallOrder() {
        if (AppUtils.isNotFastClick()) {
            Intent intent = new Intent(mContext, MyMallOrderActivity.class);
            startActivity(intent);
        }
    }


    @OnClick(id = R.id.iv_icon)
    public void clickImage() {
        if (AppUtils.isNotFastClick()) {
            // The avatar change starts here and continues through the sheet dialog and
            // onActivityResult.
            showSheetDialog();
        }
    }

    @OnClick(id = R.id.personal_follow)
    public void clickFollow() {
        if (AppUtils.isNotFastClick()) {
            Intent intent = new Intent(mContext, QueryOceanResultActivity.class);
            // QueryOceanResultActivity is opened with type "F".
            intent.putExtra("type", "F");
            startActivity(intent);
        }
    }

   @OnClick(id = R.id.myupload)
    public void clickUpload() {
        if (AppUtils.isNotFastClick()) {
              Intent intent = new Intent(mContext, UploadActivity.class);
              startActivity(intent);
        }
    }

    @OnClick(id = R.id.change_serviceLine)
    public void clickChangeServiceLine() {
        if (AppUtils.isNotFastClick()) {
            Intent intent = new Intent(mContext, ChangeServiceLineActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(id = R.id.btn_set_language)
    public void clickLanguage() {
        if (AppUtils.isNotFastClick()) {
            // Marks that the language screen was opened, so onResume recreates this activity on
            // return.
            num = 2;
            Intent intent1 = new Intent(mContext, LanguageSetActivity.class);
            startActivity(intent1);
        }
    }
    @OnClick(id = R.id.btn_modify_pwd)
    public void clickModifyPwd() {
        if (AppUtils.isNotFastClick()) {
            Intent intent1 = new Intent(mContext, UpdatePasswordActivity.class);
            startActivity(intent1);
        }
    }
    @OnClick(id = R.id.btn_login_out)
    public void clickLoginOut() {
        if (AppUtils.isNotFastClick()) {

            // A logged-in user goes through XMPP teardown, User logout and cancellation of the
            // TrackAgent profile, then the login screen opens without finishing this activity.
            // Otherwise the host is finished as well.
            if (Util.isLogin()) {
                logout();
                User.currentUser().logout();
                TrackAgent.currentEvent().cancelUserProfile();
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
                getActivity().finish();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reset to 1 keeps later resumes of the same instance from recreating again.
        if (num == 2) {
            getActivity().recreate();
            num = 1;
        }
    }

    private void logout() {
        XmppConfig xmppConfig = XmppConfig.getInstance(mContext);
        // A connection that is down stops trying again, so it cannot log the user back in.
        ReconnectionManager.getInstanceFor(xmppConfig).disableAutomaticReconnection();
        // The unavailable presence is sent before the connection is closed.
        Presence presence = new Presence(Presence.Type.unavailable);
        try {
            xmppConfig.sendStanza(presence);
            // disconnect and instantShutdown run only while the connection is up.
            if (xmppConfig.isConnected()) {
                xmppConfig.disconnect();
                xmppConfig.instantShutdown();
            }
            // This step sits inside the try, so if sendStanza or disconnect throws, ChatService is
            // not stopped and the exception is only printed.
            Intent intentserver = new Intent(mContext, ChatService.class);
            mContext.stopService(intentserver);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
    /**
     * 使用sheetDialog
     */
    private void showSheetDialog() {
        View localView = this.mContext.getLayoutInflater().inflate(R.layout.sp_photo_choose_dialog, null);
        // The custom window style and the attributes below control how the sheet is placed and
        // animated.
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(localView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is set to the full display height, and the width stretches to the screen.
        wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Pushes the edited attributes to the window before show is called.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button btn_to_camera = (Button) localView.findViewById(R.id.btn_to_camera);
        btn_to_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNotFastClick()) {
                    dialog.dismiss();
                    // Permissions are checked in a fixed order: camera, then write storage, then
                    // read storage. The first missing one is requested with code 222 and the
                    // camera is not launched, so the user must tap again after granting.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA},222);
                    } else {
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},222);
                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},222);
                            } else {
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // From API 24, the camera app is given a content URI from
                                // FileProvider under the listed authority, plus a read grant.
                                // Older versions get a plain file URI. Both point at temp.jpg in
                                // the cache path.
                                if (Build.VERSION.SDK_INT >= 24) {
                                    Uri imageUri = FileProvider.getUriForFile(
                                            mContext, "cn.veltelio.shipping.fileprovider",
                                            new File(SDPathUtils.getCachePath(), "temp"+".jpg"));
                                    intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    startActivityForResult(intentFromCapture, 2);
                                } else {
                                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp" + ".jpg")));
                                    startActivityForResult(intentFromCapture, 2);
                                }
                            }
                        }
                    }
                }
            }
        });

        Button btn_to_photo = (Button) localView.findViewById(R.id.btn_to_photo);
        btn_to_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNotFastClick()) {
                    dialog.dismiss();
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1 sends the picked image on to the preview step in
                    // onActivityResult.
                    startActivityForResult(intentFromGallery, 1);
                }
            }
        });

        Button btn_to_cancel = (Button) localView.findViewById(R.id.btn_to_cancel);
        btn_to_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog, and no request is started.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 previews the picked gallery URI. Code 2 ignores data and resultCode and always
        // previews temp.jpg, the file the capture intent was told to write. Code 3 is the preview
        // result, handled by setPicToView.
        if (requestCode == 1) {
            if (data != null) {
                startPhotoZoom(data.getData());
            }
        } else if (requestCode == 2) {
            File tempFile = new File(SDPathUtils.getCachePath(), "temp" + ".jpg");
            startPhotoZoom(Uri.fromFile(tempFile));
        } else if (requestCode == 3) {
            if (data != null) {
                setPicToView(data);
            }
        }
    }

    /**
     * PreviewActivity receives the image URI and answers under request code 3. setPicToView
     * expects the answer to carry its image as a "bitmap" byte array extra.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent(getActivity(), PreviewActivity.class);

        intent.setDataAndType(uri, "image/*");
        startActivityForResult(intent, 3);
    }

    private void setPicToView(Intent picdata) {
        byte[] buffer = picdata.getByteArrayExtra("bitmap");
        // If the "bitmap" extra is missing, buffer is null and reading its length throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        // The file name is the current epoch milliseconds followed by ".JPG", so each new avatar
        // gets its own file.
        localImg = System.currentTimeMillis() + ".JPG";
        if (bitmap != null) {
            SDPathUtils.saveBitmap(bitmap, localImg);
            setImageUrl();
            // Clearing userinfo makes the next handlerInit pass fetch the profile again, including
            // the new photo path.
            userinfo=null;
        }
    }

    public void setImageUrl() {
        try {
            // Compresses the saved file at cache path plus localImg and uploads it to UPLOADHEAD.
            // The resStr query value comes from encryptParameter. The image view is passed along
            // to the upload call.
            FileUtil.getInstance().uploadHeadFile(getActivity(), BitmapUtils.compressImageUpload(SDPathUtils.getCachePath() + localImg), APIConstant.UPLOADHEAD + "?resStr=" + Util.getInstance().encryptParameter(getActivity()), mContext,image);
            // The local preview reads localImg from the laopai folder under external storage and
            // draws it as a circle into the same view.
            final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/laopai/"+localImg);
            GildeUtil.getInstance().setCircleImg(file,image,mContext);
        } catch (Exception e) {
            // Any exception from compressing, uploading or loading is shown only as a toast of its
            // text.
            toast(e.toString());
        }
    }


}
