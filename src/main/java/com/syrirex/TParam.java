package com.syrirex;

/**
 * Engine parameters for setParam and getParam.
 */
public enum TParam {
    T_SET_RECMODE(1),//1 扫描识别，0 拍照识别
    T_SET_HEADIMG(2),//是否取人像
    T_SET_BANK_LINE_STREAM(3),//是否取银行卡号图像
    T_SET_CHECKCOPY_MODE(4);//复印件检测

    public final int value;

    TParam(int value) {
        this.value = value;
    }
}
