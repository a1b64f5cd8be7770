package com.syrirex;

/**
 * Result fields. nValue is the field's slot in InfoCollection (TMAX.nValue is the slot count);
 * value is the id handed to the engine, and starts equal to nValue.
 */
public enum TFieldID {
    //身份证
    NAME(0), SEX(1), FOLK(2), BIRTHDAY(3), ADDRESS(4), NUM(5), IDC_PASS_NUM(6), PERIOD(7), ISSUE(8),
    //车牌
    LPR_NUM(9), LPR_PLATECOLOR(10),
    //银行卡
    TBANK_NUM(11), TBANK_NAME(12), TBANK_ORGCODE(13), TBANK_CLASS(14), TBANK_CARD_NAME(15),
    TBANK_IMG_STREAM(16),
    //驾驶证
    DL_NUM(17), DL_NAME(18), DL_SEX(19), DL_COUNTRY(20), DL_ADDRESS(21), DL_BIRTHDAY(22),
    DL_ISSUE_DATE(23), DL_CLASS(24), DL_VALIDFROM(25), DL_VALIDFOR(26),
    //社保卡
    SSC_NAME(27), SSC_NUM(28), SSC_SHORTNUM(29), SSC_PERIOD(30), SSC_BANKNUM(31),
    //护照
    PAS_PASNO(32), PAS_NAME(33), PAS_SEX(34), PAS_IDCARDNUM(35), PAS_BIRTH(36),
    PAS_PLACE_BIRTH(37), PAS_DATE_ISSUE(38), PAS_DATE_EXPIRY(39), PAS_PLACE_ISSUE(40),
    PAS_NATION_NAME(41), PAS_MACHINE_RCODE(42),
    //营业执照
    BLIC_CODE(43), BLIC_NAME(44), BLIC_TYPE(45), BLIC_ADDR(46), BLIC_PERSON(47),
    BLIC_CAPTIAL(48), BLIC_DATE(49), BLIC_PERIOD(50), BLIC_ISSUE(51),
    //港澳通行证
    EEP_NUM(52), EEP_NAME(53), EEP_SEX(54), EEP_BIRTH(55), EEP_PERIOD(56), EEP_PLACE_ISSUE(57),
    EEP_MACHINE_RCODE(58),
    TMAX(59);//字段数

    public int value;
    public final int nValue;

    TFieldID(int nValue) {
        this.nValue = nValue;
        this.value = nValue;
    }
}
