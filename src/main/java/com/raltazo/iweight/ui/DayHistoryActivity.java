/*
 * Shows the weighings recorded on one date, taken from the "specdate" extra, out of the table
 * named by the "DataChartName" extra, and lets each row be deleted by swiping. initParams loads
 * the rows into specdate_Codes, and AppAdapter renders them in the user's weight unit with a
 * status label. A delete swipe sends a server request tagged with a sequence token and remembers
 * the row in pendingDeletes. onDeleteState later finds the row by that token, deletes it from the
 * local database and the list, and refreshes the user's latest-weighing record when the deleted
 * row was the newest. On leaving, the DATA_CHANGED result tells the caller whether anything was
 * removed.
 */
package com.raltazo.iweight.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.raltazo.iweight.R;
import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.StringConstant;
import com.raltazo.iweight.entity.UserCodes;
import com.raltazo.iweight.entity.UserInfos;
import com.raltazo.iweight.impl.OnDeleteDataListener;
import com.raltazo.iweight.utils.HandleData;
import com.raltazo.iweight.utils.Network;
import com.raltazo.iweight.utils.T;
import com.raltazo.iweight.utils.UtilsSundry;
import com.raltazo.iweight.utils.VolleyConnectServer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TODO 某日历史数据
 */
public class DayHistoryActivity extends Activity implements OnClickListener,OnDeleteDataListener {

	private View rootView;
	
	private LinearLayout ll_actionbar_back;
	private TextView tv_actionbar_title;
	
	private TextView tv_date;
	private SwipeMenuListView listView;
	
	/**
	 * TODO 指定日期的历史数据
	 */
	private ArrayList<UserCodes> specdate_Codes = new ArrayList<>();
	private AppAdapter mAdapter;
	/**
	 * Maps each request token to the row it asks to delete, so a reply finds its row by object
	 * even if list positions have shifted; entries are removed when the reply arrives.
	 */
	private HashMap<Integer, UserCodes> pendingDeletes = new HashMap<>();
	/**
	 * Incremented before use, so the first token is 1 and each request in this activity gets a
	 * distinct number.
	 */
	private int deleteSeq = 0;
	
	private Intent dayhistoryIntent = null;
	private String specdate;
	private String DataChartName;
	
	private UserInfosSQLiteDAO usersSQLiteDAO;
	private String Login_address;
	private String name;
	
	/**
	 * Replaced in initParams by the stored record of the queried user; its unit, age, height and
	 * sex decide how each row is shown.
	 */
	private UserInfos userInfos_current = new UserInfos();
	/**
	 * Set only after a successful local delete, and reported through setResultToActivity.
	 */
	private boolean dataChanged = false;
	
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initParams();
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_day_history, null);
		setContentView(rootView);
		
		initViewsId();
	}
	private void initParams() {
		usersSQLiteDAO = new UserInfosSQLiteDAO();
		sp = getSharedPreferences(StringConstant.SPFILE_NAME, MODE_PRIVATE);
		Login_address = sp.getString(StringConstant.SP_Login_ADDRESS, "");
		// The name comes from the SP_Query_CurrentUserName key; it is also sent with server
		// deletes and used when the latest-record update runs.
		name = sp.getString(StringConstant.SP_Query_CurrentUserName, "");
		userInfos_current = usersSQLiteDAO.fillCurrentUser(name, Login_address);
		
		dayhistoryIntent = getIntent();
		specdate = dayhistoryIntent.getStringExtra("specdate");
		// Slashes become dashes, and this form is used both for the database query below and for
		// the date label.
		specdate=specdate.replace("/", "-");
		DataChartName = dayhistoryIntent.getStringExtra("DataChartName");
		
		// Cleared before the query fills it in place, because the adapter reads this same list
		// object.
		specdate_Codes.clear();
		usersSQLiteDAO.queryDatas_ofDay(DataChartName, specdate, specdate_Codes,0);
	}
	
	private void initViewsId() {
		ll_actionbar_back = (LinearLayout) rootView.findViewById(R.id.il_dayht_actionbar).findViewById(R.id.ll_actionbar_back_his);
		rootView.findViewById(R.id.il_dayht_actionbar).setBackgroundColor(getResources().getColor(R.color.theme_color_dark));
		ll_actionbar_back.setOnClickListener(this);
		
		tv_actionbar_title = (TextView) rootView.findViewById(R.id.il_dayht_actionbar).findViewById(R.id.actionbar_title_his);
		tv_actionbar_title.setText(getString(R.string.history));
		
		tv_date = (TextView) rootView.findViewById(R.id.tv_date);
		tv_date.setText(specdate);
		
		listView = (SwipeMenuListView) rootView.findViewById(R.id.listView);
		mAdapter = new AppAdapter();
		listView.setAdapter(mAdapter);
		
		// step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
                // 90 dp is converted to pixels for the current screen density, for example 180 px
                // at density 2.0.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.delete_user);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The row is captured as an object rather than a position, because the reply
				// arrives later, when positions may differ.
				final UserCodes u = specdate_Codes.get(position);
				switch (index) {
				case 0:
					// Nothing is removed locally here. The server request carries a number of its
					// own, and onDeleteState removes that request's row once the result arrives.
					// Offline, only a toast is shown.
					if(Network.isNetworkConnect(DayHistoryActivity.this)){
						/**
						 * TODO 向服务端请求删除
						 */
						int token = ++deleteSeq;
						pendingDeletes.put(token, u);
						VolleyConnectServer.deleteSingleData(Login_address, name,u.getDate(),u.getTime(),DayHistoryActivity.this,token);
					}else{
						T.showShort(DayHistoryActivity.this, R.string.network_not_available);
					}
				break;
				}
				// Returning false lets the list close the swipe menu after the click.
				return false;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.day_history, menu);
		return true;
	}
	class AppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return specdate_Codes.size();
		}

		@Override
		public UserCodes getItem(int position) {
			return specdate_Codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new ViewHolder sets itself as the view's tag, so the getTag call below works for
			// both new and recycled views.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.item_list_dayhistory, null);
				holder = new ViewHolder(convertView);
			}

			holder = (ViewHolder) convertView.getTag();
			UserCodes item = getItem(position);
			holder.tv_time.setText(item.getTime());
			
			// Weights are kept in kg and converted per unit code: 0 kg, 1 lb, 2 st, 3 jin; other
			// codes leave the recycled text unchanged.
			switch (userInfos_current.getWeidanwei()) {
			case 0:
				holder.tv_weight.setText(item.getWeight()+"kg");
				break;
			case 1:
				holder.tv_weight.setText(UtilsSundry.kg2lb(item.getWeight())+"lb");
				break;
			case 2:
				holder.tv_weight.setText(UtilsSundry.kg2st(item.getWeight())+"st");
				break;
			case 3:
				holder.tv_weight.setText(UtilsSundry.kg2jin(item.getWeight())+getString(R.string.jin));
				break;
			}
			String status = null;
			// The status is zanwu when the user's age is under Limit_Bmishow or the weight is zero
			// or negative; otherwise returnWeiStatus picks an index into the wei_hint array.
			if(userInfos_current.getAge() < StringConstant.Limit_Bmishow || item.getWeight()<=0){
				status = getString(R.string.zanwu);
			}else{
				status = getResources().getStringArray(R.array.wei_hint)[HandleData.returnWeiStatus(userInfos_current.getHeight(), item.getWeight(),userInfos_current.getSex(),userInfos_current.getAge())];
			}
			holder.tv_status.setText(status);
			return convertView;
		}

		class ViewHolder {
			TextView tv_time;
			TextView tv_weight;
			TextView tv_status;

			public ViewHolder(View view) {
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_weight = (TextView) view.findViewById(R.id.tv_weight);
				tv_status = (TextView) view.findViewById(R.id.tv_status);
				view.setTag(this);
			}
		}
	}
	
	/**
	 * Callback for the server delete. Only a true result for a row still in the list
	 * deletes locally; every other path ends in the failure toast.
	 */
	@Override
	public void onDeleteState(boolean deleteState, int token) {
		// The token is removed first, so a repeated or unknown token yields null and falls through
		// to the failure toast.
		final UserCodes u = pendingDeletes.remove(token);
		if(deleteState){
			if(specdate_Codes!=null && u!=null && specdate_Codes.contains(u) ){
				
				// The newest record is read before the delete so its date and time can be compared
				// with the deleted row afterwards.
				UserCodes u_last_befdelete = usersSQLiteDAO.getLastUserCodes(DataChartName);
				String u_d = u.getDate();
				String u_t = u.getTime();
				String c_d = u_last_befdelete.getDate();
				String c_t = u_last_befdelete.getTime();
				
				// A false result from the local delete also ends in the failure toast, even though
				// the server reported success.
				if(usersSQLiteDAO.deleteSingleData(DataChartName, u.getDate(), u.getTime())){
					specdate_Codes.remove(u);
					mAdapter.notifyDataSetChanged();
					
					if(!TextUtils.isEmpty(u_d) && !TextUtils.isEmpty(u_t) &&
						!TextUtils.isEmpty(c_d) && !TextUtils.isEmpty(c_t) ){
						// The user's record is refreshed from the new newest weighing only when
						// the deleted row was the newest, which requires all four strings to be
						// non-empty and to match.
						if( u_d.equals(c_d) && u_t.equals(c_t) ){
							/**
			                 * TODO 修改当前用户的最后一次称重  为倒数第二次称重情况
			                 */
							UserCodes u_last_afterdelete = usersSQLiteDAO.getLastUserCodes(DataChartName);
							usersSQLiteDAO.updateOneUserInfos_byUserCodes(u_last_afterdelete,Login_address,name);
						}
					}
					dataChanged = true;		// 数据改变 标志位
					T.showShort(DayHistoryActivity.this, R.string.shanchuchenggong);
					// Returning here skips the failure toast below.
					return;
				}
			}
		}
		T.showShort(DayHistoryActivity.this, R.string.shanchushibai);
	}
	
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	
	/**
	 * 返回前一个活动，通过DATA_CHANGED通知前一个活动数据是否已修改
	 */
	protected void setResultToActivity() {
		Intent resultIntent = new Intent();
		// The caller reads this boolean to decide whether its own data needs reloading.
		resultIntent.putExtra("DATA_CHANGED", dataChanged);
		setResult(RESULT_OK, resultIntent);
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		setResultToActivity();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The view is matched by id, and the back arrow sets the same result as the system back
		// key.
		if (v.getId() == R.id.ll_actionbar_back_his) {	//返回
			setResultToActivity();
			finish();
		}
	}
}
