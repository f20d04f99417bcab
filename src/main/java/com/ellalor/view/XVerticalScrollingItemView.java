/*
 * Shows a vertical list of text rows inside a ScrollView and marks one row as selected by showing
 * that row's line view. It scrolls so the selected row sits near the middle of the visible area.
 * setScrollingItems rebuilds the rows from a string list and selects the first one. A tap on a row
 * goes to setPosition, which sums the row heights, picks a scroll target, posts the scroll and
 * reports a changed selection to the registered XScrollingItemChangeListener.
 */
package com.ellalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ellalor.R;
import com.ellalor.model.XSize;
import com.ellalor.xinterface.XScrollingItemChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义竖滑动单选条目组件.
 */
public class XVerticalScrollingItemView extends ScrollView 
{
	/*
	 * 选中条目.
	 */
	private int mCurSel = -1;//当前选择项.
	/*
	 * 临时参数.
	 */
	private Context mContext;//上下文.
	private LayoutInflater mInflater;//记录布局对象.
	private List<String> mItems = new ArrayList<String>();//记录综合信息.
	private LinearLayout mContentLayout;//记录条目容器.
	private XScrollingItemChangeListener mListener;//记录单击监控器.
	private int mCalScreenHeight;//计算当前选中项的高度.
	/**
	 * Top offset of the selected row inside the container, which is the summed height of the rows
	 * above it.
	 */
	private int mScroll_distance;//滑动距离.
	private int mContentHeight;//记录控件容器总高度.
	/*
	 * 获取自定义属性.
	 */
	private int mLineColor;//记录颜色.
	private int mTextColor;//记录颜色.
	
	public XVerticalScrollingItemView(Context context) 
	{
		super(context);
		mScroll_distance = 0;
		mContext = context;
		initViews();
	}
	
	public XVerticalScrollingItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroll_distance = 0;
		mContext = context;
		initViews();
		initAttributeSet(attrs);
	}

	public XVerticalScrollingItemView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mScroll_distance = 0;
		mContext = context;
		initViews();
		initAttributeSet(attrs);
	}
	
	/*
	 * 注册滑动项变化监控.
	 */
	public void addScrollingItemChangeListener
		(XScrollingItemChangeListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * 添加综合信息.
	 */
	public void setScrollingItems(List<String> items)
	{
		mItems.clear();
		mItems.addAll(items);
		// Old rows are removed first, so child index i always matches mItems index i, and that
		// index is what each row's listener carries.
		mContentLayout.removeAllViews();
		// Each row's root must be a RelativeLayout holding xvertical_text, xvertical_item and
		// xvertical_line, because setPosition casts every child to RelativeLayout.
		for ( int i = 0; i < mItems.size(); i++ )
		{
			//加载综合控件.
			View v = mInflater.inflate(R.layout.com_ellalor_xverticalscrolling_item, null);
			//获取文字.
			TextView t = (TextView)v.findViewById(R.id.xvertical_text);
			//给文字赋值.
			t.setText(mItems.get(i));
			//获取父容器.
			LinearLayout linear = (LinearLayout)v.findViewById(R.id.xvertical_item);
			//单击事件.
			linear.setOnClickListener(
					new IVerticalScrollingItemClickListener(i));
			//添加到容器.
			mContentLayout.addView(v);
		}
		//设置当前选中项.
		setPosition(0);
	}
	
	/**
	 *  条目单击监控器.
	 */
	private class IVerticalScrollingItemClickListener implements OnClickListener
	{
		private int mPosition = -1;//记录条目位置.
		
		public IVerticalScrollingItemClickListener(int position)
		{
			mPosition = position;
		}
		
		@Override
		public void onClick(View v) 
		{
			//获取控件父容器子控件个数.
			int childCount = mContentLayout.getChildCount();
			mCalScreenHeight = 0;
			mContentHeight = 0;
			// Only an index that still names an existing row is passed on.
			if ( mPosition >= 0 && mPosition <= childCount - 1 )
			{
				//计算当前的位置和item的位置得出需要滚动的距离.
				setPosition(mPosition);
			}
		}
	}

	/*
	 * 初始化视图数据.
	 */
	private void initViews()
	{
		//初始化布局实例.
		mInflater = LayoutInflater.from(mContext);
		//获取父容器.
		mContentLayout = new LinearLayout(mContext);
		//初始化布局参数.
		mContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		//设置布局方向.
		mContentLayout.setOrientation(LinearLayout.VERTICAL);

		//隐藏横向滚动条.
		setHorizontalScrollBarEnabled(false);
		//添加父视图到自定义控件.
		addView(mContentLayout);
	}
	
	/*
	 * 初始化自定义视图属性数据.
	 */
	private void initAttributeSet(AttributeSet attrs)
	{
		//获取自定义属性.
		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.ellalor);
		if ( array != null )
		{
			mLineColor = array.getColor(R.styleable.ellalor_xver_lineColor, 0);
			mTextColor = array.getColor(R.styleable.ellalor_xver_textColor, 0);
			
			//回收属性.
			array.recycle();
		}
	}
	
	/**
	 * 设置当前选中项和选中项的现在位置.
	 * @param pos 选中项下标.
	 */
	private void setPosition(int pos)
	{
 		final int height;
		//容错处理.
		if ( mItems == null )
			return;
		if ( mItems.size() == 0 )
			return;
		if ( pos < 0 || pos > mItems.size() )
			return;
		//处理当被点击的item的下标.
		int childCount = mContentLayout.getChildCount();
		mCalScreenHeight = 0;
		mContentHeight = 0;
		// While walking the rows in order, the running total reached at the selected row becomes
		// its offset, and the final sum becomes the content height. getHeight values are 0 until
		// the rows have been laid out.
		for ( int i = 0; i < childCount; i++ )
		{
			//获取当前条目相对布局.
			RelativeLayout t = 
				(RelativeLayout)mContentLayout.getChildAt(i); 
			//获取顶部线条.
			View v = t.findViewById(R.id.xvertical_line);
			//是否为选中条目.
			if ( pos == i )
			{
				//记录滑动距离.
				mScroll_distance = mContentHeight;
				//计算当前选中项的高度.
				mCalScreenHeight = t.getHeight();
				//设置选中状态.
				v.setVisibility(View.VISIBLE);
			}
			else
				//设置未选中状态.
				v.setVisibility(View.INVISIBLE);
			//计算容器总高度.
			mContentHeight += t.getHeight();
		}

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		//当前屏幕可视高度.
		int screenHeight = wm.getDefaultDisplay().getHeight();
		//固定扣除高度和通知栏高度.
		int reservedHeight = (int) XSize.dp2px(mContext, 59.5F) + XSize.getNotifyBarHeight(mContext);
		//计算出可以显示的高度.
		height = screenHeight - reservedHeight;
		// Let gap = (visible - row height) / 2. If the row lies more than gap from the top and
		// more than gap of content remains below it, the view centres it; if it lies within gap of
		// the top, it scrolls to 0; otherwise it scrolls to the content height. Example: visible
		// 1000, twenty rows of 100 give gap 450; row 10 has offset 1000 and 900 below, so the
		// target is 550, while row 2 (offset 200) scrolls to 0.
		if ( (height - mCalScreenHeight) / 2 < mScroll_distance 
				&& mContentHeight - mScroll_distance - mCalScreenHeight
				> (height - mCalScreenHeight) / 2 )
		{
			//滚动任务.
			post(new Runnable() 
			{
				@Override
				public void run() 
				{
					smoothScrollTo(0, mScroll_distance - 
							(height - mCalScreenHeight) / 2);
				}
			});
		}
		else if ( (height - mCalScreenHeight) / 2 >= mScroll_distance )
		{
			//滚动任务.
			post(new Runnable() 
			{
				@Override
				public void run() 
				{
					smoothScrollTo(0, 0);
				}
			});
		}
		else
		{
			//滚动任务.
			post(new Runnable() 
			{
				@Override
				public void run() 
				{
					smoothScrollTo(0, mContentHeight);
				}
			});
		}
		//重绘.
		this.computeScroll();
		
		//不同则更改当前选择项.
		if ( mCurSel != pos )
		{
			//设置当前选择项.
			mCurSel = pos;
			//滑动之后处理.
			if ( mListener != null )
				mListener.onScrollingItemChanged(pos);
		}
	}
}
