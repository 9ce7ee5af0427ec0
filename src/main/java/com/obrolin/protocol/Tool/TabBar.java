package com.obrolin.protocol.Tool;

import android.view.View;
import android.widget.Toast;

import com.obrolin.activity.HomeActivity;
import com.obrolin.base.AppManager;
import com.obrolin.base.BaseActivity;
import com.obrolin.protocol.Control.ProtocolControl;
import com.obrolin.util.Trace;

// <protocol path="/Tool/TabBar" intent="/">
//	<param name="itemindex" />
//	<param name="isselected" />
//	<param name="status">false/true</param>
//	<param name="number" />
// </protocol>
public class TabBar extends ProtocolControl {

	private static final String TAG = "TabBar";
	private HomeActivity mActivity;
	
	private int tvIndex;
	private String tvState = "";
	private String isselected = "";
	private String number = "0";
     
	public TabBar(BaseActivity activity, String protocolStr) {
		super(activity, protocolStr);
	}
	
	public void setnumber(String number){
	Toast.makeText(mActivity, number+"", Toast.LENGTH_SHORT).show();
		this.number=number;
	}

	@Override
	public void Run() {
		mActivity = (HomeActivity) AppManager.getAppManager()
				.getDesignationActivity(HomeActivity.class);

		super.Run();
		setredpoint(tvIndex, tvState);
		isSelected();
	}

	public void setitemindex(String index) {
		
		Trace.getTracer().d(TAG, "1 " + index);		
		tvIndex = Integer.parseInt(index);
	}

	public void setstatus(String state) {		
		Trace.getTracer().d(TAG, "2 " + state);
		tvState = state;	
	}

	public void setisselected(String state) {
		isselected = state;
	}

    public void isSelected() {
         if(isselected.equals("true")){
        	 switch (tvIndex) {
			case 0:
				if(mActivity.selectIndex!=1&&mActivity.selectIndex!=-1){
           		 mActivity.setHideFragment(mActivity.selectIndex);
            	 mActivity.setHideButton(mActivity.selectIndex,mActivity.selectTv);}
           		 mActivity.setFragment(1,mActivity.tabBarTextViewOne);
           		 mActivity.tabBarTextViewOne.setTvRedPointNum(Integer.parseInt(number));
				break;
			case 1:
				if(mActivity.selectIndex!=2&&mActivity.selectIndex!=-1){
           		 mActivity.setHideFragment(mActivity.selectIndex);
           		 mActivity.setHideButton(mActivity.selectIndex,mActivity.selectTv);}
           		 mActivity.setFragment(2,mActivity.tabBarTextViewTwo);
           		 mActivity.tabBarTextViewTwo.setTvRedPointNum(Integer.parseInt(number));
				break;
			case 2:
				if(mActivity.selectIndex!=3&&mActivity.selectIndex!=-1){
           		 mActivity.setHideFragment(mActivity.selectIndex);
           		 mActivity.setHideButton(mActivity.selectIndex,mActivity.selectTv);}
           		 mActivity.setFragment(3,mActivity.tabBarTextViewThree);
           		 mActivity.tabBarTextViewThree.setTvRedPointNum(Integer.parseInt(number));
				break;
			case 3:
				if(mActivity.selectIndex!=4&&mActivity.selectIndex!=-1){
           		 mActivity.setHideFragment(mActivity.selectIndex);
           		 mActivity.setHideButton(mActivity.selectIndex,mActivity.selectTv);}
           		 mActivity.setFragment(4,mActivity.tabBarTextViewFour);
           		 mActivity.tabBarTextViewFour.setTvRedPointNum(Integer.parseInt(number));
				break;
			case 4:
				if(mActivity.selectIndex!=5&&mActivity.selectIndex!=-1){
           		 mActivity.setHideFragment(mActivity.selectIndex);
           		 mActivity.setHideButton(mActivity.selectIndex,mActivity.selectTv);}
           		 mActivity.setFragment(5,mActivity.tabBarTextViewFive);
           		 mActivity.tabBarTextViewFive.setTvRedPointNum(Integer.parseInt(number));
				break;
			default:
				break;
			}
         }else if(isselected.equals("false")){
        
         }
	}
     
	public void setredpoint(int index,String tvState) {
		switch (index) {
		case 0:
			mActivity.tabBarTextViewOne.setTvRedPointNum(0);
			if(tvState.equals("true")){		
				mActivity.tabBarTextViewOne.tvRedPoint.setVisibility(View.VISIBLE);
			}else{
				mActivity.tabBarTextViewOne.tvRedPoint.setVisibility(View.GONE);
			}
			break;
		case 1:
			mActivity.tabBarTextViewTwo.setTvRedPointNum(0);
			if(tvState.equals("true")){		
				mActivity.tabBarTextViewTwo.tvRedPoint.setVisibility(View.VISIBLE);
			}else{
				mActivity.tabBarTextViewTwo.tvRedPoint.setVisibility(View.GONE);
			}
			break;
		case 2:
			mActivity.tabBarTextViewThree.setTvRedPointNum(0);
			if(tvState.equals("true")){		
				mActivity.tabBarTextViewThree.tvRedPoint.setVisibility(View.VISIBLE);
			}else{
				mActivity.tabBarTextViewThree.tvRedPoint.setVisibility(View.GONE);
			}
			break;
		case 3:
			mActivity.tabBarTextViewFour.setTvRedPointNum(0);
			if(tvState.equals("true")){		
				mActivity.tabBarTextViewFour.tvRedPoint.setVisibility(View.VISIBLE);
			}else{
				mActivity.tabBarTextViewFour.tvRedPoint.setVisibility(View.GONE);
			}
			break;
		case 4:
			mActivity.tabBarTextViewFive.setTvRedPointNum(0);
			if(tvState.equals("true")){		
				mActivity.tabBarTextViewFive.tvRedPoint.setVisibility(View.VISIBLE);
			}else{
				mActivity.tabBarTextViewFive.tvRedPoint.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
