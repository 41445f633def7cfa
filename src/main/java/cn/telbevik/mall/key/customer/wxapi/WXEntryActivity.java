/*
 * Receives WeChat SDK callbacks for login authorization and for message sharing. onCreate and
 * onNewIntent hand the incoming intent to an IWXAPI with this activity as the handler, and the SDK
 * then calls onResp. onResp dispatches on the response type and finishes the activity. A
 * successful login passes its authorization code to the shared WXShareEngine, and every other
 * login outcome passes null. A share result is posted as a WXShareEvent and shown as a toast.
 */
package cn.telbevik.mall.key.customer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import cn.telbevik.mall.key.customer.controller.WXShareEngine;
import cn.telbevik.mall.key.customer.controller.WXShareEngine_;
import cn.telbevik.mall.key.customer.event.EventBusWrapper;
import cn.telbevik.mall.key.customer.event.WXShareEvent;
import cn.telbevik.mall.key.customer.utils.UIUtils;

import com.telbevik.lib.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An empty View serves as content; the activity only relays the SDK result and closes.
        setContentView(new View(this));
        // The engine must be set before handleIntent, because the callbacks that handleIntent
        // triggers use it.
        wxShareEngine = WXShareEngine_.getInstance_(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the latest callback rather than
        // the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    private WXShareEngine wxShareEngine;

    /**
     * 功能:处理微信返回的结果
     */
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                handleLoginResult(resp);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                handleShareResult(resp);
                break;
            default:
                break;
        }
        // The activity finishes after every response type, including unrecognised ones.
        finish();
    }

    /**
     * 功能:处理登录的状态
     */
    private void handleLoginResult(BaseResp resp) {
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                wxShareEngine.onWechatAuth(((SendAuth.Resp) resp).code);
                // Returning skips the null report below; onResp still finishes the activity
                // afterwards.
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消授权";
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝授权";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持该操作";
                break;
            default:
                result = "返回";
                break;
        }
        LogUtils.e("wechat login result " + result);
        // Every outcome except ERR_OK reaches this line and reports null instead of a code.
        wxShareEngine.onWechatAuth(null);
        finish();
    }

    /**
     * 功能:处理分享的状态
     */
    private void handleShareResult(BaseResp resp) {
        LogUtils.e("onShareFinished, errCode --------------- " + resp.errCode);
        String result;
        boolean success;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                success = true;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                success = false;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝分享";
                success = false;
                break;
            default:
                result = "分享失败";
                success = false;
                break;
        }
        // The event is posted before the toast, and success is true only for ERR_OK.
        EventBusWrapper.post(new WXShareEvent(success));
        UIUtils.showToast(result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

}
