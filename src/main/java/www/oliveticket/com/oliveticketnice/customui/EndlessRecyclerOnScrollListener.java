package www.oliveticket.com.oliveticketnice.customui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when a downward scroll reaches the last rows of the
 * list. It asks once per drag until new rows arrive, so a page that came back empty is asked for
 * again on the next drag. The layout manager is read at scroll time, so it may be set after this
 * listener is added. GridLayoutManager is a LinearLayoutManager, so grids work too.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    // 마지막에서 몇 개 전부터 다음 페이지를 요청할지
    private static final int VISIBLE_THRESHOLD = 2;

    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            loading = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        if (totalItemCount != previousTotal) {
            previousTotal = totalItemCount;
            loading = false;
        }

        if (!loading && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int current_page);
}
