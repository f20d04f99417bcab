/*
 * Shows a dialog with two choices, taking a photo or picking from the local album. Each choice
 * calls a Photo helper with the host activity and the code 0 or 1, then closes the dialog.
 */
package com.valnefen.purchase.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.Photo;

public class TakePhotoDialog extends AlertDialog implements IConstants {
    /**
     * Kept as an Activity because it is passed straight to the Photo helpers.
     */
    private Activity mContext;

    public TakePhotoDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two option layouts exist only after this inflation, so the listeners are attached
        // here in onCreate rather than in the constructor.
        setContentView(R.layout.dialog_photo);

        LinearLayout layout_takephoto = (LinearLayout) findViewById(R.id.layout_takephoto);
        LinearLayout layout_nativeimage = (LinearLayout) findViewById(R.id.layout_nativeimage);

        layout_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 拍照
                Photo.startCamer(mContext, 0);
                // Closes the dialog after the camera call so it does not stay over the next
                // screen.
                dismiss();
            }
        });
        layout_nativeimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 本地相册
                Photo.systemPhotoAlbum(mContext, 1);
                dismiss();
            }
        });
    }
}
