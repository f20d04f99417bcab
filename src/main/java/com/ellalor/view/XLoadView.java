/*
 * Stacks up to three full-size state pages (loading, error and empty), each inflated from a layout
 * resource named in XML attributes, inside a RelativeLayout, and shows at most one at a time.
 * Pages are built in the constructors that take an AttributeSet, and the status attribute is
 * applied once they exist. After that, setLoadStatus switches between them. Clicks on the error
 * page or the empty page both reach the single registered XLoadClickListener through
 * onErrorPageClick, with this view as the argument.
 */
package com.ellalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ellalor.R;
import com.ellalor.define.XDefine;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义异步页面加载状态组件.
 */
public class XLoadView extends RelativeLayout implements 
		View.OnClickListener, XDefine
{
    //记录加载中组件.
    private View mLoadingLayout;  
    //记录空数据组件.
    private View mEmptyLayout;  
    //记录异常组件.
    private View mErrorLayout; 
    /*
     * 自定义常量参数定义.
     */
    //正常.
    public static final int XLOAD_LOADNORMAL = 0; 
    //加载.
    public static final int XLOAD_LOADING = 1;
    //空数据.
    public static final int XLOAD_LOADEMPTY = 2; 
    //加载失败.
	public static final int XLOAD_LOADERROR = 3; 

    //记录空页面点击事件控件.
	private List<Integer> mEmptyClickIds = new ArrayList<Integer>();  
	//记录错误页面点击事件控件.
	private List<Integer> mErrorClickIds = new ArrayList<Integer>();
	//记录加载失败单击监控器.
	private XLoadClickListener mListener = null; 
	//记录上下文.
	private Context mContext;
	
	/**
	 * No attributes are read here, so no pages are created and setLoadStatus has nothing to
	 * toggle.
	 */
	public XLoadView(Context context) 
	{
		super(context);
		mContext = context;
	}
	
	public XLoadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initSelfAttributeSet(attrs);
	}

	public XLoadView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		initSelfAttributeSet(attrs);
	}
	
	@Override
	public void onClick(View v) 
	{
		// With no listener registered the click is ignored; the empty page's handler makes the
		// same call.
		if ( mListener != null )
			mListener.onErrorPageClick(this);
	}
	
	/*
	 * 初始化自定义组件属性数据.
	 */
	private void initSelfAttributeSet(AttributeSet attrs) 
	{
		TypedArray selfAttris = mContext.obtainStyledAttributes(
			attrs, R.styleable.ellalor);
		if ( selfAttris != null )
		{
			/*
			 * 自定义属性参数获取.
			 */
			int loadIngId = -1;
			int loadEmpty = -1;
			int loadError = -1;
			int loadStatus = -1;  
			// getResourceId yields 0 when an attribute is absent, and a 0 id skips that page, so
			// each page is optional.
			loadIngId = selfAttris.getResourceId(R.styleable.ellalor_xload_loadIng, 0);
			loadEmpty = selfAttris.getResourceId(R.styleable.ellalor_xload_loadEmpty, 0);
			loadError = selfAttris.getResourceId(R.styleable.ellalor_xload_loadError, 0);
			// Defaults to XLOAD_LOADNORMAL, which hides every page.
			loadStatus = selfAttris.getInteger(R.styleable.ellalor_xload_loadStatus, XLOAD_LOADNORMAL);
			/*
			 * 这里是自定义属性参数设置.
			 */
			if (loadIngId != 0)
			{
				//获取布局.
				mLoadingLayout = LayoutInflater.from(mContext).inflate(loadIngId, null);
				// The page was inflated without a parent, so it has layout params only after
				// addView gives it the container's defaults; the params must be read after this
				// line, not before.
				addView(mLoadingLayout);
				ViewGroup.LayoutParams param = mLoadingLayout.getLayoutParams();
				param.width = LayoutParams.FILL_PARENT;
				param.height = LayoutParams.FILL_PARENT;
				mLoadingLayout.setLayoutParams(param);
			}
			if (loadError != 0)
			{
				mErrorLayout = LayoutInflater.from(mContext).inflate(loadError, null);
				// Pages are added in the order loading, error, empty, so a later one draws above
				// earlier ones; setLoadStatus keeps only one visible.
				addView(mErrorLayout);
				ViewGroup.LayoutParams param = mErrorLayout.getLayoutParams();
				param.width = LayoutParams.FILL_PARENT;
				param.height = LayoutParams.FILL_PARENT;
				mErrorLayout.setLayoutParams(param);
	
				// 加入错误重新点击事件.
				mErrorLayout.setOnClickListener(this);
			}
			if (loadEmpty != 0)
			{
				mEmptyLayout = LayoutInflater.from(mContext).inflate(loadEmpty, null);
				//空白布局初始化.
				mEmptyLayout.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if ( mListener != null )
							mListener.onErrorPageClick(XLoadView.this);
					}
				});
				addView(mEmptyLayout);
				ViewGroup.LayoutParams param = mEmptyLayout.getLayoutParams();
				param.width = LayoutParams.FILL_PARENT;
				param.height = LayoutParams.FILL_PARENT;
				mEmptyLayout.setLayoutParams(param);
			}
			//设置请求提示状态.
			setLoadStatus(loadStatus);
			//回收属性.
			selfAttris.recycle();
		}
	}
	
	/**
	 * Each branch sets all existing pages: LOADING, EMPTY or ERROR makes exactly that page
	 * visible, while NORMAL hides all of them. Any other value, such as 7, falls to the default
	 * and also hides all. Pages that were never created are skipped.
	 */
	public void setLoadStatus(int loadStatus) 
	{
		switch (loadStatus) 
		{
		case XLOAD_LOADNORMAL:// 正常加载.
		{
			if (mLoadingLayout != null)
				mLoadingLayout.setVisibility(View.GONE);
			if (mEmptyLayout != null)
				mEmptyLayout.setVisibility(View.GONE);
			if (mErrorLayout != null)
				mErrorLayout.setVisibility(View.GONE);
			break;
		}
		case XLOAD_LOADING:// 开始加载.
		{
			if (mLoadingLayout != null)
				mLoadingLayout.setVisibility(View.VISIBLE);
			if (mEmptyLayout != null)
				mEmptyLayout.setVisibility(View.GONE);
			if (mErrorLayout != null)
				mErrorLayout.setVisibility(View.GONE);
			break;
		}
		case XLOAD_LOADEMPTY:// 页面空白加载.
		{
			if (mLoadingLayout != null)
				mLoadingLayout.setVisibility(View.GONE);
			if (mEmptyLayout != null)
				mEmptyLayout.setVisibility(View.VISIBLE);
			if (mErrorLayout != null)
				mErrorLayout.setVisibility(View.GONE);
			break;
		}
		case XLOAD_LOADERROR:// 加载失败.
		{
			if (mLoadingLayout != null)
				mLoadingLayout.setVisibility(View.GONE);
			if (mEmptyLayout != null)
				mEmptyLayout.setVisibility(View.GONE);
			if (mErrorLayout != null)
				mErrorLayout.setVisibility(View.VISIBLE);
			break;
		}
		default:// 默认状态.
		{
			if (mLoadingLayout != null)
				mLoadingLayout.setVisibility(View.GONE);
			if (mEmptyLayout != null)
				mEmptyLayout.setVisibility(View.GONE);
			if (mErrorLayout != null)
				mErrorLayout.setVisibility(View.GONE);
			break;
		}
		}
	}

	public void addXLoadPageClickListener(XLoadClickListener listener) 
	{
		// Replaces any earlier listener; passing null stops click callbacks.
		mListener = listener;
	}
}
