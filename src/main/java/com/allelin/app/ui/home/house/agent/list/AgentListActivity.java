/*
 * Lists agents page by page with keyword search and an area filter, and opens an agent's detail or
 * the dialer from a row. Every load goes through getListData, which sends the current keyword,
 * area, sub-area and page to the controller. Pull-to-refresh resets the page to 1 and rereads the
 * search box, while load-more keeps the page as it is. mPage holds the next page to ask for and
 * advances only on a successful response, and each request takes a new sequence number so only the
 * newest response is applied. The area picker is built once, from the first successful response
 * that carries a non-empty area list.
 */
package com.allelin.app.ui.home.house.agent.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.AgentListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.house.agent.detail.AgentDetailActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 经纪人列表
 */

public class AgentListActivity extends BaseActionBarActivity {
    private EditText mEtSearch;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private AgentListAdapter mAdapter;

    /**
     * Starts at 1, is reset to 1 by refresh and is incremented after each successful page, so 1
     * means no page has loaded since the last reset.
     */
    private int mPage = 1;
    /**
     * Sequence of the latest list request; responses of older requests are dropped.
     */
    private int mRequestSeq = 0;
    /**
     * Keyword, area id and sub-area id are sent with every list request; the two area ids are set
     * only by the area picker.
     */
    private String mKeyWords = "";
    private String area_id = "";
    private String xian_id = "";


    public static void start(Context context) {
        context.startActivity(new Intent(context, AgentListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);

        initTitleUI();

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and takes the keyword from the box at this moment, so
                // text typed but not submitted is still used.
                mPage = 1;
                mKeyWords = mEtSearch.getText().toString().trim();
                getListData();
            }
        });

        mAdapter = new AgentListAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more reuses mPage, which already points at the page after the last one
                // loaded.
                getListData();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AgentListEntity.ListEntity item = mAdapter.getItem(position);
                if (item != null) {
                    AgentDetailActivity.start(mContext, item.id);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.mIvCall) {
                    AgentListEntity.ListEntity item = mAdapter.getItem(position);
                    // Rows without a phone number do nothing when the call icon is tapped.
                    if (item != null && !TextUtils.isEmpty(item.tel)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.tel));
                        startActivity(intent);
                    }
                }
            }
        });

        findViewById(R.id.mLayoutArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the picker exists there are no areas to offer; if no page has loaded yet,
                // the tap re-requests the first page so the area list can arrive and build the
                // picker, otherwise the tap is ignored.
                if (mAreaPickerView == null) {
                    if (mPage == 1) {
                        getListData();
                    }
                } else {
                    mAreaPickerView.show();
                }
            }
        });

        getListData();
    }


    private void initTitleUI() {
        @SuppressLint("InflateParams")
        View titleView = getLayoutInflater().inflate(R.layout.title_neighbourhoods_layout, null, false);

        titleView.findViewById(R.id.mLayoutLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtSearch = titleView.findViewById(R.id.mEtSearch);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action updates the keyword and starts a refresh; the
                // listener returns true for every action, so other actions are reported as handled
                // too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mKeyWords = v.getText().toString().trim();
                    mSwipeRefreshLayout.startRefresh();
                }
                return true;
            }
        });
        mEtSearch.setHint("请输入经纪人姓名");

        setActionBarView(titleView);
    }

    private void getListData() {
        // Every call, refresh or load-more, bumps the counter; for example, if a load-more is in
        // flight as request 4 and a refresh sends request 5, the answer to 4 is dropped on
        // arrival, so it cannot append to the refreshed list or advance mPage.
        final int requestSeq = ++mRequestSeq;
        getController().getAgentListData(mKeyWords, area_id, xian_id, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<AgentListEntity>() {
                    @Override
                    protected void onRequestComplete(AgentListEntity entity) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // On failure the load-more footer goes into its failed state and mPage
                        // stays unchanged, so a retry asks for the same page.
                        if (entity != null && entity.isSuccess()) {

                            initAreaPickerView(entity.data.area_list);

                            // Page 1 replaces the list, and later pages append to it.
                            if (mPage == 1) {
                                mAdapter.setNewData(entity.data.list);
                            } else {
                                mAdapter.addData(entity.data.list);
                            }

                            // When the returned page reaches the total sum, for example page 3 of
                            // sum 3, paging stops; otherwise the adapter may ask for more.
                            if (entity.data.page >= entity.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }

                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }
                        // Runs after both success and failure of the current request, so the
                        // refresh spinner is stopped either way.
                        mSwipeRefreshLayout.stopRefresh();

                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }

    private OptionsPickerView<AgentListEntity.AreaEntity> mAreaPickerView = null;

    /**
     * Builds the two-level area picker only once: later calls return at once, and a null or empty
     * list leaves the picker unbuilt so a later response can try again.
     */
    private void initAreaPickerView(final List<AgentListEntity.AreaEntity> mList) {
        if (mAreaPickerView != null) {
            return;
        }

        if (mList == null || mList.isEmpty()) {
            return;
        }

        // Each area's sons are stored at the same index as their parent, so options1 selects both
        // the area and its sub-area list; an area whose sons are null adds a null entry.
        final List<List<AgentListEntity.AreaEntity>> list = new ArrayList<>();
        for (AgentListEntity.AreaEntity areaEntity : mList) {
            list.add(areaEntity.sons);
        }

        mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // After the ids are set, a refresh is started so the list reloads with the new
                // filter.
                area_id = mList.get(options1).id;
                // xian_id holds a sub-area only when the chosen area has sub-areas.
                xian_id = "";
                if (list.size() > 0 && list.get(options1) != null && list.get(options1).size() > 0) {
                    xian_id = list.get(options1).get(options2).id;
                }

                mSwipeRefreshLayout.startRefresh();
            }
        })
                .setTitleText("选择地区")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

        // The two lists are parallel: options1 indexes mList, and options2 indexes the sons list
        // at that same position.
        mAreaPickerView.setPicker(mList, list);
    }


}
