// Stand-in for the bga-qrcode zxing camera view (camera device, not served): the QRCodeView
// stand-in inflated from XML; it decodes no camera frames (QRCodeDecoder decodes bitmaps).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
