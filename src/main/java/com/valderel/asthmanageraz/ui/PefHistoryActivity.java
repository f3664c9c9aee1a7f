/*
 * Shows one month of PEF readings as a list under a summary header, with a month wheel for
 * choosing which month to load. onCreate reads the starting year, month and year-month key from
 * the intent, builds the wheel, then calls getData. getData fetches that month from the server and
 * fills both the header, through setHeadData, and the list adapter. Picking a wheel item and
 * receiving a PefValueOtto bus event both call getData again, so yearMonth, switchYear and
 * switchMonth must stay in step. The activity registers with the bus in onCreate and unregisters
 * in onDestroy.
 */
package com.valderel.asthmanageraz.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.AsthmaReportFromData;
import com.valderel.asthmanageraz.fromdata.YjyRecordListData;
import com.valderel.asthmanageraz.fromdata.YjyRecordListItemChildData;
import com.valderel.asthmanageraz.fromdata.YjyRecordListItemData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.ottomodel.PefValueOtto;
import com.valderel.asthmanageraz.params.RecordMonthParams;
import com.valderel.asthmanageraz.util.BusProvider;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.PefHistoryHeaderView;
import com.valderel.asthmanageraz.view.ReportWheelRecordView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PefHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    /**
     * Created on the first successful load and then reused, so later loads swap its data instead
     * of replacing the adapter.
     */
    private ListViewAdapter listViewAdapter;
    private PefHistoryHeaderView pefHistoryHeaderView;
    private LayoutInflater inflater;
    private Typeface customFont;                                //字体

    /**
     * year, month and yearMonth come from the intent; yearMonth is also the key sent with every
     * later request.
     */
    private int year;
    private int month;
    private String yearMonth;
    private int switchYear;        //所切换到的年份
    private int switchMonth;       //所切换到的月份
    private TextView mDataYearTV;
    // 月份选择组件
    private ReportWheelRecordView.OnWheelItemSelectedListener onWheelItemSelectedListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onWheelItemChanged(ReportWheelRecordView wheelView, int position) {

        }

        // Reads the selected wheel entry and updates the switch fields and yearMonth before
        // loading, so a later bus event reloads this same month.
        @Override
        public void onWheelItemSelected(ReportWheelRecordView wheelView, int position) {
            List<RecordMonthParams> mItems = wheelView.getItems();     // 获取所有月份
            RecordMonthParams recordMonthParams = mItems.get(position);
            switchMonth = recordMonthParams.month;
            switchYear = recordMonthParams.year;
            yearMonth = Utils.getParamsDate(switchYear, switchMonth);
            mDataYearTV.setText(String.valueOf(switchYear) + "年");
            // Scrolls the list back to its first position, the header, before the new month
            // arrives.
            mListView.setSelection(0);

            getData(yearMonth, switchYear, switchMonth);
        }


        @Override
        public void onWheelPerpareScroll() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pef_history_layout);
        // Registered before the first load, so a PefValueOtto posted while this activity exists
        // triggers setPefEvent.
        BusProvider.getInstance().register(this);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customFont = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        // Order matters: setScrollData parses yearMonth from the intent, and getData needs
        // mListView from initView.
        getIntentData();
        initView();
        setScrollData();
        getData(yearMonth, year, month);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }


    /**
     * 此消息为保存PEF数据 在返回页面重新获取数据
     */
    @Subscribe
    public void setPefEvent(PefValueOtto pefEvent) {
        // Reloads whatever month is current, using the switch values that setScrollData seeds and
        // the wheel updates.
        getData(yearMonth, switchYear, switchMonth);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both cases fall through to the same screen.
            case R.id.pef_history_no_def_value_relative:    //新手获取个人最佳PEF
            case R.id.pef_history_def_value_relative:       //重新获取个人最佳PEF
                skipActivity(GetDefPefActivity.class);
                break;
            case R.id.pef_history_pef_text:                 //记录PEF
                skipActivity(DairyPEFActivity.class);
                break;
        }
    }

    private void getIntentData() {
        // When the intent has no such extras, the Bundle getters give 0 for the ints and null for
        // yearMonth.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            year = bundle.getInt("year");
            month = bundle.getInt("month");
            yearMonth = bundle.getString("yearMonth");
        }
    }

    private void initView() {

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PefHistoryActivity.this.finish();
            }
        });

        mListView = (ListView) findViewById(R.id.pef_history_listview);
        pefHistoryHeaderView = new PefHistoryHeaderView(PefHistoryActivity.this);
        // The header is added here, before getData sets any adapter on the list.
        mListView.addHeaderView(pefHistoryHeaderView);

    }

    /**
     * Copies the server's summary values into a report object for the header; pefPredict becomes
     * "0" when it is empty or not above zero, so "-5" gives "0" while the header still gets -5 as
     * its int argument.
     */
    private void setHeadData(YjyRecordListData yjyRecordListData, int reportYear, int reportMonth) {

        AsthmaReportFromData asthmaReportFromData = new AsthmaReportFromData();

        String pefPredict = yjyRecordListData.pefPredict;
        if (TextUtils.isEmpty(pefPredict)) {
            pefPredict = "0";
        }

        int pefPredictInt = Integer.valueOf(pefPredict);
        if (pefPredictInt > 0) {
            asthmaReportFromData.pefPredict = pefPredict;
        } else {
            asthmaReportFromData.pefPredict = "0";
        }
        asthmaReportFromData.pefMax = yjyRecordListData.pefMax;
        asthmaReportFromData.pefMin = yjyRecordListData.pefMin;
        asthmaReportFromData.pefDayList = yjyRecordListData.pefDayList;
        asthmaReportFromData.pefNightList = yjyRecordListData.pefNightList;
        pefHistoryHeaderView.setData(asthmaReportFromData, reportYear, reportMonth, pefPredictInt);
    }

    /**
     * 设置滚轮数据
     */
    private void setScrollData() {

        // Counts the wheel entries that come before the requested month, which gives that month's
        // index in the list.
        int selectIndex = 0;
        boolean isGetIndex = false;

        // yearMonth is split on "-" with year first and month second; Integer.valueOf turns a part
        // such as "03" into 3, so it matches j.
        String[] monthSplit = yearMonth.split("-");
        int monthSplitYear = Integer.valueOf(monthSplit[0]);
        int monthSplitMonth = Integer.valueOf(monthSplit[1]);


        String mSelectMonth = Utils.getCurrentTime("yyyy-MM");
        String[] selectMonths = mSelectMonth.split("-");
        final ArrayList<RecordMonthParams> mRecordList = new ArrayList<RecordMonthParams>();

        // size is next year, so the list runs from January 2014 through December of next year, 12
        // entries per year.
        int size = Integer.valueOf(selectMonths[0]) + 1;
        for (int i = 2014; i <= size; i++) {
            for (int j = 1; j < 13; j++) {
                RecordMonthParams recordMonthParams = new RecordMonthParams();
                recordMonthParams.year = i;
                recordMonthParams.month = j;
                recordMonthParams.date = i + "-" + j;
                // Years after 2014 and before the current year get status 1; in the current year
                // only months up to the current month get 1; 2014 and next year get 0.
                if (i > 2014 && i < size - 1) {
                    recordMonthParams.status = 1;
                } else {
                    if (selectMonths[0].equals(i + "")) {
                        recordMonthParams.status = (j >= 1 && j <= Integer.valueOf(selectMonths[1])) ? 1 : 0;
                    } else {
                        recordMonthParams.status = 0;
                    }
                }


                // Once the requested month is found, selectIndex stops growing; if it is never
                // found, it ends equal to the list length.
                if (!isGetIndex) {

                    if (monthSplitYear == i && monthSplitMonth == j) {       //获取数据请求的月份
                        isGetIndex = true;

                    } else {
                        selectIndex++;
                    }
                }

                mRecordList.add(recordMonthParams);
            }


        }




        //滚轮最大可选月份
        int maxSelectIndex = mRecordList.size() - 24 + Integer.valueOf(selectMonths[1]) - 1;
        //滚轮最小可选月份
        int minSelectIndex = 12;

        //滚轮
        ReportWheelRecordView mReportWheelRecordView = (ReportWheelRecordView) findViewById(R.id.pef_history_month_change);
        mReportWheelRecordView.setOnWheelItemSelectedListener(onWheelItemSelectedListener);
        mReportWheelRecordView.setItems(mRecordList);
        // The maximum is the current month: size - 24 is January of the current year, and adding
        // month - 1 gives, for month 5, size - 20, that year's May.
        mReportWheelRecordView.setMaxSelectableIndex(maxSelectIndex);
        // Index 12 is January 2015, the first entry after the 2014 block.
        mReportWheelRecordView.setMinSelectableIndex(minSelectIndex);
        mReportWheelRecordView.setNoScroll(false);

        // A requested month outside the selectable range, or one that is missing from the list,
        // falls back to the current month.
        if (selectIndex >= minSelectIndex && selectIndex <= maxSelectIndex) {
            mReportWheelRecordView.selectIndex(selectIndex);
        } else {
            mReportWheelRecordView.selectIndex(maxSelectIndex);
        }


        mDataYearTV = (TextView) findViewById(R.id.pef_history_month_year);
        mDataYearTV.setTypeface(customFont);
        // switchYear and switchMonth start at the requested month, matching the initial load, so a
        // PEF save event before any wheel change reloads yearMonth with matching header values.
        switchYear = year;
        switchMonth = month;
        // The year label comes from the parsed yearMonth, not from the year extra.
        mDataYearTV.setText(String.valueOf(monthSplitYear) + "年");
    }


    /**
     * 获取数据
     */
    private void getData(String date, final int mYear, final int mMonth) {
        // A loading dialog is shown for every request; both callbacks close it, whether or not the
        // data was used.
        loadingDialog();
        RestClient.newInstance(this).yjyRecordListExecuotr(date, new Callback<YjyRecordListData>() {
            @Override
            public void onResponse(Call<YjyRecordListData> call, Response<YjyRecordListData> response) {
                // Only a successful HTTP response whose errorCode parses to 0 updates the header
                // and list; anything else leaves the last month on screen.
                if (response.isSuccessful()) {
                    final YjyRecordListData yjyRecordListData = response.body();
                    int errorCode = Utils.stringToInt(yjyRecordListData.errorCode);
                    if (errorCode == 0) {
                        setHeadData(yjyRecordListData, mYear, mMonth);
                        ArrayList<YjyRecordListItemData> listData = yjyRecordListData.dataList;

                        ArrayList<YjyRecordListItemChildData> itemList = new ArrayList<YjyRecordListItemChildData>();

                        // Flattens the day groups into one row list: the first record of each day
                        // is type "1" and carries the day's date, and the rest are type "2". A day
                        // with records A, B gives rows A(type 1, date) and B(type 2).
                        if (null != listData) {
                            for (int i = 0; i < listData.size(); i++) {
                                YjyRecordListItemData yjyRecordListItemData = listData.get(i);
                                String childDate = yjyRecordListItemData.recordDate;
                                ArrayList<YjyRecordListItemChildData> childList = yjyRecordListItemData.recordList;
                                for (int j = 0; j < childList.size(); j++) {
                                    YjyRecordListItemChildData yjyRecordListItemChildData = childList.get(j);
                                    if (j == 0) {
                                        yjyRecordListItemChildData.dateStr = childDate;
                                        yjyRecordListItemChildData.type = "1";
                                        itemList.add(yjyRecordListItemChildData);
                                    } else {
                                        yjyRecordListItemChildData.type = "2";
                                        itemList.add(yjyRecordListItemChildData);
                                    }
                                }
                            }
                        }


                        // The first load sets the adapter; later loads hand the new list to
                        // refreshData.
                        if (null == listViewAdapter) {
                            listViewAdapter = new ListViewAdapter(itemList);
                            mListView.setAdapter(listViewAdapter);
                        } else {
                            listViewAdapter.refreshData(itemList);
                        }

                    }
                }

                closeDialog();
            }

            @Override
            public void onFailure(Call<YjyRecordListData> call, Throwable t) {
                closeDialog();
            }
        });
    }


    /**
     * Adapter over the flattened rows, with every text view using the custom font.
     */
    private class ListViewAdapter extends BaseAdapter {

        private ArrayList<YjyRecordListItemChildData> listData;

        private ListViewAdapter(ArrayList<YjyRecordListItemChildData> listData) {
            this.listData = listData;
        }

        /**
         * Replaces the whole list and tells the ListView to redraw.
         */
        private void refreshData(ArrayList<YjyRecordListItemChildData> listData) {
            this.listData = listData;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return listData.size() > 0 ? listData.size() : 0;
        }

        @Override
        public YjyRecordListItemChildData getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through a ViewHolder tag; every branch sets visibility and text, so a
         * recycled row shows nothing from its previous item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the root's layout params from XML are not
                // applied.
                convertView = inflater.inflate(R.layout.pef_history_item_layout, null);
                viewHolder.line = convertView.findViewById(R.id.pef_history_line);
                viewHolder.date = (TextView) convertView.findViewById(R.id.pef_history_item_item_date);
                viewHolder.time = (TextView) convertView.findViewById(R.id.pef_history_item_item_time);
                viewHolder.pef = (TextView) convertView.findViewById(R.id.pef_history_item_item_pef);
                viewHolder.date.setTypeface(customFont);
                viewHolder.time.setTypeface(customFont);
                viewHolder.pef.setTypeface(customFont);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            YjyRecordListItemChildData yjyRecordListItemChildData = listData.get(position);

            if (null != yjyRecordListItemChildData) {
                String type = yjyRecordListItemChildData.type;

                // A type "1" row shows the date and the line view; at adapter position 0 the line
                // stays hidden. Type "2" rows hide both but keep their space through INVISIBLE.
                if (!TextUtils.isEmpty(type) && type.equals("1")) {
                    String dateStr = yjyRecordListItemChildData.dateStr;
                    viewHolder.date.setText(dateStr);
                    if (position == 0) {
                        viewHolder.line.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.line.setVisibility(View.VISIBLE);
                    }
                    viewHolder.date.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.line.setVisibility(View.INVISIBLE);
                    viewHolder.date.setVisibility(View.INVISIBLE);
                }

                String timeStr = yjyRecordListItemChildData.recordTime;
                // Empty time or PEF text clears what the recycled view showed before.
                if (!TextUtils.isEmpty(timeStr)) {
                    viewHolder.time.setText(timeStr);
                } else {
                    viewHolder.time.setText("");
                }

                String pefStr = yjyRecordListItemChildData.pef;
                if (!TextUtils.isEmpty(pefStr)) {
                    viewHolder.pef.setText(pefStr);
                } else {
                    viewHolder.pef.setText("");
                }
            }


            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs once for each inflated row.
         */
        private class ViewHolder {
            View line;
            TextView date;
            TextView time;
            TextView pef;
        }

    }
}
