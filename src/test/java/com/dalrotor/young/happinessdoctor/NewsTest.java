/*
 * Checks the news tab: its list pages in as it scrolls, the banner fills, and a tap on the banner
 * or on a row opens the article detail. A pull to refresh ends with the list still at 9 rows. A
 * news answer that arrives after the main screen is destroyed is dropped. assertDetail compares a
 * detail screen's title, text and the picture URL that Glide was given.
 */
package com.dalrotor.young.happinessdoctor;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.dalrotor.young.happinessdoctor.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends BackendTest {

    static void assertDetail(NewsDetailActivity detail, String name, String photo, String content) {
        // Title and content are read through the window's decor view rather than through
        // findViewById on the activity.
        assertEquals(name, text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(content, text(detail.getWindow().getDecorView(), R.id.tv_content));
        ImageView picture = detail.findViewById(R.id.iv_picture);
        // The picture URL is the fixed service host followed by the photo path from the article.
        // Glide keeps it in the model field of the request stored in the view's tag.
        assertEquals("https://service.example/" + photo, ReflectionHelpers.getField(picture.getTag(), "model"));
    }

    @Test
    public void newsTabPagesFillsBannerAndOpensDetail() {
        MainActivity main = signIn("zhangwei", "123456");
        main.findViewById(R.id.navigation_home).performClick();
        assertEquals("资讯", main.getSupportActionBar().getTitle().toString());
        waitFor(() -> main.findViewById(R.id.rv_news) != null);
        RecyclerView rv = main.findViewById(R.id.rv_news);
        // The first page of news has 6 articles.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 6);
        layout(rv);
        assertEquals("规律运动有益血压控制", text(rv.findViewHolderForAdapterPosition(2).itemView, R.id.tv_news_name));

        ViewPager banner = main.findViewById(R.id.vp_cycle);
        assertEquals(7, banner.getAdapter().getCount());
        assertEquals("戒烟限酒保护血管", text(main.findViewById(R.id.cycle_view), R.id.tv_cycle_caption));
        // Only the banner child whose left edge equals the pager's scroll offset is on screen, so
        // only the page being shown is tapped.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
        }
        assertDetail(next(main, NewsDetailActivity.class), "戒烟限酒保护血管", "uploads/news8.jpg", "吸烟和过量饮酒都会升高血压，戒烟越早获益越大。");

        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertDetail(next(main, NewsDetailActivity.class), "规律运动有益血压控制", "uploads/news7.jpg",
                "每周至少5天、每天30分钟的中等强度运动，如快走、太极拳，可使收缩压下降。");

        // Scrolling past the end loads the next page, which takes the list from 6 rows to 9.
        rv.scrollBy(0, 2000);
        waitFor(() -> rv.getAdapter().getItemCount() == 9);
        layout(rv);
        // Row 8 is off screen until the list scrolls to it and lays out again.
        rv.scrollToPosition(8);
        layout(rv);
        assertEquals("高血压患者夏季用药注意事项", text(rv.findViewHolderForAdapterPosition(8).itemView, R.id.tv_news_name));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rv.getParent();
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(9, rv.getAdapter().getItemCount());
    }

    @Test
    public void newsAnswerAfterTheMainScreenIsGoneIsDropped() {
        signIn("zhangwei", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The test waits for both task cards so that, inside answered, only the news request is
        // outstanding.
        waitFor(() -> text(main.get(), R.id.tv_warning_number).length() > 0 && text(main.get(), R.id.tv_dynamic_number).length() > 0);
        answered(() -> {
            main.get().findViewById(R.id.navigation_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.pause().stop().destroy();
        });
    }
}
