/*
 * Wraps an EditText in a layout that adds an optional left icon and a clear icon. The constructors
 * inflate the layout, and the ones given XML attributes then apply input type, background, hint,
 * length limit and left icon from them. Each text change shows or hides the clear icon, and then
 * notifies one registered ITextChangedListener. Tapping the clear icon empties the field, which
 * runs the same change path again.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.interfaces.ITextChangedListener;

/**
 * 类描述：自定义控件事件框
 */
public class InputView extends RelativeLayout implements TextWatcher,View.OnClickListener{

    private final int COMMON_HEIGHT = 45;//输入框默认高度
    private final int INPUT_TYPE_TEXT = 1;//输入框类型：文本
    private final int INPUT_TYPE_TEXT_PASSWORD = 2;//输入框类型：密码
    private final int INPUT_TYPE_NUMBER = 3;//输入框类型：数字
    /**
     * The EditText from the inflated layout; every text read and write in this class goes through
     * it.
     */
    private EditText mInput;
    private Context mContext;
    private ImageView mClear;
    private ImageView mLeftImage;
    private ITextChangedListener mListener;

    /**
     * Used from code, so no XML attributes are applied; input type, hint and the rest stay as the
     * layout defines them.
     */
    public InputView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        // Must run after initViews, because it configures the child views that initViews looks up.
        initAttrs(attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
        initAttrs(attrs);
    }

    /**
     * Function:初始化控件
     */
    private void initViews(){
        // Inflates into this view itself, so the child lookups below search the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.view_input, this);
        mClear = (ImageView) findViewById(R.id.input_view_clear);
        mInput = (EditText) findViewById(R.id.input_view_edit);
        mLeftImage = (ImageView)findViewById(R.id.input_view_left_image);
        // Registers this view as the watcher, so every edit, including setText calls, reaches
        // onTextChanged.
        mInput.addTextChangedListener(this);
    }

    /**
     * Function:初始化控件参数
     */
    private void initAttrs(AttributeSet attrs){
        // Attributes are read by their index in R.styleable.input, so the indices 0 to 6 must
        // match the order of the attributes declared there.
        TypedArray t = mContext.obtainStyledAttributes(attrs,R.styleable.input);
        int inputType = t.getInt(0,INPUT_TYPE_TEXT);
        int background = t.getResourceId(1, 0);
        String hint = t.getString(2);
        int leftImage = t.getResourceId(3,0);
        float leftImageSize = t.getDimension(4,0);
        float leftImageLeftMargin = t.getDimension(5,0);
        int maxCount = t.getInt(6,0);
        // Every value is already copied into a local, so the array can be recycled before the
        // values are applied.
        t.recycle();
        if(maxCount>0){
            // setFilters replaces any filters set in the layout; for example maxCount 11 limits
            // input to 11 characters, while 0 or a missing attribute leaves the field without this
            // limit.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxCount)};
            mInput.setFilters(filters);
        }
        if( background > 0){
            this.setBackgroundResource(background);
        }
        switch (inputType){
            case INPUT_TYPE_TEXT:
                mInput.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case INPUT_TYPE_TEXT_PASSWORD:
                mInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case INPUT_TYPE_NUMBER:
                mInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            // An unknown inputType value keeps whatever input type the layout gave the EditText.
            default:break;
        }
        if(hint!=null&&hint.length()>0){
            mInput.setHint(hint);
        }
        if(leftImage>0){
            mLeftImage.setVisibility(View.VISIBLE);
            mLeftImage.setImageResource(leftImage);
            // The size comes from getDimension in pixels and is cut to an int; a left margin is
            // applied only when a size is also given.
            if(leftImageSize>0){
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)leftImageSize,(int)leftImageSize);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                if(leftImageLeftMargin>0){
                    lp.leftMargin = (int)leftImageLeftMargin;
                }
                mLeftImage.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the EditText directly rather than the callback arguments; the clear icon's click
        // listener is attached only while the icon is visible.
        if(mInput.getText().length()>0){
            mClear.setVisibility(VISIBLE);
            mClear.setOnClickListener(this);
        }else{
            mClear.setVisibility(INVISIBLE);
            mClear.setOnClickListener(null);
        }
        if(mListener!=null){
            // The listener receives this InputView rather than the text, so it must call getText
            // to read the value.
            mListener.onTextChanged(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.input_view_clear:
                // Setting empty text triggers onTextChanged, which hides the clear icon and
                // notifies the listener.
                mInput.setText("");
                break;
            default:break;
        }
    }

    public String getText(){
        return mInput.getText().toString();
    }

    public void setText(String text){
        // A null text is ignored, so the current content stays unchanged.
        if(mInput != null && text != null) {
            mInput.setText(text);
        }
    }

    public void addTextChangedListener(ITextChangedListener listener){
        // Holds a single listener: a new call replaces the previous one, and null stops the
        // notifications.
        mListener = listener;
    }

}
