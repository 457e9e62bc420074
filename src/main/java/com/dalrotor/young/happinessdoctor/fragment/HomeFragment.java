/*
 * Shows a paged list of medicine news in a RecyclerView, with a banner header built from the first
 * page. initData posts the current page number to the news endpoint. It runs when the view is
 * created, on pull-to-refresh, and whenever the endless-scroll listener asks for more. The first
 * non-empty successful response creates the adapter and fills the banner, and later ones append to
 * the adapter. The fields list, page and mNewsAdapter carry this state between calls, and both
 * callbacks return early once the view is gone.
 */
package com.dalrotor.young.happinessdoctor.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.young.happinessdoctor.R;
import com.dalrotor.young.happinessdoctor.activity.NewsDetailActivity;
import com.dalrotor.young.happinessdoctor.base.API;
import com.dalrotor.young.happinessdoctor.base.AppContext;
import com.dalrotor.young.happinessdoctor.base.bean.News;
import com.dalrotor.young.happinessdoctor.base.bean.User;
import com.dalrotor.young.happinessdoctor.base.view.EndLessOnScrollListener;
import com.dalrotor.young.happinessdoctor.base.view.banner.CycleViewPager;
import com.dalrotor.young.happinessdoctor.base.view.banner.ImageInfo;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the bound views
     * are only usable between those two calls.
     */
    Unbinder unbinder;
    AppContext ac = AppContext.getInstance();
    /**
     * Holds the most recently parsed response and is overwritten on each successful call.
     */
    News news;
    User user;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    private CycleViewPager mCycleViewPager;
    /**
     * Banner entries, one per news item of the first non-empty page. It is created in onCreateView
     * before initData is first called, so the response handler can always add to it.
     */
    private List<ImageInfo> mImageList;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Null until the first non-empty page arrives; that null check is what tells the first load
     * apart from a load-more. The banner click handler indexes into this list.
     */
    List<News.DataBean.ListBean> list;
    private RecyclerView rvNews;
    View header;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        rvNews = (RecyclerView) view.findViewById(R.id.rv_news);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvNews.setLayoutManager(layoutManager);
        // The page counter that onLoadMore receives is only logged; the request uses this
        // fragment's page field instead.
        rvNews.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                Log.d(TAG, "onLoadMore: " + current_page);
                initData();
            }
        });
        // The header is inflated with rvNews as parent for its layout params but not attached; it
        // reaches the adapter only after the first page loads.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.header_news, rvNews, false);
        mCycleViewPager = (CycleViewPager) header.findViewById(R.id.cycle_view);
        mImageList = new ArrayList<>();
        user = ac.getLoginUser();
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorAccent);
        mSwipeRefreshLayout.
                setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                         @Override
                                         public void onRefresh() {
                                             initData();

                                         }
                                     }
                );
        // Loads the first page at once. The view is returned before the response arrives, so
        // results are applied later on the callback.
        initData();
        return view;
    }

    /**
     * Called from both callbacks so the spinner and the pull-to-refresh indicator stop whatever
     * the outcome; setRefreshing(false) is only called while a refresh is showing.
     */
    private void cancelRefresh() {
        if (mSwipeRefreshLayout != null) {
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Next page to request, starting at 1. It is incremented only after a non-empty page, so an
     * empty or failed response leaves it unchanged and the next call asks for the same page again.
     */
    int page = 1;

    /**
     * Requests one page of five items for the doctor id stored in the app properties.
     */
    private void initData() {
        PostFormBuilder builder = OkHttpUtils.post().url("https://service.example//api/medicine_news/index");
        Map<String, String> params = API.getParams(
                "from=app",
                "doctor_id=" + ac.getProperty("user.doctor_id"),
                "limit=" + 5,
                "page=" + page
        );

        builder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // getView() is null once the view is destroyed, and touching views then would
                // fail, so late callbacks are dropped.
                if (getView() == null) return;
                Log.d(TAG, "onError: " + e);
                cancelRefresh();
            }

            @Override
            public void onResponse(String response, int id) {
                if (getView() == null) return;
                cancelRefresh();
                try {
                    JSONObject resp = new JSONObject(response);
                    Log.d(TAG, "onResponse: " + resp);
                    int code = resp.getInt("code");
                    // Any other code, or an empty list, changes nothing except stopping the
                    // indicators.
                    if (code == 200) {
                        Gson gson = new Gson();
                        news = gson.fromJson(resp.toString(), News.class);
                        if (news.getData().getList().size() > 0) {
                            //第一次进行开启适配器
                            if (list == null) {
                                list = news.getData().getList();
                                mNewsAdapter = new NewsAdapter(list, getActivity());
                                rvNews.setAdapter(mNewsAdapter);
                                for (int i = 0; i < news.getData().getList().size(); i++) {
                                    mImageList.add(new ImageInfo("https://service.example/" + news.getData().getList().get(i).getPhotopath(), news.getData().getList().get(i).getName()));
                                }
                                // With a single image the banner neither loops nor auto-scrolls,
                                // and its indicator is hidden; two or more images enable both.
                                if (mImageList.size() == 1) {
                                    mCycleViewPager.hideIndicator();
                                    mCycleViewPager.setCycle(false);
                                    mCycleViewPager.setWheel(false);
                                } else {
                                    mCycleViewPager.setCycle(true);
                                    mCycleViewPager.setWheel(true);
                                }
                                mCycleViewPager.setData(mImageList, mCycleViewListener);
                                mCycleViewPager.setIndicatorCenter();
                                // The header is set after setAdapter, so it is added to an adapter
                                // that already holds the first page.
                                mNewsAdapter.setHeaderView(header);

                            } else {
                                //加载更多数据
                                mNewsAdapter.add(news.getData().getList());
                            }
                            // Example: a first load with page 1 that returns 5 items sets page to
                            // 2, so the next scroll or refresh requests page 2.
                            page++;
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private NewsAdapter mNewsAdapter;


    /**
     * Opens NewsDetailActivity for the tapped banner item, passing the matching entry of list
     * inside a Bundle under the key data.
     */
    private CycleViewPager.ImageCycleViewListener mCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ImageInfo info, int position, View imageView) {
            // In cycle mode the reported position is taken as one higher than the list index, so
            // position 1 opens list.get(0); with a single image it is used as is.
            if (mCycleViewPager.isCycle()) {
                position = position - 1;
            }
            Log.d(TAG, "onImageClick: " + position);
            Log.d(TAG, "onImageClick: " + list.size());
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            Bundle bundle = new Bundle();
            // The banner images were built from the first page in the same order as list, so a
            // banner index matches a list index.
            bundle.putSerializable("data", list.get(position));
            intent.putExtra("data", bundle);
            startActivity(intent);
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
}
