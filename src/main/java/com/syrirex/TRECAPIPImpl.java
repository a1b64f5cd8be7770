/*
 * Implements TRECAPI by forwarding each call to a static method of Demo. Integer results from Demo
 * become TStatus or TengineID through fromValue, byte-array results become Strings through
 * decodeGbk, and enum arguments are passed as their value field. startRecognition also hands its
 * status to showStatusMessage with no Context, so a listed error status is only logged.
 * showStatusMessage maps listed error statuses to messages through logAndToast, which logs when a
 * tag is given and shows a short toast when a Context is given.
 */
package com.syrirex;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Declares no fields, so serializing an instance stores no engine state.
 */
public class TRECAPIPImpl implements TRECAPI, Serializable {

    @Override
    public TStatus freeImage() {
        return TStatus.fromValue(Demo.FreeImage());
    }

    @Override
    public int getPortraitLength() {
        return Demo.GetHeadImgBufSize();
    }

    @Override
    public byte[] getPortraitData() {
        return Demo.GetHeadImgBuf();
    }

    @Override
    public TengineID getEngineType() {
        return TengineID.fromValue(Demo.GetCardType());
    }

    @Override
    public String getEngineTimeKey() {
        // Returns null whenever Demo returns a null array.
        return decodeGbk(Demo.GetEngineTimeKey());
    }

    @Override
    public  int getFieldImageLength() {
        return Demo.GetFieldImageSize();
    }

    @Override
    public String getUseTimeString() {
        return decodeGbk(Demo.GetUseTimeString());
    }

    @Override
    public String getResultContent() {
        return decodeGbk(Demo.GetOCRStringBuf());
    }

    @Override
    public TStatus initOcr(Context context, String appkey) {
        return TStatus.fromValue(Demo.RECOCRBoot(context, appkey));
    }

    @Override
    public TStatus startRecognition() {
        // The status is reported under tag "enginelog" with a null Context, so it is logged but
        // never toasted, and it is returned unchanged.
        TStatus mStatus = TStatus.fromValue(Demo.RECOCR());
        showStatusMessage(null, "enginelog", mStatus);
        return mStatus;
    }

    @Override
    public String getFieldString(TFieldID fieldID) {
        // The field ID is passed as its numeric value.
        return decodeGbk(Demo.GetOCRFieldStringBuf(fieldID.value));
    }

    @Override
    public TStatus verifyResult() {
        return TStatus.fromValue(Demo.GetCardNumState());
    }

    @Override
    public String getCopyrightInfo() {
        return decodeGbk(Demo.GetCopyrightInfo());
    }

    @Override
    public TStatus terminateOcr() {
        return TStatus.fromValue(Demo.TerminateOCRHandle());
    }

    @Override
    public String getVersion() {
        return decodeGbk(Demo.GetVersion());
    }

    @Override
    public int getLineRect(int index) {
        return Demo.GetLineRect(index);
    }

    @Override
    public TStatus loadImage(String imgFile) {
        return TStatus.fromValue(Demo.LoadImage(imgFile));
    }

    @Override
    public TStatus saveImage(String saveFile) {
        return TStatus.fromValue(Demo.SaveImage(saveFile));
    }

    @Override
    public TStatus setLogPath(String loggpath) {
        return TStatus.fromValue(Demo.SetLOGPath(loggpath));
    }

    @Override
    public TStatus selectEngine(TengineID supportID) {
        return TStatus.fromValue(Demo.SetSupportEngine(supportID.value));
    }

    @Override
    public String decodeGbk(byte[] result) {
        // A null array skips decoding and returns null.
        if (result != null) {
            try {
                // Each Chinese character in GBK takes two bytes and becomes one Java char.
                String str = new String(result, "GBK");
                return str;
            } catch (UnsupportedEncodingException e) {
                // GBK is not a charset every JVM must support, so this can be thrown; the trace is
                // printed and the method falls through to return null.
                e.printStackTrace();
            }
        }
        // Reached for null input and for an unsupported charset alike.
        return null;
    }

    @Override
    public TStatus loadBitmap(Bitmap bitmap) {
        return TStatus.fromValue(Demo.LoadMemBitMap(bitmap));
    }

    @Override
    public byte[] getFieldImage(TFieldID fieldID) {
        return Demo.GetFieldImage(fieldID.value);
    }


    @Override
    public TStatus setParam(TParam paramID, int value) {
        return TStatus.fromValue(Demo.SetParam(paramID.value, value));
    }

    @Override
    public TStatus setParamString(TParam paramID, String value) {
        return TStatus.fromValue(Demo.SetParamString(paramID.value, value));
    }

    @Override
    public int getParam(TParam paramID) {
        return Demo.GetParam(paramID.value);
    }


    @Override
    public int setSendMsgCallback(CBInterface callback) {
        // Returns Demo's raw int, not a TStatus.
        return Demo.SetSendMsgCB(callback);
    }


    @Override
    public int detectAlignment(int i, int in, int j, int output)
    {
        return Demo.BankJudgeExist4Margin(i, in, j, output);
    }


    @Override
    public String getPublicBankInfo(BankTypeID bankTypeID, String key)
    {
        return decodeGbk(Demo.GetPublicBankInfo(bankTypeID.value, key));
    }



    /**
     * 用于日志显示和提示信息
     *
     * @param callback 上下文环境
     * @param TAG      log标签
     * @param msg      需要提示和显示的字符串
     * @return msg
     */
    String logAndToast(Context callback, String TAG, String msg) {
        // Logs at info level only when TAG is non-null.
        if (TAG != null) Log.i(TAG, msg);
        // Toast.makeText needs a thread with a Looper, normally the UI thread, so a Context should
        // only be passed from there.
        if (callback != null) Toast.makeText(callback, msg, Toast.LENGTH_SHORT).show();
        return msg;
    }

    public String showStatusMessage(Context callback, String TAG, TStatus mStatus) {
        // Stays empty for any status the switch does not list, so the caller gets "" for those.
        String str_status = "";
        // Checked first because switching on a null enum throws NullPointerException.
        if (mStatus == null) {
            logAndToast(callback, TAG, "mStatus 异常，请联系管理员");
            return "";
        }
        // For ERR_HTTP_RECEIVE_1009 the result is "次数不足", logged if TAG is set and toasted if
        // callback is set.
        switch (mStatus) {
            case ERR_HTTP_RECEIVE_400:
                str_status = logAndToast(callback, TAG, "信息检验失败");
                break;
            case ERR_HTTP_LOCAL_2001:
                str_status = logAndToast(callback, TAG, "2001异常");
                break;
            case ERR_HTTP_LOCAL_2002:
                // 连接失败
                str_status = logAndToast(callback, TAG, "连接失败");
                break;
            case ERR_HTTP_LOCAL_2003:
                // 模式设置失败
                str_status = logAndToast(callback, TAG, "模式设置失败");
                break;
            case ERR_HTTP_LOCAL_2004:
                // 连接超时
                str_status = logAndToast(callback, TAG, "连接超时");
                break;
            case ERR_HTTP_LOCAL_2005:
                // 数据发送失败
                str_status = logAndToast(callback, TAG, "数据发送失败");
                break;
            case ERR_HTTP_LOCAL_2006:
                // 数据异常
                str_status = logAndToast(callback, TAG, "数据异常");
                break;
            // Shares its text with ERR_HTTP_RECEIVE_1101, so the returned string alone cannot tell
            // the two apart.
            case ERR_HTTP_RECEIVE_2007:
                // 服务器异常
                str_status = logAndToast(callback, TAG, "服务器异常");
                break;
            case ERR_HTTP_RECEIVE_1001:
                // "账号为空";
                str_status = logAndToast(callback, TAG, "账号为空");
                break;
            case ERR_HTTP_RECEIVE_1002:
                // "密码为空"
                str_status = logAndToast(callback, TAG, "密码为空");
                break;
            case ERR_HTTP_RECEIVE_1003:
                str_status = logAndToast(callback, TAG, "sign null");
                break;
            case ERR_HTTP_RECEIVE_1004:
                str_status = logAndToast(callback, TAG, "sign error");
                break;
            case ERR_HTTP_RECEIVE_1005:
                str_status = logAndToast(callback, TAG, "账号不存在");
                break;
            case ERR_HTTP_RECEIVE_1006:
                str_status = logAndToast(callback, TAG, "账号被禁用");
                break;
            case ERR_HTTP_RECEIVE_1007:
                str_status = logAndToast(callback, TAG, "账号密码错误");
                break;
            case ERR_HTTP_RECEIVE_1008:
                str_status = logAndToast(callback, TAG, "计费账号为空");
                break;
            case ERR_HTTP_RECEIVE_1009:
                str_status = logAndToast(callback, TAG, "次数不足");
                break;
            case ERR_HTTP_RECEIVE_1010:
                str_status = logAndToast(callback, TAG, "pid null");
                break;
            case ERR_HTTP_RECEIVE_1011:
                str_status = logAndToast(callback, TAG, "pid error");
                break;
            case ERR_HTTP_RECEIVE_1100:
                str_status = logAndToast(callback, TAG, "身份证号码为空");
                break;
            case ERR_HTTP_RECEIVE_1101:
                str_status = logAndToast(callback, TAG, "服务器异常");
                break;
        }
        // The returned string is the message logAndToast received, whether or not it was logged or
        // shown.
        return str_status;
    }


}
