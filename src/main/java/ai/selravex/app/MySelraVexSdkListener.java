/*
 * Receives each callback from the SelraVex SDK, logs most of them to standard output, and relays
 * all of them to JavaScript through one call helper. That helper wraps the code, message, type
 * name and payload in a UnityNativeBackBean, serializes it with a shared Gson instance, and emits
 * it as a "SelraVexSDKCallback" device event through the ReactApplicationContext given at
 * construction. JavaScript tells callbacks apart by the event_name field, not by separate event
 * names.
 */
package ai.selravex.app;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.elvator.seaartsdk.bean.LoginResponseBean;
import com.elvator.seaartsdk.bean.UnityNativeBackBean;
import com.elvator.seaartsdk.bean.UploadImgBean;
import com.elvator.seaartsdk.interfaces.SelraVexSdkListener;

import java.util.List;

/**
 * Forwards every SDK callback to JavaScript as a "SelraVexSDKCallback" device event.
 */
public class MySelraVexSdkListener implements SelraVexSdkListener {
    private Gson gson=new Gson();
    ReactApplicationContext reactContext;
    public MySelraVexSdkListener(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void loginSuccess(LoginResponseBean loginResponseBean) {
        System.out.println(String.format("[SelraVexSDK] loginSuccess:%s", loginResponseBean));
        call(0,"LoginSuccess","",loginResponseBean);
    }

    @Override
    public void loginFailed(Integer i, String s) {
        System.out.println("[SelraVexSDK] loginFailed");
        call(i,"LoginFailed",s,null);
    }

    @Override
    public void downloadPictureResult(int i, String s) {
        System.out.println(String.format("图片下载结果：%d>>>msg:%s",i,s));
        // A zero code counts as success; any other value is reported as DownloadImgFailed with the
        // SDK's message.
        if (i==0){
            call(i,"DownloadImgSuccess",s,null);
        }else{
            call(i,"DownloadImgFailed",s,null);
        }
    }

    @Override
    public void shareResult(int i) {
        System.out.println(String.format("分享结果返回：%s",i));
        call(i,"ShareFinished","",null);
    }
    @Override
    public void pictureSelectionCallback(int resultCode, List<String> resultList) {
        System.out.println(String.format("图片选择返回%s",resultCode));
        // The selected path list travels as data only on success; on failure the list is dropped
        // and data is null.
        if(resultCode==0){
            call(resultCode,"SelectImg","",resultList);
        }else{
            call(resultCode,"PictureSelectionFailed","",null);
        }
    }

    @Override
    public void imageUploadCallback(int failedNumber, List<UploadImgBean> result) {
        System.out.println(String.format("完成图片上传操作 failedNumber:%d>>>>result:%s",failedNumber,result));
        // Both branches send code 0 and the same result list; only the type name shows whether
        // failedNumber was non-zero.
        if (failedNumber==0){
            call(0,"UploadSuccess","",result);
        }else{
            call(0,"UploadFailed","",result);
        }


    }

    @Override
    public void paySuccess(String s) {
        call(0,"onStarPaySuccess","",s);
    }

    @Override
    public void payFailed(Integer i, String s) {
        call(i,"onStarPayFailed",s,null);
    }

    @Override
    public void googleVerifyResult(Integer code, String msg, String result) {
        call(code,"googleVerifyResult",msg,result);
    }

    @Override
    public void queryPurchaseHistory(Integer code, String msg, String result) {
        System.out.println("[SelraVexSDK] queryPurchaseHistory "+result);
        call(code,"queryPurchaseHistory",msg,result);
    }

    @Override
    public void deletePictureResult(Integer code, String msg, String data) {
        call(code,"deletePictureResult",msg,data);    }

    /**
     * Every SDK callback funnels here, so all events share one shape: a JSON string under data and
     * a JSON-encoded type under event_name.
     */
    private void call(Integer code,String type,String msg,Object data){
        // The bean's constructor takes the message before the type, the reverse of this method's
        // parameter order.
        UnityNativeBackBean bean = new UnityNativeBackBean(code,msg,type,data);
        if(data!=null){
            gson.toJson(data);
        }

        WritableMap map = Arguments.createMap();
        // The whole bean, payload included, is serialized as nested JSON inside a string, so
        // JavaScript must parse data before reading its fields.
        map.putString("data", gson.toJson(bean));
        // Gson encodes a plain String with its quote marks, so event_name for a login is
        // "LoginSuccess" in quotes, not the bare word.
        map.putString("event_name", gson.toJson(type));
        this.reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("SelraVexSDKCallback", map);
    }

    //接收到fcm推送后的回调
    @Override
    public void fireBaseMessageReceived(RemoteMessage remoteMessage) {
        System.out.println("[SelraVexSDK] remoteMessage"+gson.toJson(remoteMessage));
        // The whole RemoteMessage is passed as data and serialized field by field into the bean's
        // JSON.
        call(0,"fireBaseMessageReceived","",remoteMessage);
    }

    //FCM初始化，以及token实时更新后的回调
    @Override
    public void fireBaseTokenResult(Integer code, String msg, String token) {
        System.out.println("[SelraVexSDK] deviceToken" );
        call(code,"fireBaseTokenResult",msg,token);

    }

    //查询产品结果的回调
    @Override
    public void queryProductDetailsList(Integer code, String msg, Object productList) {
        System.out.println("[queryProductDetailsList] init " + productList+msg);
        call(code,"queryProductDetailsList",msg,productList);

    }

    @Override
    public void authResult(int code, String msg) {
        // The message goes out as data, while msg stays empty.
        call(code,"authResult","",msg);
    }
}
