/*
 * Lists the medicine-taking records for one month, chosen on a horizontal month wheel. onCreate
 * reads yearMonth from the intent, builds the wheel with that month preselected in setScrollData,
 * and fetches records for it. Each wheel selection updates the year header, scrolls the list to
 * the top and fetches again. getData flattens the server's per-day groups into one list whose rows
 * are tagged, so ListViewAdapter draws a date and a separator only on the first row of each day.
 * The adapter is created on the first successful load and refreshed in place afterwards.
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
import com.valderel.asthmanageraz.fromdata.SldRecordListData;
import com.valderel.asthmanageraz.fromdata.SldRecordListItemChildData;
import com.valderel.asthmanageraz.fromdata.SldRecordListItemData;
import com.valderel.asthmanageraz.network.RestClient;
import com.valderel.asthmanageraz.params.RecordMonthParams;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.ReportWheelRecordView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 吸药时间
 */

public class DrugTimesActivity extends BaseActivity {
    private LayoutInflater inflater;
    /**
     * Set to the current year and month in setScrollData, then replaced by each wheel selection.
     */
    private int switchYear;
    private int switchMonth;
    /**
     * Loaded once in onCreate and shared by the header year and the date and time cells of every
     * row.
     */
    private Typeface customFont;
    private TextView mDataYearTV;
    /**
     * Required by setScrollData: it must be non-null and in "year-month" form, or the split and
     * Integer.valueOf calls there throw.
     */
    private String yearMonth;
    private ListView mListView;
    private ListViewAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_times_layout);
        if (getIntent() != null) {
            yearMonth = getIntent().getStringExtra("yearMonth");
        }
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        customFont = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrugTimesActivity.this.finish();
            }
        });

        mListView = (ListView) findViewById(R.id.drug_times_listView);
        // Builds the wheel before the first fetch; getData later reads mListView and the adapter
        // field but not the wheel.
        setScrollData();
        // The first fetch sends the intent's string as-is, while wheel selections build the date
        // through Utils.getParamsDate.
        getData(yearMonth);
    }

    /**
     * 设置滚轴数据
     */
    private void setScrollData() {
        // Ends as the list position of the requested month, counted as entries passed before the
        // match. If no entry matches, it grows to the full list size.
        int selectIndex = 0;
        boolean isGetIndex = false;
        String[] monthSplit = yearMonth.split("-");
        int monthSplitYear = Integer.valueOf(monthSplit[0]);
        int monthSplitMonth = Integer.valueOf(monthSplit[1]);
        String mSelectMonth = Utils.getCurrentTime("yyyy-MM");
        String[] selectMonths = mSelectMonth.split("-");
        ArrayList<RecordMonthParams> mRecordList = new ArrayList<>();
        // The wheel runs from 2014 through the year after the current one, 12 entries per year.
        // The total is (current year − 2012) × 12 entries.
        int size = Integer.valueOf(selectMonths[0]) + 1;
        for (int i = 2014; i <= size; i += 1) {
            for (int j = 1; j < 13; j += 1) {
                RecordMonthParams recordMonthParams = new RecordMonthParams();
                recordMonthParams.year = i;
                recordMonthParams.month = j;
                recordMonthParams.date = i + "-" + j;
                // Status 1 marks selectable-looking months. These are the years after 2014 and
                // before the current year, plus the current year's months up to the current month;
                // 2014 and the following year are all 0.
                if (i > 2014 && i < size - 1) {
                    recordMonthParams.status = 1;
                } else {
                    if (selectMonths[0].equals(i + "")) {
                        recordMonthParams.status = j >= 1 && j <= Integer.valueOf(selectMonths[1]) ? 1 : 0;
                    } else {
                        recordMonthParams.status = 0;
                    }
                }
                if (!isGetIndex) {
                    // The index of a month is (year − 2014) × 12 + (month − 1). For example, month
                    // 3 of year 2014 + 2 lands at 2 × 12 + 2 = 26.
                    if (monthSplitYear == i && monthSplitMonth == j) {
                        isGetIndex = true;
                        //选择的月份已拿到
                    } else {//尚未到选择的月份，索引后移
                        selectIndex += 1;
                    }
                }
                mRecordList.add(recordMonthParams);
            }
        }
        // Subtracting 24 removes the trailing year and one more year, leaving the start of the
        // current year. Adding month − 1 gives the current month's index. For example, with
        // current month 5 this is (current year − 2014) × 12 + 4.
        int maxSelectIndex = mRecordList.size() - 24 + Integer.valueOf(selectMonths[1]) - 1;
        // Index 12 is January of 2015, so 2014's entries can be shown but never selected.
        int minSelectIndex = 12;
        ReportWheelRecordView mReportWheelRecordView = (ReportWheelRecordView) findViewById(R.id.drug_times_month_change);
        mReportWheelRecordView.setOnWheelItemSelectedListener(onWheelItemSelectedListener);
        mReportWheelRecordView.setItems(mRecordList);
        mReportWheelRecordView.setMaxSelectableIndex(maxSelectIndex);
        mReportWheelRecordView.setMinSelectableIndex(minSelectIndex);
        mReportWheelRecordView.setNoScroll(false);
        // A requested month outside the selectable range, including one not found at all, falls
        // back to the current month.
        if (selectIndex >= minSelectIndex && selectIndex <= maxSelectIndex) {
            mReportWheelRecordView.selectIndex(selectIndex);
        } else {
            mReportWheelRecordView.selectIndex(maxSelectIndex);
        }
        mDataYearTV = (TextView) findViewById(R.id.drug_times_month_year);
        mDataYearTV.setTypeface(customFont);
        // These hold the current year and month, while the header below shows the requested year.
        switchYear = Integer.valueOf(selectMonths[0]);
        switchMonth = Integer.valueOf(selectMonths[1]);
        // The header shows the year of the requested month, not the current year.
        mDataYearTV.setText(String.valueOf(monthSplitYear) + "年");
    }

    private ReportWheelRecordView.OnWheelItemSelectedListener onWheelItemSelectedListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onWheelItemChanged(ReportWheelRecordView reportWheelRecordView, int position) {

        }

        @Override
        public void onWheelItemSelected(ReportWheelRecordView reportWheelRecordView, int position) {
            // The position indexes the same list passed to setItems, so it maps directly to a
            // RecordMonthParams entry.
            List<RecordMonthParams> mItems = reportWheelRecordView.getItems();
            RecordMonthParams recordMonthParams = mItems.get(position);
            switchMonth = recordMonthParams.month;
            switchYear = recordMonthParams.year;
            String date = Utils.getParamsDate(switchYear, switchMonth);
            mDataYearTV.setText(String.valueOf(switchYear) + "年");
            // Jumping to the top first keeps the old scroll offset from carrying over into the new
            // month's list.
            mListView.setSelection(0);
            getData(date);
        }

        @Override
        public void onWheelPerpareScroll() {

        }
    };

    private void getData(String date) {
        loadingDialog();
        RestClient.newInstance(this).sldRecordListExecuotr(date, new Callback<SldRecordListData>() {
            @Override
            public void onResponse(Call<SldRecordListData> call, Response<SldRecordListData> response) {
                if (response.isSuccessful()) {
                    SldRecordListData sldRecordListData = response.body();
                    int errorCode = Utils.stringToInt(sldRecordListData.errorCode);
                    switch (errorCode) {
                        case 0:
                            // Flattening example: day A with three records and day B with one
                            // become four rows. These are A1 (type "1", with dateStr A), A2 and A3
                            // (type "2"), then B1 (type "1", with dateStr B). Days with a null
                            // record list add no rows.
                            ArrayList<SldRecordListItemData> listData = sldRecordListData.dataList;
                            ArrayList<SldRecordListItemChildData> list = new ArrayList<>();
                            if (listData != null) {
                                for (int i = 0; i < listData.size(); i++) {
                                    SldRecordListItemData sldRecordListItemData = listData.get(i);
                                    String childDate = sldRecordListItemData.recordDate;
                                    ArrayList<SldRecordListItemChildData> childList = sldRecordListItemData.recordList;
                                    if (childList != null) {
                                        for (int j = 0; j < childList.size(); j++) {
                                            SldRecordListItemChildData sldRecordListItemChildData = childList.get(j);
                                            if (j == 0) {
                                                sldRecordListItemChildData.dateStr = childDate;
                                                sldRecordListItemChildData.type = "1";
                                                list.add(sldRecordListItemChildData);
                                            } else {
                                                sldRecordListItemChildData.type = "2";
                                                list.add(sldRecordListItemChildData);
                                            }
                                        }
                                    }
                                }
                            }
                            // The adapter is created once and then reused; later loads swap its
                            // list and notify the ListView.
                            if (listViewAdapter == null) {
                                listViewAdapter = new ListViewAdapter(list);
                                mListView.setAdapter(listViewAdapter);
                            } else {
                                listViewAdapter.refreshData(list);
                            }
                    }
                }
                // Reached for every HTTP response, including non-zero error codes. In those cases
                // the previous list stays on screen.
                closeDialog();
            }

            @Override
            public void onFailure(Call<SldRecordListData> call, Throwable t) {
                makeToast("加载失败");
                closeDialog();
            }
        });
    }


    /**
     * Renders the flattened rows; the type tag set in getData decides whether a row shows the date
     * and the separator line.
     */
    private class ListViewAdapter extends BaseAdapter {
        private ArrayList<SldRecordListItemChildData> listData;

        private ListViewAdapter(ArrayList<SldRecordListItemChildData> listData) {
            this.listData = listData;
        }

        /**
         * Replaces the list reference rather than copying it, then asks the ListView to redraw.
         */
        private void refreshData(ArrayList<SldRecordListItemChildData> listData) {
            this.listData = listData;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns the list size; the conditional yields the same value as size() for any
            // non-negative size.
            return listData.size() > 0 ? listData.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so layout parameters of the row's root come from the
                // ListView's defaults.
                view = inflater.inflate(R.layout.drug_times_item_layout, null);
                viewHolder.line = view.findViewById(R.id.drug_times_line);
                viewHolder.date = (TextView) view.findViewById(R.id.drug_times_item_item_date);
                viewHolder.time = (TextView) view.findViewById(R.id.drug_times_item_item_time);
                viewHolder.drug = (TextView) view.findViewById(R.id.drug_times_item_item_drug);
                viewHolder.date.setTypeface(customFont);
                viewHolder.time.setTypeface(customFont);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            SldRecordListItemChildData sldRecordListItemChildData = (SldRecordListItemChildData) getItem(i);
            if (sldRecordListItemChildData != null) {
                String type = sldRecordListItemChildData.type;
                // A "1" row starts a new day and shows its date.
                if (!TextUtils.isEmpty(type) && type.equals("1")) {
                    String dateStr = sldRecordListItemChildData.dateStr;
                    viewHolder.date.setText(dateStr);
                    if (i == 0) {
                        // The very first row has no separator above it.
                        viewHolder.line.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.line.setVisibility(View.VISIBLE);
                    }
                    viewHolder.date.setVisibility(View.VISIBLE);
                } else {
                    // Later rows of a day hide the date and line with INVISIBLE rather than GONE,
                    // so they keep their space and the time and drug columns stay aligned.
                    viewHolder.line.setVisibility(View.INVISIBLE);
                    viewHolder.date.setVisibility(View.INVISIBLE);
                }
                String timeStr = sldRecordListItemChildData.recordTime;
                // Empty time or pill values clear what a recycled row last showed.
                if (!TextUtils.isEmpty(timeStr)) {
                    viewHolder.time.setText(timeStr);
                } else {
                    viewHolder.time.setText("");
                }
                String drugStr = sldRecordListItemChildData.hasPills;
                if (!TextUtils.isEmpty(drugStr)) {
                    viewHolder.drug.setText(drugStr);
                } else {
                    viewHolder.drug.setText("");
                }
            }
            return view;
        }

        private class ViewHolder {
            View line;
            TextView date;
            TextView time;
            TextView drug;
        }
    }
}
