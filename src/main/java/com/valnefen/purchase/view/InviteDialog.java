/*
 * Shows an invite-code dialog as soon as it is constructed, and binds the user to an inviter
 * through a network request. The OK button's text color follows the input length: it turns active
 * once the code has at least four characters. The same length check gates the click. On OK, a code
 * equal to the user's own uid is refused locally. Any other code of enough length goes to
 * HttpUtils.bindMaster, and a successful response dismisses the dialog with the server's
 * description as a toast. Dismissal clears the input, resets the button color and then notifies
 * one optional InviteDismissListener, so a later show() starts from an empty field.
 */
package com.valnefen.purchase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.InviteDismissListener;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;

/**
 * 类描述：邀请码弹窗,输入邀请码后让用户绑定邀请人
 */
public class InviteDialog implements View.OnClickListener, TextWatcher, DialogInterface.OnDismissListener {
    private AlertDialog mDialog;
    private ImageView mDialogClose;
    private TextView mBtnOK;
    private TextView mBtnCancel;
    private EditText mInviteNumber;
    private RebatePreferencesUtils mPf;
    private Context mContext;
    /**
     * Used both for the button color in afterTextChanged and for the check in onClick, so the two
     * always agree.
     */
    private final int MIN_INVITE_NUMBER_LENGTH = 4;//邀请码最小长度为4
    private InviteDismissListener mListener;

    public InviteDialog(Context context) {
        mContext = context;
        mPf = new RebatePreferencesUtils(context);
        // The dialog is built and shown here, so creating an InviteDialog displays it at once.
        initDialog(false);
        mPf.setFindMyMaster(0);
    }

    /**
     * With closeByBackKey false, the dialog is built as not cancelable, so it closes only through
     * the close, cancel or OK paths.
     */
    private void initDialog(boolean closeByBackKey) {
        if (mDialog == null) {
            AlertDialog.Builder b = new AlertDialog.Builder(mContext);
            b.setCancelable(closeByBackKey);
            mDialog = b.create();
        }
        final Window window = mDialog.getWindow();
        // The dialog is shown before the content view is set, because AlertDialog builds its own
        // content when first shown, and setting the layout afterwards replaces that content.
        mDialog.show();
        window.setContentView(R.layout.dialog_invite);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // Width is 94% of the screen width and height is 92% of that width; on a 1080 pixel wide
        // screen this gives 1015 by 933 pixels.
        params.width = (int) (manager.getDefaultDisplay().getWidth() * 0.94f);
        params.height = (int) (params.width * 0.92);
        mDialog.getWindow().setAttributes(params);
        // Clearing these flags lets the window take focus and input-method input, so the EditText
        // can receive keyboard input.
        mDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mDialogClose = (ImageView) mDialog.getWindow().findViewById(R.id.dialog_invite_close);
        mBtnOK = (TextView) mDialog.getWindow().findViewById(R.id.dialog_invite_ok);
        mBtnCancel = (TextView) mDialog.getWindow().findViewById(R.id.dialog_invite_cancel);
        mInviteNumber = (EditText) mDialog.getWindow().findViewById(R.id.dialog_invite_invitenumber);
        mDialogClose.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mInviteNumber.addTextChangedListener(this);
        // This listener also fires on the dismiss calls in onClick and in the request callback, so
        // every close path runs the reset in onDismiss.
        mDialog.setOnDismissListener(this);
    }


    /**
     * Re-shows the same dialog instance, which onDismiss has already reset to an empty field.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon and the cancel button share this branch and only dismiss, with no
            // request.
            case R.id.dialog_invite_close://关闭
            case R.id.dialog_invite_cancel://取消
                mDialog.dismiss();
                break;
            case R.id.dialog_invite_ok://确定
                // The OK button stays clickable even when it shows the inactive color; codes
                // shorter than four characters are ignored here without any message.
                String inviteNumber = mInviteNumber.getText().toString();
                //邀请码大于等于四位数才能绑定
                if (inviteNumber.length() >= MIN_INVITE_NUMBER_LENGTH) {
                    //邀请码不能是自己的ID
                    if(!mPf.getUid().equals(inviteNumber)) {
                        // Sends the code with the stored access token; the callback runs later,
                        // while the dialog stays open.
                        HttpUtils.bindMaster(mPf.getAccessToken(), inviteNumber, new RebateHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                // Both response states show the server's description for 1000 ms
                                // and then dismiss the dialog.
                                ResponseObject obj = GSONHelper.json2ResponseObject(content);
                                if(obj.getState()==1){
                                    ToastUtils.show(mContext, obj.getDescription(), 1000);
                                }else{
                                    ToastUtils.show(mContext,obj.getDescription(),1000);
                                }
                                mDialog.dismiss();

                            }
                            @Override
                            public void onFailure(Throwable error) {
                                // On a failed request, the dialog stays open with the entered
                                // code, and nothing is done beyond the handler's base behaviour.
                                super.onFailure(error);
                            }
                        });
                    }else{
                        // The user's own uid is refused locally, without a request, and the dialog
                        // closes.
                        ToastUtils.show(mContext,"绑定失败！",1000);
                        mDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // For example, "123" keeps the inactive help text color, and "1234" switches the button to
        // the title color.
        String inviteNumber = mInviteNumber.getText().toString();
        //邀请码大于等于四位数才能绑定
        if (inviteNumber.length() >= MIN_INVITE_NUMBER_LENGTH) {
            mBtnOK.setTextColor(mContext.getResources().getColor(R.color.common_list_title));
        } else {
            mBtnOK.setTextColor(mContext.getResources().getColor(R.color.common_help_text));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the text also fires afterTextChanged, which resets the color; the explicit
        // color set below gives the same result.
        mInviteNumber.setText("");
        mBtnOK.setTextColor(mContext.getResources().getColor(R.color.common_help_text));
        if (mListener!=null){
            // Runs after the reset, so the listener sees the dialog already cleared.
            mListener.onDismiss();
        }
    }
    /**
     * Holds a single listener: a new call replaces the previous one.
     */
    public void addInviteDismissListener(InviteDismissListener listener){
        mListener = listener;
    }
}
