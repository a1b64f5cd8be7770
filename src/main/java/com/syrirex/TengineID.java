package com.syrirex;

/**
 * Recognition engines; fromValue gives null for a value that is not listed.
 */
public enum TengineID {
    TIDCARD2(1),//身份证正面
    TIDCARDBACK(2),//身份证反面
    TIDLPR(3),//车牌
    TIDBANK(4),//银行卡
    TIDJSZCARD(5),//驾驶证
    TIDXSZCARD(6),//行驶证
    TIDTICKET(7),//火车票
    TIDSSCCARD(8),//社保卡
    TIDPASSPORT(9),//护照
    TIDBIZLIC(10),//营业执照
    TIDEEPHK(11);//港澳通行证

    public final int value;

    TengineID(int value) {
        this.value = value;
    }

    public static TengineID fromValue(int value) {
        for (TengineID id : values()) {
            if (id.value == value) {
                return id;
            }
        }
        return null;
    }
}
