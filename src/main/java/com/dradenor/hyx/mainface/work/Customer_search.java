/*
 * Sets up the customer search screen: the constructor keeps the context and SourcePanel and looks
 * up the empty-result layout and the list layout in mainview, while HandlerClick and onResume have
 * empty bodies.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.raltenex.sdk.module.WrapView;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

public class Customer_search extends BaseView {
	private SourcePanel sp; 
	private WrapView piclistview;
	private View.OnClickListener handlerclick=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The switch has only a default case, so any click opens PublicActivity with kind
			// "customer_info", whatever the tag holds.
			int action = view.getTag().hashCode();
			switch (action) {
				default:
					Intent i = new Intent();
					i.putExtra("kind", "customer_info");
					i.setClass(context, PublicActivity.class);
					context.startActivity(i);
					break;
			}
		}
	};
	private LinearLayout nullview;
	private LinearLayout listview;
	public Customer_search(Context context,SourcePanel sp,View mainview) {
		this.context=context;
		this.sp=sp;
		nullview = (LinearLayout) mainview.findViewById(R.id.customer_null);
		listview=(LinearLayout) mainview.findViewById(R.id.search_customer_listview);
		
	}
	
	@Override
	public void HandlerClick(int id) {
		
	}
	
	public void onResume() {
		
	}
	
	
}
