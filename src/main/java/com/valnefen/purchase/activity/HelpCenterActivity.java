/*
 * Shows a fixed, locally built list of help questions and answers in which at most one entry is
 * expanded at a time. onCreate inflates the layout and calls initViews, which wires the header
 * back button, fills mMessageDetails through initDatas and only then hands that list to the
 * adapter. Taps go to onItemClick, which flips the tapped entry's shown flag, clears the
 * previously tapped entry and asks the adapter to redraw. The list objects are the shared state
 * between the click handler and the adapter.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.SystemMessageDetailsAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.SystemMessageDetails;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心详情服务页面
 */
public class HelpCenterActivity extends BaseActivity implements XHeadViewClickListener, AdapterView.OnItemClickListener {

	private List<SystemMessageDetails> mMessageDetails;
	private XHeadView mHeadView;
	private ListView mContentList;
	private SystemMessageDetailsAdapter mAdapter;
	/**
	 * Index of the last tapped row; -1 means no row has been tapped yet, so there is nothing to
	 * collapse.
	 */
	private int mLastPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		initViews();
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		// Only the left header button is handled; any other click type is ignored.
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.help_center_head);
		mContentList = (ListView) findViewById(R.id.help_center_list);
		mHeadView.addXHeadViewClickListener(this);
		// Must run before the adapter is built, since the adapter receives mMessageDetails and
		// would otherwise get null.
		initDatas();
		mAdapter = new SystemMessageDetailsAdapter(this, mMessageDetails);
		mContentList.setAdapter(mAdapter);
		mContentList.setOnItemClickListener(this);
	}

	/**
	 * 构造本地帮助数据
	 */
	private void initDatas() {
		// The null check builds the entries once per activity instance, so a repeated call does
		// not add duplicates.
		if(mMessageDetails == null)
		{
			// Each entry gets the same icon plus a title and answer; insertion order is the
			// display order, fourteen entries in all.
			mMessageDetails = new ArrayList<SystemMessageDetails>();
			SystemMessageDetails smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("完成任务的佣金为什么都打折了？");
			smd.setContent("因为会员级别不一样，所获得的任务收益比例和购物收益比例也不一样。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("转发任务收益为什么是0？");
			smd.setContent("转发任务只有转发到微信和朋友圈，才会有收益，转发到其他地方是没有收益的，并且转发任务的统计时间是24小时内，所以检查下转发时是否符合规则。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("试客任务、审核任务好多天了一直在审核中？");
			smd.setContent("每天有将近上万的试客任务、审核任务等待审核，所以存钱罐的工作人员审核是需要一定时间的，但是，只要符合要求做任务，是肯定能够审核成功的。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("按照要求做的试客任务，却审核失败了？");
			smd.setContent("试客任务一般是要求用户第一次做，且上传正确的截图，才能成功。如果之前在别的平台做过，或者截图不符合标准，就会审核失败。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("购物收益有2000+C币，为什么还降会员等级？");
			smd.setContent("根据等级说明规则，最近的一个自然月，成功购物的次数或者佣金达到升级要求时，将在次月1号生效。而你的收益是累计的购物收益，上月的购物收益没有达到会员升级标准的要求，所以降级了。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("提现怎么总是失败？");
			smd.setContent("提现失败时，需要检查下自己绑定的支付宝账号和姓名是否正确，否则都不能提现成功。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("我提现几天了，为何还没到账？");
			smd.setContent("工作日提现时间为1-3天，节假日国家放假，不受理提现。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("复制标题，为什么会搜索不到我要的宝贝？");
			smd.setContent("如果复制搜索的宝贝搜索不到，证明这个宝贝是不参与返利的，请换相关关键词搜索，找到可以返利的同类产品。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("收徒获取的收益，为什么会有差异？");
			smd.setContent("抽奖、系统赠送等其他收益是不参与奖励的，只有徒弟或徒孙做了任务或购物获得收益后，你才可以获得相应比例的奖励。具体可查看我的徒 弟列表和我的徒孙列表(实时计算的)，累计收益和账单是每天统一计算一次，不满1C币的奖励将累计到下一次计算。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("我的点赞任务怎么作废了？");
			smd.setContent("根据点赞任务规则说明，和示例图片。那肯定是你上传的图片不符合任务规则。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("如何知道我购买的商品返利是多少呢？");
			smd.setContent("目前没有查询返利功能了，只要在存钱罐上搜索到的商品，都是有返利的。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("丢单了怎么办？");
			smd.setContent("提供购买商品订单号，商品标题，联系客服处理。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("绑定了手机能修改吗？");
			smd.setContent("不能修改，但可以联系客服处理。");
			mMessageDetails.add(smd);
			
			smd = new SystemMessageDetails();
			smd.setHelpCenterIconId(R.mipmap.help_center_icon);
			smd.setTitle("我的任务列表转发任务已有收益，为什么收益没有增加？");
			smd.setContent("转发任务的收入是实时统计且真实有效的，为避免重复账单，每天统一入账单一次，直到任务次数用完。");
			mMessageDetails.add(smd);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips only the tapped entry, so tapping an open row closes it and tapping a closed row
		// opens it.
		boolean isExpand = mMessageDetails.get(position).isShown();
		mMessageDetails.get(position).setShown(!isExpand);
		// Keeps a single open row: with row 0 open, tapping row 2 sets row 2 shown and row 0
		// hidden, then mLastPosition becomes 2; tapping row 2 again skips this branch and just
		// closes it.
		if(mLastPosition > -1 && mLastPosition != position)
		   mMessageDetails.get(mLastPosition).setShown(false);
		mLastPosition = position;
		// Model flags alone do not change the views; the adapter must be told to redraw.
		mAdapter.notifyDataSetChanged();
	}
}
