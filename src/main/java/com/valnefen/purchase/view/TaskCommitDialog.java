/*
 * Wraps a styled Dialog holding a text input, a close icon and a commit button. The constructor
 * runs init, which builds and shows the dialog, binds the children and puts the message into the
 * input as a hint. It also attaches the caller's commit listener, narrows the window to the
 * display width minus 12 dp and caches the input-method manager. The close icon calls dismiss,
 * which also hides the soft keyboard. Commit handling belongs entirely to the listener, which can
 * read the typed text through getText.
 */
package com.valnefen.purchase.view;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.util.DensityUtil;

public class TaskCommitDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private ImageView mTitleClose;
    private EditText mContentText;
    private TextView mCommitButton;
    private String mContentMessge;
    private View.OnClickListener mCommitListener;

    private InputMethodManager mInputManager;

    public TaskCommitDialog(Context context, String msg, View.OnClickListener listener) {
        mContext = context;
        mContentMessge = msg;
        mCommitListener = listener;
        init();
    }

    private void init() {
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.rebateDialog);
        }
        // Because init shows the dialog, constructing a TaskCommitDialog makes it visible at once.
        // show is only needed to bring it back after a dismiss.
        mDialog.show();
        mDialog.setContentView(R.layout.view_task_commit_dialog);
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.view_task_commit_dialog);
        mTitleClose = (ImageView) window.findViewById(R.id.task_commit_title_close);
        mContentText = (EditText) window.findViewById(R.id.task_commit_content);
        mCommitButton = (TextView) window.findViewById(R.id.task_commit_confirm);
        mTitleClose.setOnClickListener(this);
        setContentMessage(mContentMessge);
        if (mCommitListener != null) {
            mCommitButton.setOnClickListener(mCommitListener);
        }
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is the display width less 12 dp, converted to pixels by DensityUtil.
        params.width = manager.getDefaultDisplay().getWidth() - DensityUtil.dip2px(mContext, 12.0F);
        mDialog.getWindow().setAttributes(params);
        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public String getText() {
        return (mContentText != null) ? mContentText.getText().toString() : "";
    }

    public void show() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The keyboard is hidden through the input's window token whether or not the dialog was
        // showing.
        mInputManager.hideSoftInputFromWindow(mContentText.getApplicationWindowToken(), 0);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * The message becomes the input's hint, not its text, so getText returns only what the user
     * typed. A null message shows an empty hint.
     */
    public void setContentMessage(String message) {
        if (message == null) {
            message = "";
        }
        if (mContentText != null) {
            mContentText.setHint(message);
        }
    }

    /**
     * A null listener, or a call made before the button is bound, leaves the current commit
     * listener in place.
     */
    public void setOnCommitButtonListener(View.OnClickListener listener) {
        if (listener != null && mCommitButton != null) {
            mCommitListener = listener;
            mCommitButton.setOnClickListener(mCommitListener);
        }
    }

    public IBinder getContentToken() {
        return mContentText.getWindowToken();
    }

}
