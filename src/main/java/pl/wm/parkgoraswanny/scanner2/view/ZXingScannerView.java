package pl.wm.parkgoraswanny.scanner2.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scanner library's view that reads QR codes from the camera's preview frames with zxing.
 */
public class ZXingScannerView extends me.dm7.barcodescanner.zxing.ZXingScannerView {
    /**
     * Both constructors exist so the view can be created in code and inflated from layout XML.
     */
    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
