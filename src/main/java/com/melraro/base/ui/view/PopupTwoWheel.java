/*
 * Pops up a bottom sheet with two linked wheels: the left lists item1, and the right lists the
 * array that item2 maps the left choice to. setParams must be called before showPopupWindow,
 * because binding reads both. The popup is built once and reused, each show resets both wheels to
 * their first entry, and onChanged keeps curWheel1ItemName and curWheel2ItemName in step with the
 * wheels. The right button passes the chosen second-level string to the ResultListener, and either
 * button closes the popup.
 */
package com.melraro.base.ui.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melraro.base.R;
import com.melraro.base.utils.StringUtil;

import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PopupTwoWheel implements OnClickListener, OnWheelChangedListener{
	private static final String TAG = "PopupTwoWheel";
	private WheelView wheelView1;
	private WheelView wheelView2;
	private ArrayWheelAdapter mArrayWheelAdapter1;
	private ArrayWheelAdapter mArrayWheelAdapter2;
	
	
	private Activity mActivity;
	private LayoutInflater mInflater;
	private String[] mItem1;
	private String curWheel1ItemName;
	private String curWheel2ItemName;
	private Map<String, String[]> mItem2;
	private ResultListener mResultListener;
	PopupWindow poup;
	
	
	
	/**
	 * Receives only the string chosen on the second wheel, not the first-wheel name.
	 */
	public interface ResultListener{
		public void result(String text);
	}
	
	public PopupTwoWheel(Activity activity) {
		mActivity = activity;
		mInflater = LayoutInflater.from(mActivity);
	}
	
	
	public void setResultListener(ResultListener l){
		mResultListener = l;
	}

	public void setParams(String[] item1,Map<String, String[]> item2){
		mItem1 = item1;
		mItem2 = item2;
		
	}

	
	 public void showPopupWindow(View root) {
	
		   // The popup view and both wheels are created only on the first show; later shows reuse
		   // them and bind the data again.
		   if(poup==null){
			   
	            poup=initPopuptWindow();
	        }
	        poup.setWidth(LayoutParams.MATCH_PARENT);
	        poup.setHeight(LayoutParams.WRAP_CONTENT);
	        poup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	        bindViewData();
	        
	        new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    if(poup.isShowing())
                    poup.dismiss();
				}
			};
	        
	        
	    }
	
	private void bindViewData(){
		
        	// The first wheel gets a fresh adapter over mItem1 on every show, so a setParams call
        	// between shows takes effect.
        	mArrayWheelAdapter2 = new ArrayWheelAdapter<String>(mActivity, mItem1);  
        	mArrayWheelAdapter2.setItemResource(R.layout.wheel_textview_item);  
        	mArrayWheelAdapter2.setItemTextResource(R.id.wheel_name);
        	wheelView1.setViewAdapter(mArrayWheelAdapter2);
            wheelView1.addChangingListener(this);  
            wheelView2.addChangingListener(this);  
            wheelView1.setVisibleItems(5);
            wheelView2.setVisibleItems(5);
            wheelView1.setCurrentItem(0);
            wheelView2.setCurrentItem(0);
      
            
            // Fills the second wheel for the first wheel's current entry and sets
            // curWheel1ItemName, which getTextResult needs.
            updateWheel2();
            
			
	}
	
	private PopupWindow initPopuptWindow() {
		
		
		
		
		View popupWindow_view =LayoutInflater.from(mActivity) .inflate(R.layout.two_wheelview, null);
	
		popupWindow_view.findViewById(R.id.left_wheel_img).setOnClickListener(this);
		popupWindow_view.findViewById(R.id.right_wheel_img).setOnClickListener(this);
		wheelView1 = (WheelView) popupWindow_view.findViewById(R.id.wheelView1);
        wheelView2 = (WheelView) popupWindow_view.findViewById(R.id.wheelView2);
           
        wheelView1.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView1.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView1.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);

        wheelView2.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView2.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView2.setShadowColor(0x88FFFFFF, 0x88FFFFFF, 0x88FFFFFF);
        
		PopupWindow popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		return popupWindow;
	}
	
	
	
	// 隐藏窗口
	private void dissPoup(PopupWindow poup) {
		if (poup != null && poup.isShowing()) {
			poup.dismiss();
		
		}
	}
	
	
	

	@Override
	public void onClick(View v) {
		 
		if(v.getId() == R.id.left_wheel_img){
			// 左侧按钮只关闭窗口
			
		}else if(v.getId() == R.id.right_wheel_img){
			if(mResultListener != null ){
				// When no second-level name has been recorded yet, the first entry for the current
				// first-wheel choice is returned.
				if(!StringUtil.checkStr(curWheel2ItemName)){
					curWheel2ItemName =  getTextResult(0);
				}
				 mResultListener.result(curWheel2ItemName);
			}
                
		}
		poup.dismiss();
		
	}
	
	

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Moving the first wheel swaps the second wheel's list, resets it to 0 and records that
		// entry. With item1 {"A","B"} and item2 A→{"a1","a2"}, B→{"b1"}, moving to B shows b1 and
		// sets curWheel2ItemName to b1.
		if(wheel == wheelView1){
			updateWheel2();
			wheelView2.setCurrentItem(0);
			getTextResult(0);
			
		}else if(wheel == wheelView2){
			
			getTextResult(newValue);
		}
		
		
		
	}
	
	
	
	/**
	 * x must lie within the array for curWheel1ItemName, which must be a key of item2. With no
	 * item2 data the result is null and the stored name is left unchanged.
	 */
	private String getTextResult(int x){
		
		String  result = null;
		
		if(mItem2 != null && mItem2.size()>0){
			result=mItem2.get(curWheel1ItemName)[x];
			
			curWheel2ItemName = result;
		
		}
		
		return result;
	}


	private void updateWheel2() {  
		// The wheel index is used directly as an index into mItem1, and the matching array from
		// mItem2 becomes the second wheel's adapter.
		curWheel1ItemName = mItem1[wheelView1.getCurrentItem()]; 
		final String[] item2Array = mItem2.get(curWheel1ItemName);
        mArrayWheelAdapter2 = new ArrayWheelAdapter<String>(mActivity, item2Array);  
        mArrayWheelAdapter2.setItemResource(R.layout.wheel_textview_item);  
        mArrayWheelAdapter2.setItemTextResource(R.id.wheel_name);  
        
        wheelView2.setViewAdapter(mArrayWheelAdapter2);   
      
    }  
	
	
	
	

}
