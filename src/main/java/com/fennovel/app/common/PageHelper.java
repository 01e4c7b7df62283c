package com.fennovel.app.common;

/**
 * Paging of a list loaded page by page. reset() goes back before page one; nextPage() asks the
 * listener for the next page at once. The screen reports each reply with pageDone(rows) or
 * pageFail(); getCurPageIdx() is the page last asked for (1 is the first). A failed page keeps
 * its index, and the next nextPage() asks for it again.
 */
public class PageHelper {

    private onPageHelperListener mListener;
    private int mPageSize = C.invariant.PAGESIZE;
    private int mCurPageIdx = 0;
    private boolean mHasNextPage = true;
    private boolean mLastPageFailed = false;

    public interface onPageHelperListener {
        void onNextPage(int pageIdx, int pageSize);
    }

    public void setOnPageHelperListener(onPageHelperListener listener) {
        mListener = listener;
    }

    public void setmPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void reset() {
        // 0, so the first nextPage() asks for page 1.
        mCurPageIdx = 0;
        mHasNextPage = true;
        mLastPageFailed = false;
    }

    public void nextPage() {
        // A failed page is asked for again: page 3 fails, and the next call asks for 3 again.
        if (!mLastPageFailed) {
            mCurPageIdx++;
        }
        // Cleared before the call, so a failure reported during the call still counts.
        mLastPageFailed = false;
        if (mListener != null) {
            mListener.onNextPage(mCurPageIdx, mPageSize);
        }
    }

    /**
     * A page with fewer rows than the page size is the last one.
     */
    public void pageDone(int rows) {
        // A full page counts as more: 20 rows of 20 lead to another request, which may return
        // none.
        mHasNextPage = rows >= mPageSize;
    }

    public void pageFail() {
        mLastPageFailed = true;
    }

    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public int getCurPageIdx() {
        return mCurPageIdx;
    }
}
