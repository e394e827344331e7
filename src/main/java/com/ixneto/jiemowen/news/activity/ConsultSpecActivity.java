/*
 * Shows a scrollable list of consults with a search box, a solved-problem count, pull-to-refresh
 * and load-more paging. When categoryId is 0 a refresh loads the top list from
 * GetTopConsultListTask for the stored user; otherwise it loads that category from
 * GetConsultListTask. Both full loads reset sCurrPage and set it to 1 on success, and loadList
 * then appends pages of 10 at offset sCurrPage*10. Two broadcast receivers, registered at the end
 * of onCreate and unregistered in onDestroy, either switch the category and refresh or raise
 * support counts in place. Scrolling hides or shows the tab hosts, and a second back press within
 * two seconds ends the process.
 */
package com.ixneto.jiemowen.news.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneto.jiemowen.NetBaseActivity;
import com.ixneto.jiemowen.R;
import com.ixneto.jiemowen.util.Utils;
import com.ixneto.jiemowen.consult.activity.ConsultDetailActivity;
import com.ixneto.jiemowen.consult.activity.SearchActivity;
import com.ixneto.jiemowen.consult.task.GetConsultListTask;
import com.ixneto.jiemowen.consult.task.GetTopConsultListTask;
import com.ixneto.jiemowen.member.activity.PersonalCenterActivity;
import com.ixneto.jiemowen.object.Adviser;
import com.ixneto.jiemowen.object.Consult;
import com.ixneto.jiemowen.task.AsyncTaskDelegate;
import com.ixneto.jiemowen.views.PullBothListview;
import com.ixneto.jiemowen.views.PullRefreshListview;
import com.ixneto.jiemowen.views.ScrollListview;

import java.util.ArrayList;
import java.util.List;

public class ConsultSpecActivity extends NetBaseActivity {
    private Context sContext;
    private ScrollListview sListview;
    /**
     * Backing list for ConsultAdapter. The full-load callbacks replace it with the task result
     * rather than filling it, and the adapter reads this field on every call, so it always sees
     * the current list.
     */
    private List<Consult> sConsultList;
    private ConsultAdapter sAdapter;

    /**
     * Inflated from the footer layout but added as a header row, so it sits above the data rows
     * and shows the progress text and bar while a full load runs.
     */
    private View lvNews_footer;
    private TextView lvNews_foot_more;
    private ProgressBar lvNews_foot_progress;

    /**
     * 0 makes a refresh load the top list; any other value, set by ChoiceContryReceiver, loads
     * that category.
     */
    private int categoryId = 0;
    /**
     * Number of pages loaded so far; loadList multiplies it by 10 to get the next offset.
     */
    private int sCurrPage = 0;
    /**
     * True while the tab hosts are hidden, so each scroll direction sends its notifications only
     * once per change of state.
     */
    private boolean hide = false;
    private int userId = 0;
    private int consultNum = 0;

    private EditText searchEditText;
    private Button searchBtn;

    private TextView solveNum;

    private ChoiceContryReceiver sChoiceContryReceiver;
    private SupportChangedReceiver sSupportChangedReceiver;

    /**
     * Set from the clicked consult before its detail opens; adviserId and userStatus are also
     * overwritten by SupportChangedReceiver.
     */
    private int consultId = 0;
    private int adviserId = 0;
    private int userStatus = 0;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows it.
     */
    private long sExitTime = 0;

    /**
     * Builds the views, loads the first list and wires the listeners. initTop10 runs before
     * sAdapter is created, and its onSuccess callback relies on the adapter that is created
     * further down.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_spec);

        sContext = this;
        // Read from stored values under the key "userId" and passed to the top-list task.
        userId = Utils.getMessage(sContext, "userId");
        lvNews_footer = getLayoutInflater().inflate(R.layout.listview_footer,
                null);
        lvNews_foot_more = (TextView) lvNews_footer
                .findViewById(R.id.listview_foot_more);
        lvNews_foot_progress = (ProgressBar) lvNews_footer
                .findViewById(R.id.listview_foot_progress);

        searchEditText = (EditText) findViewById(R.id.consult_spec_search_edit);
        searchBtn = (Button) findViewById(R.id.consult_spec_search_btn);

        sConsultList = new ArrayList<Consult>();

        // The solved-problem count comes from stored values and is shown as is; nothing on this
        // screen updates it later.
        consultNum = Utils.getMessage(sContext, "consultNum");
        solveNum = (TextView) findViewById(R.id.consult_spec_solve_problem_num);
        solveNum.setText(consultNum + "");

        sListview = (ScrollListview) findViewById(R.id.consult_spec_list);
        sListview.addHeaderView(lvNews_footer);

        initTop10();

        sAdapter = new ConsultAdapter();
        sListview.setAdapter(sAdapter);
        sListview.setOnRefreshListener(new PullRefreshListview.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        sListview.setOnLoadMoreListener(new PullBothListview.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadList();
            }
        });
        sListview.setScrolledListener(new ScrollListview.ScrolledListener() {
            @Override
            public void onScrollUp() {
                // Both tab hosts are hidden on the first scroll up; further up-scrolls do nothing
                // until a down-scroll resets hide.
                if (!hide) {
                    hide = true;
                    Utils.notifyNewsTabHostStateChanged(sContext,
                            View.GONE);
                    Utils.notifyTabHostStateChanged(sContext,
                            View.GONE);
                }
            }

            @Override
            public void onScrollDown() {
                if (hide) {
                    hide = false;
                    Utils.notifyNewsTabHostStateChanged(sContext,
                            View.VISIBLE);
                    Utils.notifyTabHostStateChanged(sContext,
                            View.VISIBLE);
                }
            }

        });
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchContent = searchEditText.getText().toString();

                // Only the empty string is rejected, so text made only of spaces still opens the
                // search screen.
                if (searchContent != null && !searchContent.equals("")) {

                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    Intent intent = new Intent();
                    intent.setClass(sContext, SearchActivity.class);
                    intent.putExtra("key_word", searchContent);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(sContext, "请输入问题或关键字", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // two header rows precede the data rows; the progress row above them and the
                // load-more row below them open nothing
                if (position < 2 || position - 2 >= sConsultList.size())
                    return;
                // Example: position 2 maps to index 0. With 5 consults, positions 2 to 6 open a
                // detail screen and position 7 returns without doing anything.
                Consult consult = sConsultList.get(position - 2);

                Adviser adviser = consult.getAdviser();
                Intent intent = new Intent();
                // consultId, adviserId and userStatus are kept in activity fields and also sent as
                // extras; searchStyle is always 1 from this screen.
                consultId = consult.getId();
                adviserId = adviser.getId();
                String adviserName = adviser.getName();
                userStatus = adviser.getUserStatus();
                int isCollected = consult.getIsCollected();
                intent.setClass(sContext, ConsultDetailActivity.class);
                int consultCategoryId = consult.getCategoryId();
                intent.putExtra("userStatus", userStatus);
                intent.putExtra("consultId", consultId);
                intent.putExtra("categoryId", consultCategoryId);
                intent.putExtra("searchStyle", 1);
                intent.putExtra("adviserId", adviserId);
                intent.putExtra("adviserName", adviserName);
                intent.putExtra("isCollected", isCollected);
                startActivity(intent);
            }
        });

        // Registered last, after the list and adapter exist, because both receivers read or
        // refresh them.
        sChoiceContryReceiver = new ChoiceContryReceiver();
        sSupportChangedReceiver = new SupportChangedReceiver();
        sChoiceContryReceiver.register();
        sSupportChangedReceiver.register();
    }

    /**
     * Loads the top list for the current user and replaces sConsultList. It is the first page of
     * the list that load-more continues, so sCurrPage becomes 1 as in initList.
     */
    private void initTop10() {
        sCurrPage = 0;

        GetTopConsultListTask task = new GetTopConsultListTask(
                new AsyncTaskDelegate<List<Consult>>() {

                    @Override
                    public void willStart(AsyncTask<?, ?, ?> task) {
                        progressVisible(true);
                    }

                    @Override
                    public void onSuccess(AsyncTask<?, ?, ?> task,
                            List<Consult> result) {
                        progressVisible(false);
                        // An empty result still replaces the list and advances sCurrPage to 1, so
                        // the rows clear and the next load-more asks for offset 10.
                        if (result.size() <= 0) {
                            Utils.showToast(sContext, "暂无数据！");
                        }
                        sCurrPage++;
                        sConsultList = result;
                        sAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(AsyncTask<?, ?, ?> task, Throwable exception,
                            String errMsg) {
                        progressVisible(false);
                        Utils.showToast(sContext, errMsg);
                    }

                });
        task.start(userId);
        // sAdapter is still null when onCreate makes the first call, because the adapter is built
        // afterwards.
        if (sAdapter != null)
            sAdapter.notifyDataSetChanged();
    }

    /**
     * Same flow as initTop10, but for categoryId: it requests offset 0 with 10 items, replaces
     * sConsultList with the result on success and sets sCurrPage to 1.
     */
    private void initList() {
        sCurrPage = 0;

        GetConsultListTask task = new GetConsultListTask(
                new AsyncTaskDelegate<List<Consult>>() {

                    @Override
                    public void willStart(AsyncTask<?, ?, ?> task) {
                        progressVisible(true);
                    }

                    @Override
                    public void onSuccess(AsyncTask<?, ?, ?> task,
                            List<Consult> result) {
                        progressVisible(false);
                        // The old list is emptied and then replaced by result, so only the new
                        // first page is shown.
                        sConsultList.clear();
                        if (result.size() <= 0) {
                            Utils.showToast(sContext, "暂无数据！");
                        }
                        sCurrPage++;
                        sConsultList = result;
                        sAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(AsyncTask<?, ?, ?> task, Throwable exception,
                            String errMsg) {
                        progressVisible(false);
                        Utils.showToast(sContext, errMsg);
                    }

                });
        task.start(categoryId, 0, 10);
        if (sAdapter != null)
            sAdapter.notifyDataSetChanged();
    }

    /**
     * Closes the pull-to-refresh state at once and reloads the first page; progress is shown in
     * the header row by progressVisible instead. Pull-to-refresh calls this, and so does
     * ChoiceContryReceiver after categoryId changes.
     */
    private void refreshList() {
        sListview.onRefreshComplete(); // 刷新完毕
        if (categoryId == 0) {
            initTop10();
        }
        else {
            initList();
        }
        // Redraws the current rows straight away; the new rows arrive later through the task's
        // onSuccess.
        sAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the next page. It always uses GetConsultListTask with categoryId, so when categoryId
     * is 0 the pages after the top list come from this task with category 0.
     */
    private void loadList() {
        GetConsultListTask task = new GetConsultListTask(
                new AsyncTaskDelegate<List<Consult>>() {

                    @Override
                    public void willStart(AsyncTask<?, ?, ?> task) {

                    }

                    @Override
                    public void onSuccess(AsyncTask<?, ?, ?> task,
                            List<Consult> result) {
                        // A page shorter than 10 is treated as the last one and load-more is
                        // turned off. For example, 7 results add 7 rows and stop further loads.
                        sCurrPage++;
                        if (result.size() < 10) {
                            sListview.disableLoadMore();
                        }
                        sConsultList.addAll(result);
                        sListview.onLoadMoreComplete();
                        sAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(AsyncTask<?, ?, ?> task, Throwable exception,
                            String errMsg) {
                        // sCurrPage is left unchanged on failure, so the next load-more asks for
                        // the same offset again.
                        sListview.onLoadMoreComplete();
                        Utils.showToast(sContext, errMsg);
                    }
                });
        // Offsets follow a page size of 10 and sCurrPage. After initList or initTop10 sets sCurrPage
        // to 1 the first load asks for offset 10, and the next asks for offset 20.
        int start = sCurrPage * 10;
        // start is clamped at 0, so a load before any full load has succeeded (sCurrPage still 0)
        // asks for offset 0.
        task.start(categoryId, (start > 0) ? start : 0, 10);
    }

    /**
     * Shows or hides the header row together with its text and bar. Only the two full loads call
     * it; loadList has an empty willStart and relies on the list's own load-more state.
     */
    private void progressVisible(boolean visible) {
        if (visible) {
            lvNews_footer.setVisibility(View.VISIBLE);
            lvNews_foot_more.setVisibility(View.VISIBLE);
            lvNews_foot_progress.setVisibility(View.VISIBLE);
        }
        else {
            lvNews_foot_more.setVisibility(View.GONE);
            lvNews_foot_progress.setVisibility(View.GONE);
            lvNews_footer.setVisibility(View.GONE);
        }
    }

    /**
     * Every call reads sConsultList, so replacing that field and then calling notifyDataSetChanged
     * is enough to show new data.
     */
    private class ConsultAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ConsultAdapter() {
            mInflater = LayoutInflater.from(sContext);
        }

        @Override
        public int getCount() {
            return sConsultList.size();
        }

        @Override
        public Object getItem(int position) {
            return sConsultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows keep a Holder in their tag, so findViewById runs only when a row is first
         * inflated. Each bind resets the text, avatar, online badge and avatar click listener, so
         * a recycled row never keeps the previous consult's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.item_list_consult,
                        null);

                holder.title = (TextView) convertView
                        .findViewById(R.id.item_list_consult_list_title);
                holder.content = (TextView) convertView
                        .findViewById(R.id.item_list_consult_list_content);
                holder.time = (TextView) convertView
                        .findViewById(R.id.item_list_consult_list_time);
                holder.supportNum = (TextView) convertView
                        .findViewById(R.id.item_list_consult_list_support_num);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.item_list_consult_list_image);
                holder.online = (ImageView) convertView
                        .findViewById(R.id.item_list_consult_list_online);
                convertView.setTag(holder);
            }
            else {
                holder = (Holder) convertView.getTag();
            }

            Consult consult = sConsultList.get(position);
            String title = consult.getTitle();
            String content = consult.getContent();
            String time = consult.getTime();
            int supportNum = consult.getSupportNum();
            Adviser adviser = consult.getAdviser();
            // Final copies let the avatar listener below capture this row's adviser, not a later
            // row's.
            final String img = adviser.getAvatar();
            final int adviserId = adviser.getId();
            final String adviserName = adviser.getName();
            final int userStatus = adviser.getUserStatus();

            asyncLoadImage(holder.img, img);

            holder.title.setText(title);
            holder.content.setText(content);
            holder.time.setText(time);
            holder.supportNum.setText(supportNum + "");
            // The online badge shows only for userStatus 0; INVISIBLE keeps its space in the row
            // layout.
            holder.online.setVisibility(userStatus == 0 ? View.VISIBLE : View.INVISIBLE);

            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("userStatus", userStatus);
                    intent.setClass(sContext, PersonalCenterActivity.class);
                    intent.putExtra("adviserId", adviserId);
                    intent.putExtra("adviserName", adviserName);
                    intent.putExtra("adviserImg", img);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class Holder {
            public TextView title;
            public TextView content;
            public TextView time;
            public TextView supportNum;
            public ImageView img;
            public ImageView online;
        }
    }

    /**
     * Listens on Utils.FILTER_CHOICE_CATEGORY_RECEIVER. The categoryId extra replaces the current
     * one and triggers refreshList, so a value of 0 switches back to the top list.
     */
    private class ChoiceContryReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter filter = new IntentFilter(
                    Utils.FILTER_CHOICE_CATEGORY_RECEIVER);
            registerReceiver(this, filter);
        }

        public void unregister() {
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            categoryId = intent.getExtras().getInt("categoryId");
            refreshList();
        }

    }

    /**
     * Adds one to the support count of every listed consult whose adviser matches both the
     * adviserId and the userStatus extras, then redraws. Example: two listed consults by adviser 5
     * with status 0 and counts of 3 both become 4 after an intent carrying 5 and 0.
     */
    private class SupportChangedReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter filter = new IntentFilter(
                    Utils.FILTER_SUPPORT_NUM_CHANGE_RECEIVER);
            registerReceiver(this, filter);
        }

        public void unregister() {
            unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // These extras overwrite the same activity fields that item clicks set.
            adviserId = intent.getExtras().getInt("adviserId");
            userStatus = intent.getExtras().getInt("userStatus");

            for (int i = 0; i < sConsultList.size(); i++) {
                Consult consult = sConsultList.get(i);
                Adviser adviser = consult.getAdviser();
                // On booleans, & gives the same result as && here. Both the id and the status must
                // match, so a consult by the same adviser with a different status keeps its count.
                boolean matches = (adviser.getId() == adviserId) & (adviser.getUserStatus() == userStatus);
                if (matches) {
                    int supportNum = consult.getSupportNum();
                    consult.setSupportNum(supportNum + 1);
                }
            }
            sAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Unregisters both receivers that onCreate registered, so they stop calling into this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sSupportChangedReceiver != null) {
            sSupportChangedReceiver.unregister();
        }
        if (sChoiceContryReceiver != null) {
            sChoiceContryReceiver.unregister();
        }
    }

    /**
     * Back is always consumed. If more than 2000 ms have passed since sExitTime, it shows a hint
     * and records the time; within 2000 ms it finishes and exits. Example: presses at 0 and 1500
     * ms exit, while presses at 0 and 2500 ms show the hint again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - sExitTime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
                Utils.toast(sContext, "再按一次退出程序");
                sExitTime = System.currentTimeMillis(); // 更新sExitTime
            }
            else {
                finish();
                // System.exit ends the whole process, not just this activity.
                System.exit(0); // 否则退出程序
            }
            return true;
        }
        // Other keys go to the superclass.
        return super.onKeyDown(keyCode, event);
    }

}
