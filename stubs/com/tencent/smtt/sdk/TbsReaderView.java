// Stand-in for the Tencent TBS document reader view (X5 reader engine and its downloaded plugin,
// which cannot run here; the served tbssdk jar is not used): an empty FrameLayout. preOpen answers
// that no reader plugin is available for the file type, so callers do not open the file, and
// openFile shows nothing.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    public boolean preOpen(String fileExtension, boolean downloadPluginIfMissing) {
        return false;
    }

    public void openFile(Bundle bundle) {
    }

    public void onStop() {
    }
}
