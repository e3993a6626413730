/*
 * Bottom sheet that offers WeChat sharing of a JsShareBean. showBottomDialog builds a full-width
 * dialog pinned to the bottom of the screen. The WeChat item dismisses it and sends the bean as a
 * web-page message to a single chat, while the cancel item only dismisses. If WeChat is not
 * installed, a toast is shown and nothing is sent.
 */
package com.zallero.yanzhao.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;

import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallero.yanzhao.R;
import com.zallero.yanzhao.bean.JsShareBean;

public class ShareBottomDialog {
    private Activity activity;
    private JsShareBean shareBean;

    public ShareBottomDialog(Activity activity, JsShareBean shareBean) {
        this.activity = activity;
        this.shareBean = shareBean;
    }

    public void showBottomDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Gravity and width are set on the window before show, so the sheet spans the bottom edge
        // of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.tv_wechat).setOnClickListener(v -> {
            dialog.dismiss();
            shareWechat();
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void shareWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareBean.getTitle();
        msg.description = shareBean.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession targets a single chat rather than moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
