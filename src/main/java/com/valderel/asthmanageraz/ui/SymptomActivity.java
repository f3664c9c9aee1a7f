/*
 * Shows one month of symptom records: a wheel of months picks the month, a header view fetches and
 * draws that month's report, and the list under the header shows the month's remarks. The
 * launching intent must carry a "date" extra of the form year-dash-month, because setScrollData
 * parses it without a null check. The first load and each wheel selection both go through
 * SymptomHeadView.getData. That call reports back through this activity's start, success and fail:
 * start opens a loading dialog, and success or fail closes it. The list adapter is created on the
 * first success and reused after that.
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

import com.valderel.asthmanageraz.R;
import com.valderel.asthmanageraz.fromdata.SyItemData;
import com.valderel.asthmanageraz.params.RecordMonthParams;
import com.valderel.asthmanageraz.util.Utils;
import com.valderel.asthmanageraz.view.ReportWheelRecordView;

import java.util.ArrayList;
import java.util.List;

public class SymptomActivity extends BaseActivity implements SymptomHeadView.OnSyHeadClickListener {

    /**
     * Year-month string from the launching intent; the first header load sends it to the server
     * unchanged.
     */
    private String yearMonth;
    private ListView mListView;
    /**
     * Year and month now shown; set by the first load and by each wheel selection.
     */
    private int switchYear, switchMonth;
    private LayoutInflater inflater;
    private TextView mDataYearTV;
    private SymptomHeadView symptomHeadView;
    private Typeface customFont;
    private ListViewAdapter listViewAdapter;

    /**
     * A missing date, or one not split by a dash into two integers, makes onCreate throw inside
     * setScrollData.
     */
    public static void startSymptomActivity(Context context, String date) {
        Intent intent = new Intent(context, SymptomActivity.class);
        intent.putExtra("date", date);
        context.startActivity(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            yearMonth = intent.getStringExtra("date");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom);
        // Must run before setScrollData, which reads yearMonth.
        getIntentData();
        // Kept for the adapter's getView, which inflates each row with it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        customFont = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.pef_history_lv);
        symptomHeadView = new SymptomHeadView(this);
        symptomHeadView.setOnSyHeadClickListener(this);
        // The header is added before any adapter is set, so ListView wraps the adapter and
        // positions passed to getView do not count the header.
        mListView.addHeaderView(symptomHeadView);
        // Builds the month wheel and starts the first header load, whose callbacks then fill the
        // list.
        setScrollData();


    }

    /**
     * Created with the activity, so it already exists when setScrollData registers it; only a
     * completed selection reloads data.
     */
    private ReportWheelRecordView.OnWheelItemSelectedListener onWheelItemSelectedListener = new ReportWheelRecordView.OnWheelItemSelectedListener() {
        @Override
        public void onWheelItemChanged(ReportWheelRecordView parent, int position) {

        }

        @Override
        public void onWheelItemSelected(ReportWheelRecordView parent, int position) {
            // The position indexes the item list handed to the wheel in setScrollData.
            List<RecordMonthParams> mItems = parent.getItems();
            RecordMonthParams recordMonthParams = mItems.get(position);
            switchMonth = recordMonthParams.month;
            switchYear = recordMonthParams.year;
            String date = Utils.getParamsDate(switchYear, switchMonth);
            mDataYearTV.setText(switchYear + "年");
            // Reloads the header, which calls start and then success or fail on this activity.
            symptomHeadView.getData(date, switchYear, switchMonth);
        }

        @Override
        public void onWheelPerpareScroll() {

        }
    };

    private void setScrollData() {
        int selectIndex = 0;
        boolean isGetIndex = false;
        // Both parts go through Integer.valueOf, so a zero-padded month such as "03" compares
        // equal to 3.
        String[] monthSplit = yearMonth.split("-");
        int monthSplitYear = Integer.valueOf(monthSplit[0]);
        int monthSplitMonth = Integer.valueOf(monthSplit[1]);
        // The current year and month from the device clock bound the selectable range.
        String mSelectMonth = Utils.getCurrentTime("yyyy-MM");
        String[] selectMonths = mSelectMonth.split("-");
        ArrayList<RecordMonthParams> mRecordList = new ArrayList<>();
        // One past the current year, so the wheel also holds all twelve months of the next year.
        int size = Integer.valueOf(selectMonths[0]) + 1;
        for (int i = 2014; i <= size; i++) {
            for (int j = 1; j < 13; j++) {
                RecordMonthParams recordMonthParams = new RecordMonthParams();
                recordMonthParams.year = i;
                recordMonthParams.month = j;
                recordMonthParams.date = i + "-" + j;

                // Status 1 marks years after 2014 and before the current year, plus current-year
                // months up to the current month. All other entries get 0: 2014 (unless it is the
                // current year), later current-year months, and the next year.
                if (i > 2014 && i < size - 1) {
                    recordMonthParams.status = 1;
                } else if (selectMonths[0].equals(i + "")) {
                    recordMonthParams.status = (j >= 1 && j <= Integer.valueOf(selectMonths[1])) ? 1 : 0;
                } else {
                    recordMonthParams.status = 0;
                }

                // selectIndex counts the entries before the requested month. If none matches, it
                // ends equal to the list size and fails the range check below.
                if (!isGetIndex) {
                    if (monthSplitYear == i && monthSplitMonth == j) {
                        isGetIndex = true;
                    } else {
                        selectIndex++;
                    }
                }
                mRecordList.add(recordMonthParams);
            }
        }
        // The last 24 entries are the current and next years, so this is the current month's
        // index. For example, with the current year ten years after 2014 the list holds 144
        // entries, and in month 3 the result is 144 - 24 + 3 - 1 = 122, which is 10 * 12 + 2.
        int maxSelectIndex = mRecordList.size() - 24 + Integer.valueOf(selectMonths[1]) - 1;
        // Index 12 is January 2015, so no month of 2014 can be selected.
        int minSelectIndex = 12;
        ReportWheelRecordView mReportWheelRecordView = (ReportWheelRecordView) findViewById(R.id.symptom_month_change);
        mReportWheelRecordView.setOnWheelItemSelectedListener(onWheelItemSelectedListener);
        mReportWheelRecordView.setItems(mRecordList);
        mReportWheelRecordView.setMaxSelectableIndex(maxSelectIndex);
        mReportWheelRecordView.setMinSelectableIndex(minSelectIndex);
        mReportWheelRecordView.setNoScroll(false);
        // An out-of-range requested month falls back to the current month on the wheel.
        if (selectIndex >= minSelectIndex && selectIndex <= maxSelectIndex)
            mReportWheelRecordView.selectIndex(selectIndex);
        else
            mReportWheelRecordView.selectIndex(maxSelectIndex);
        mDataYearTV = (TextView) findViewById(R.id.symptom_month_year);
        mDataYearTV.setTypeface(customFont);
        // The label and the first load use the intent's date even when the wheel fell back to the
        // current month.
        switchYear = monthSplitYear;
        switchMonth = monthSplitMonth;
        mDataYearTV.setText(monthSplitYear + "年");
        symptomHeadView.getData(yearMonth, switchYear, switchMonth);

    }

    @Override
    public void start() {
        loadingDialog();
    }

    @Override
    public void success(ArrayList<SyItemData> itemList) {
        if (listViewAdapter == null) {
            listViewAdapter = new ListViewAdapter(itemList);
            mListView.setAdapter(listViewAdapter);
        } else {
            listViewAdapter.refreshData(itemList);
        }
        closeDialog();
    }

    @Override
    public void fail(String msg) {
        makeToast(msg);
        closeDialog();
    }

    private class ListViewAdapter extends BaseAdapter {
        private ArrayList<SyItemData> listData;


        private ListViewAdapter(ArrayList<SyItemData> listData) {
            this.listData = listData;
        }

        /**
         * Replaces the whole list and scrolls to the top only when there are rows to show.
         */
        private void refreshData(ArrayList<SyItemData> listData) {
            this.listData = listData;
            if (listData.size() > 0) {
                mListView.smoothScrollToPosition(0);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Equivalent to listData.size(); a null list would throw here.
            return listData.size() > 0 ? listData.size() : 0;
        }

        @Override
        public SyItemData getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the row layout's own root layout attributes are
                // not applied.
                convertView = inflater.inflate(R.layout.sy_l_itm, null);
                viewHolder.line = convertView.findViewById(R.id.item_l);
                viewHolder.time = (TextView) convertView.findViewById(R.id.item_t);
                viewHolder.data = (TextView) convertView.findViewById(R.id.item_d);
                viewHolder.time.setTypeface(customFont);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A null entry leaves a recycled row showing its previous text.
            SyItemData syItemCData = listData.get(position);
            if (syItemCData != null) {
                String createdTime = syItemCData.createdTime;
                // An empty createdTime or remark clears the recycled view's old text.
                if (!TextUtils.isEmpty(createdTime)) {
                    viewHolder.time.setText(createdTime);
                } else {
                    viewHolder.time.setText("");
                }
                String data = syItemCData.userRemark;
                if (!TextUtils.isEmpty(data)) {
                    viewHolder.data.setText(data);
                } else {
                    viewHolder.data.setText("");
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView time, data;
            View line;
        }
    }

}
