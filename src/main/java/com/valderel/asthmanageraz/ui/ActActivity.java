/*
 * Shows the ACT record history as one flat list. onCreate loads the custom font, then getData asks
 * RestClient for the records, which the server returns grouped by date. getData flattens those
 * groups into a single list in which the first record of each date is tagged type "1" and carries
 * the date, and the rest are type "2". ListViewAdapter uses that tag to decide whether a row shows
 * a date and a divider line, so the grouping survives as headers inside a plain ListView.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.ActRecordListChildData;
import com.valderel.asthmanageraz.fromdata.ActRecordListChildItemData;
import com.valderel.asthmanageraz.fromdata.ActRecordListData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.util.Utils;
import com.socks.library.KLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActActivity extends BaseActivity {
	private ListView mListView;

	private ListViewAdapter mListViewAdapter;
	/**
	 * mUserId and mDate start empty and nothing in this class changes them, so each request sends
	 * both as they are.
	 */
	private String mUserId="";

	private String mDate="";

	/**
	 * Loaded in onCreate before getData runs, so it is set before the adapter's first getView
	 * applies it.
	 */
	private Typeface customFont;
	public static void startActActivity(Context context) {
		Intent intent = new Intent(context,ActActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act);
		customFont = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView= (ListView) findViewById(R.id.act_listView);
		getData();
	}

	private void getData() {
		// The dialog opened here is closed on both the response path and the failure path.
		loadingDialog();
		RestClient.newInstance(this).actRecordListExecutor(mDate,mUserId,new Callback<ActRecordListData>() {
			@Override
			public void onResponse(Call<ActRecordListData> call, Response<ActRecordListData> response) {
				if(response.isSuccessful()){
					ActRecordListData sldRecordListData=response.body();
					KLog.i("actlog", "ActRecordListData:" + new Gson().toJson(sldRecordListData));
					// A non-zero errorCode, like an unsuccessful HTTP response, leaves the current
					// list untouched and shows no message; only the dialog is closed.
					int errorCode = Utils.stringToInt(sldRecordListData.errorCode);
					if (errorCode == 0) {
						ArrayList<ActRecordListChildData> listData=sldRecordListData.dataList;
						ArrayList<ActRecordListChildItemData> list =new ArrayList<>();
						if(listData!=null){
							// Example: date A with three records and date B with one become four
							// rows: A1 (type 1, date A), A2 (type 2), A3 (type 2), B1 (type 1,
							// date B).
							for(int i=0;i<listData.size();i++){
								ActRecordListChildData sldRecordListItemData=listData.get(i);
								String childDate=sldRecordListItemData.recordDate;
								ArrayList<ActRecordListChildItemData> childList=sldRecordListItemData.recordList;
								for(int j=0;j<childList.size();j++){
									ActRecordListChildItemData sldRecordListItemChildData=childList.get(j);
									// The first record of a date becomes the header row and
									// carries the date; later records of that date show no date.
									if(j==0){
										sldRecordListItemChildData.dateStr=childDate;
										sldRecordListItemChildData.type="1";
										list.add(sldRecordListItemChildData);
									}else{
										sldRecordListItemChildData.type="2";
										list.add(sldRecordListItemChildData);
									}
								}
							}
						}
						// The adapter is built on the first load and reused afterwards, when
						// refreshData swaps in the new list and redraws.
						if(mListViewAdapter==null){
							mListViewAdapter=new ListViewAdapter(list);
							mListView.setAdapter(mListViewAdapter);
						}else{
							mListViewAdapter.refreshData(list);
						}
					}
				}
				closeDialog();
			}

			@Override
			public void onFailure(Call<ActRecordListData> call, Throwable t) {

				makeToast("加载失败");
				closeDialog();
			}
		});

	}
	
	private class ListViewAdapter extends BaseAdapter {
		private ArrayList<ActRecordListChildItemData> listData;
		private android.view.LayoutInflater inflater;
		private ListViewAdapter(ArrayList<ActRecordListChildItemData> listData) {
			this.listData=listData;
			inflater = (android.view.LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		}

		private void refreshData(ArrayList<ActRecordListChildItemData> listData) {
			this.listData=listData;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
            return (listData.size()>0)?listData.size():0;
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled with their old text and visibility, so every branch below sets
			// each field it shows.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_act_item, null);
				viewHolder.line=convertView.findViewById(R.id.list_act_line);
				viewHolder.date=(TextView)convertView.findViewById(R.id.list_act_date);
				viewHolder.type=(TextView)convertView.findViewById(R.id.list_act_type);
				viewHolder.score=(TextView)convertView.findViewById(R.id.list_act_score);
				// The font is set only when a row is first inflated; recycled rows keep it.
				viewHolder.date.setTypeface(customFont);
				viewHolder.score.setTypeface(customFont);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
            ActRecordListChildItemData sldRecordListItemChildData=(ActRecordListChildItemData)getItem(position);
           if(sldRecordListItemChildData!=null){
			   String type=sldRecordListItemChildData.type;
			   if(!TextUtils.isEmpty(type)&&type.equals("1")){
				   String dateStr=sldRecordListItemChildData.dateStr;
				   viewHolder.date.setText(dateStr);
				   viewHolder.date.setVisibility(View.VISIBLE);
				   // The divider separates date groups, so it is hidden above the very first row;
				   // in the example above it shows only above B1.
				   viewHolder.line.setVisibility(position==0?View.INVISIBLE:View.VISIBLE);
			   }else{
				   viewHolder.line.setVisibility(View.INVISIBLE);
				   viewHolder.date.setVisibility(View.INVISIBLE);
			   }
			   if(!TextUtils.isEmpty(sldRecordListItemChildData.actType)){
				   viewHolder.type.setText(sldRecordListItemChildData.actType);
			   }else{
				   // A missing actType is shown as a dash.
				   viewHolder.type.setText("-");
			   }
			   // An empty score clears the recycled view's old text.
			   if(!TextUtils.isEmpty(sldRecordListItemChildData.score)){
				   viewHolder.score.setText(sldRecordListItemChildData.score);
			   }else{
				   viewHolder.score.setText("");
			   }
		   }

			return convertView;
		}

		private class ViewHolder {
			View line;
			TextView date;
			TextView type;
			TextView score;
		}
	}
}
