/*
 * Builds and shows a tip dialog as soon as it is constructed, and fills a custom layout from an
 * XTipDialogData. The constructor takes the back-key setting from the data. initDialog creates the
 * AlertDialog, installs the layout at 65% of the screen width and finds its views.
 * setXTipDialogData then hides the title and each button whose text is null or empty. Each call to
 * show replaces the stored data, so onClick reports to the listener of the most recent data,
 * passing true for the OK button and false for any other view.
 */
package com.ellalor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ellalor.R;

public class XTipDialog implements View.OnClickListener {
  private Context mContext;
  private XTipDialogData mTipData;  
  private AlertDialog mDialog;
  
  private View mLine;
  private TextView mTitle;
  private TextView mText;
  private TextView mCancelButton;
  private TextView mOkButton;
  /**
   * Stays -1 until setTag is called; the dialog itself never reads it.
   */
  private int mTag = -1;
  
  public XTipDialog(Context context, XTipDialogData tipData) {
    this.mContext = context;
    this.mTipData = tipData;
    // With null data the dialog defaults to not closing on the back key.
    boolean closeByBack = false;
    if (tipData != null) {
      closeByBack = tipData.closeByBackKey;
    }
    initDialog(closeByBack);
  }

  public void setTag(int tag) {
    this.mTag = tag; 
  }
  
  public int getTag() {
    return this.mTag;
  }

  private void initDialog(boolean closeByBack) {
    // Always null here, since initDialog runs only from the constructor.
    if (mDialog == null) {
      AlertDialog.Builder builder =  new AlertDialog.Builder(mContext, R.style.XTipDialog);
      builder.setCancelable(closeByBack);  // 设置是否可以通过“返回键”关闭
      mDialog = builder.create();
    }   
    
    Window window = mDialog.getWindow();
    // Shown before setContentView so that the custom layout replaces the content AlertDialog
    // installs when it is first shown.
    mDialog.show();
    window.setContentView(R.layout.com_ellalor_xtipdialog);
    //让dialog宽度占屏幕的65%
    WindowManager.LayoutParams attrbute = mDialog.getWindow().getAttributes();
    WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    Display defaultDisplay = windowManager.getDefaultDisplay();
    // For example, a display 1080 pixels wide gives a dialog width of 702 pixels.
    int width = (int) (defaultDisplay.getWidth() * 0.65f);
    attrbute.width = width;
    mDialog.getWindow().setAttributes(attrbute);
    
    mTitle = (TextView) window.findViewById(R.id.xtipdialog_title);
    mText = (TextView) window.findViewById(R.id.xtipdialog_content);
    mCancelButton = (TextView) window.findViewById(R.id.xtipdialog_cancel);
    mOkButton = (TextView) window.findViewById(R.id.xtipdialog_ok);
    mLine = window.findViewById(R.id.xtipdialog_line);
    mDialog.show();
    
    setXTipDialogData(mTipData);
  }
  
  private void setXTipDialogData(XTipDialogData data) {
    this.mTipData = data;
    if (data == null) {
      // Null data dismisses the dialog, and the views keep their previous texts.
      mDialog.dismiss();
    } else {
      // 设置Title的显示和隐藏
      if (data.title == null || data.title.length() <= 0) {
        mTitle.setVisibility(View.GONE);
      } else {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(data.title);
      }
      mText.setText(data.text);
      
      //中间的String为空的时候不显示
      if (data.cancel == null || data.cancel.length() == 0) {
        mCancelButton.setVisibility(View.GONE);
      } else {
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setText(data.cancel);
      }

      //中间的String为空的时候不显示
      if (data.ok == null || data.ok.length() == 0) {
        mOkButton.setVisibility(View.GONE);
      } else {
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(data.ok);
      }
      
      // The divider only shows when both buttons are present. It is set back to visible
      // here when a later show call has both buttons.
      if (data.ok == null || data.ok.length() == 0 
        || data.cancel == null || data.cancel.length() == 0) {
        mLine.setVisibility(View.GONE);
      } else {
        mLine.setVisibility(View.VISIBLE);
      }
      
      // Without a listener no click handler is attached here, and handlers set by an earlier call
      // stay in place.
      if (data.listener != null) {
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
      }
    }
  }
  
  @Override
  public void onClick(View v) {
    if (mTipData != null && mTipData.listener != null) {
      final int viewId = v.getId();
      if (viewId == R.id.xtipdialog_ok) {
        mTipData.listener.onXDialogClick(true);
      } else {
        // The cancel button and any other view reach this branch and report false.
        mTipData.listener.onXDialogClick(false);
      }
    }
  } 
    
  public void show(XTipDialogData showData) {
    setXTipDialogData(showData);
    mDialog.show();
  }
  
  public void dismiss() {
    mDialog.dismiss();
  }
}
