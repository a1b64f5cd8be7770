/*
 * Holds one recognition result: a name, card type, sequence number, four-int position array,
 * status, overall text and one string per field slot, indexed by a TFieldID's nValue. The
 * constructor blanks the text and every slot to empty strings, and setField and getField check the
 * index before touching the array.
 */
package com.evrozo.engine;

import com.syrirex.TFieldID;

import java.io.Serializable;

public class InfoCollection implements Serializable {


    private String name;//名字
    private IDCardType cardType;
    private int number;//顺序
    private int[] positions = new int[4];
    private int status;
    private String content;//此次识别信息的内容
    /**
     * Sized to TFieldID.TMAX.nValue, so a valid nValue runs from 0 to TMAX.nValue minus 1.
     */
    private String[] fieldValues = new String[TFieldID.TMAX.nValue];//此次识别的详细内容

    public void setNumber(int number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public int[] getPositions() {
        return positions;
    }

    public IDCardType getCardType() {
        return cardType;
    }

    public int getStatus() {
        return status;
    }

    public InfoCollection() {
        clearFields();
    }

    /**
     * Resets content and every field slot to empty but leaves name, number, status, positions and
     * card type as they were.
     */
    public void clearFields() {
        content = "";
        for (int i = 0; i < TFieldID.TMAX.nValue; i++) {
            fieldValues[i] = "";
        }
    }

    public String getContent() {
        return content;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Never throws for a bad id: a null id or an nValue outside the array returns a descriptive
     * message string in place of a stored value.
     */
    public String getField(TFieldID tFieldID) {
        if (tFieldID == null) {
            return "tFieldID is null";
        }
        if (fieldValues == null) {
            return "fieldString is null";
        }
        if (tFieldID.nValue < fieldValues.length && tFieldID.nValue >= 0) {
            return fieldValues[tFieldID.nValue];
        } else {
            return "ArrayIndexOutOfBoundsException:tFieldID.nValue";
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getPositions.
     */
    public void setPositions(int[] positions) {
        this.positions = positions;
    }

    /**
     * A null info is stored as the text "info is null"; a null id or an out-of-range nValue makes
     * the call do nothing.
     */
    public void setField(TFieldID tFieldID, String info) {
        if (tFieldID == null){
            return;
        }
        if (info == null) {
            info = "info is null";
        }
        if (fieldValues == null) {
            return;
        }
        if (tFieldID.nValue >= fieldValues.length || tFieldID.nValue < 0) {
            return;
        }
        fieldValues[tFieldID.nValue] = info;
    }

    public void setCardType(IDCardType cardType) {
        this.cardType = cardType;
    }

    /**
     * setCode, setMessage, setRect, setResultText and putField are the names some engines use for
     * setNumber, setName, setPositions, setContent and setField.
     */
    public void setCode(int code) {
        this.number = code;
    }

    public void setMessage(String message) {
        this.name = message;
    }

    public void setRect(int[] rect) {
        this.positions = rect;
    }

    public void setResultText(String resultText) {
        this.content = resultText;
    }

    public void putField(TFieldID tFieldID, String info) {
        setField(tFieldID, info);
    }

    public enum IDCardType implements Serializable {
        IDNONE(0),//识别不出是身份证的正反
        IDFRONT(1),//识别出是身份证正
        IDBACK(2);//识别出是身份证反

        int code;

        IDCardType(int code) {
            this.code = code;
        }
    }
}
