/*
 * Shows a full-width dialog for an order with three buttons: dial a phone number, open an online
 * chat, or cancel. The phone button is hidden when tel is empty; on click it records a "Phone"
 * behavior and opens the dialer. The chat button is hidden when empodId is empty; on click it
 * looks up a stored chat user for that id through DBManager. If one is found it opens
 * IMChatActivity at once, otherwise it first asks the server for a temporary user. Both
 * startIMService overloads put the same extras on the chat intent, with the order attached as a
 * Serializable.
 */
package cn.veltelio.shipping.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.veltelio.shipping.R;
import cn.veltelio.shipping.activity.IMChatActivity;
import cn.veltelio.shipping.config.APIConstant;
import cn.veltelio.shipping.domain.ChatUser;
import cn.veltelio.shipping.domain.OceanIm;
import cn.veltelio.shipping.domain.SKUOcean;
import cn.veltelio.shipping.domain.http.response.ChatTemporaryUserResponse;
import cn.veltelio.shipping.rxAsyncTask.ChatCommonList;
import cn.salesuite.saf.rxjava.RxAsyncTask;
import cn.salesuite.saf.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class OrderTelPhoneDialog {
    /**
     * Set only inside the server callback of the String overload of startIMService, and read right
     * after within that same callback.
     */
    private ChatUser chatUser;
    /**
     * Replaced by a new DBManager bound to the current activity on every chat click.
     */
    private DBManager dbManager;

    /**
     * 查看订单用的自定义dialog(电话、在线客服)
     */
    public void ShowDialog(final Activity activity, final Context context,
            final String type, final String tel, final String empodId,
            final String order_id, final SKUOcean skuOcean) {
        // Any exception thrown while building and wiring the dialog is caught here and logged
        // under the tag "error".
        try {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getLayoutInflater();
            // Inflated with no parent; the layout params are supplied by setContentView below.
            View v = inflater.inflate(R.layout.order_tel_phone_dialog, null);
            final Dialog popWindow = new Dialog(activity,
                    R.style.transparentFrameWindowStyle);
            // FILL_PARENT width with WRAP_CONTENT height makes the content span the width and take
            // only the height it needs.
            popWindow.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Window window = popWindow.getWindow();
            window.setWindowAnimations(R.style.main_menu_animstyle);
            // The window attributes are edited in place: x stays 0, y is set to the display
            // height, width fills and height wraps. onWindowAttributesChanged then applies lp to
            // the window.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            popWindow.onWindowAttributesChanged(lp);
            popWindow.setCanceledOnTouchOutside(true);
            popWindow.show();
            Button submitButton = (Button) v.findViewById(R.id.btn_to_phone);
            // tel must be non-null because equals is called on it; an empty string hides the
            // button, so a bare "tel:" URI is never dialed.
            if (tel.equals(""))
                submitButton.setVisibility(View.GONE);
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Recorded before the dialer starts, so the behavior is saved even when no
                    // dialer app exists.
                    AppBehavior.getAppBehavior().saveBehavior("Phone", type,
                            order_id);
                    intent.setData(Uri.parse("tel:" + tel));
                    // Thrown when no installed app handles ACTION_DIAL; it is only logged and the
                    // user sees nothing.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.i("error", e.toString());
                    }

                }
            });
            Button customerServiceButton = (Button) v
                    .findViewById(R.id.btn_to_IM);
            // Same rule as for tel: empodId must be non-null, and an empty id hides the chat
            // button.
            if (empodId.equals(""))
                customerServiceButton.setVisibility(View.GONE);
            customerServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the dialog is gone whether the chat opens now or only
                    // after a network reply.
                    popWindow.dismiss();
                    // 根据订单拿到企业ID,查DB是否拥有该企业的临时用户ID
                    dbManager = new DBManager(activity);
                    // A whitespace-only id passes the equals("") check above, so the button shows,
                    // but here it fails isNotBlank. For example, empodId " " means a click only
                    // dismisses the dialog.
                    if (StringUtils.isNotBlank(empodId)) {
                        ChatUser temporaryEocsUser = dbManager
                                .getChatUserById(empodId);
                        // A stored user whose id is null counts as not stored, and the server is
                        // then asked with product type "OEM".
                        if (temporaryEocsUser.getUserId() == null) {
                            // 无，调服务请求；
                            startIMService(empodId, "OEM", activity, skuOcean);
                        } else {
                            // 有，调用imChatActivity
                            startIMService(temporaryEocsUser, activity, skuOcean);
                        }
                    }
                }
            });
            Button cancelButton = (Button) v.findViewById(R.id.btn_to_cancel);
            // Cancel only dismisses; no behavior is recorded.
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popWindow.dismiss();
                }
            });

        } catch (Exception e) {
            Log.i("error", e.toString());
        }

    }

    /**
     * Opens the chat with a user already stored in the database.
     */
    private void startIMService(ChatUser temporaryEocsUser,
            Activity activity, SKUOcean skuOcean) {
        Intent intent = new Intent(activity, IMChatActivity.class);
        intent.putExtra("toUserID",
                temporaryEocsUser.getUserId());
        // Any language other than "zh", such as "en", falls through to the English name.
        if ("zh".equals(LanguageUtil.getLanguage(activity))) {
            intent.putExtra("toUserName",
                    temporaryEocsUser.getName());
        } else {
            intent.putExtra("toUserName",
                    temporaryEocsUser.getEnName());
        }
        intent.putExtra("roomId", "");
        intent.putExtra("sign", "chat");
        intent.putExtra("type", "orderChat");
        intent.putExtra("isOrder", true);

        // equalsIgnoreCase means "F" and "f" both mark a friend; null or any other sign gives
        // false.
        if ("F".equalsIgnoreCase(temporaryEocsUser.getSign()))
            intent.putExtra("isFriend", true);// 是好友

        else
            intent.putExtra("isFriend", false);// 临时用户

        // putExtras copies the bundle entries into the intent, so the order is read back under the
        // key "order".
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", skuOcean);

        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * Asks the server for a temporary chat user for companyId and productType, and opens the chat
     * when one comes back. The request body is the OceanIm object turned into JSON text and handed
     * to ChatCommonList along with APIConstant.STARTIMSERVICE. The reply arrives in the handler
     * below.
     */
    private void startIMService(final String companyId,
            final String productType, final Activity activity,
            final SKUOcean skuOcean) {
        OceanIm im = new OceanIm();
        im.CompanyId = companyId;
        im.ProductType = productType;
        ChatCommonList chatTemporaryUser = new ChatCommonList(JSON
                .toJSON(im).toString(), APIConstant.STARTIMSERVICE,
                activity);
        chatTemporaryUser
                .execute(new RxAsyncTask.HttpResponseHandler() {
                    // The raw reply is parsed into ChatTemporaryUserResponse; the TypeReference
                    // keeps the full target type for fastjson.
                    @Override
                    public void onSuccess(String result) {
                        // 对返回的json字符串进行解析
                        ChatTemporaryUserResponse response = JSON
                                .parseObject(
                                        result,
                                        new TypeReference<ChatTemporaryUserResponse>() {
                                        });
                        // There are three outcomes: success with Data opens the chat; success
                        // without Data shows a message picked by Code; no success shows the
                        // load-failure message.
                        if (response.Success) {
                            chatUser = response.Data;
                            if (chatUser != null) {
                                // These extras match those of the ChatUser overload, so
                                // IMChatActivity receives the same keys whichever path ran.
                                Intent intent = new Intent(activity,
                                        IMChatActivity.class);
                                intent.putExtra(
                                        "toUserID",
                                        chatUser.getUserId());
                                if ("zh"
                                        .equals(LanguageUtil.getLanguage(activity))) {
                                    intent.putExtra(
                                            "toUserName",
                                            chatUser.getName());
                                } else {
                                    intent.putExtra(
                                            "toUserName",
                                            chatUser.getEnName());
                                }
                                intent.putExtra(
                                        "roomId", "");
                                intent.putExtra("sign", "chat");
                                intent.putExtra("type", "orderChat");
                                intent.putExtra("isOrder", true);
                                if ("F"
                                        .equalsIgnoreCase(chatUser.getSign()))
                                    intent.putExtra("isFriend", true);// 是好友
                                else
                                    intent.putExtra("isFriend", false);// 临时用户

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", skuOcean);

                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            } else {
                                // 30001 and 30002 each select a different message string; any
                                // other code with no Data shows nothing, and the chat does not
                                // open.
                                if (30001 == response.Code) {
                                    Util.showBuilderDialog(
                                            activity.getResources()
                                                    .getString(
                                                            R.string.dialog_header),
                                            activity.getResources()
                                                    .getString(
                                                            R.string.customer_online),
                                            activity);// 客户在线
                                } else if (30002 == response.Code) {
                                    Util.showBuilderDialog(
                                            activity.getResources()
                                                    .getString(
                                                            R.string.dialog_header),
                                            activity.getResources()
                                                    .getString(
                                                            R.string.no_customer_service),
                                            activity);// 没有客服
                                }
                            }
                        } else {
                            // An unsuccessful reply shows the same message as a transport failure
                            // in onFail.
                            Util.showBuilderDialog(
                                    activity.getResources().getString(
                                            R.string.dialog_header),
                                    activity.getResources().getString(
                                            R.string.data_load_fail),
                                    activity);
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // Network or request errors end here; no chat is opened and chatUser is
                        // left unchanged.
                        Util.showBuilderDialog(activity.getResources()
                                .getString(R.string.dialog_header),
                                activity.getResources().getString(
                                        R.string.data_load_fail), activity);
                    }

                });
    }

}
