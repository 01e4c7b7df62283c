/*
 * Checks PageHelper's page bookkeeping with a listener that records every page index it is asked
 * for. A full page allows another page, a failed page is asked for again under the same index, and
 * a short page ends paging.
 */
package com.fennovel.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PageHelperTest {

    @Test
    public void failedPageKeepsItsIndexAndIsAskedForAgain() {
        final List<Integer> asked = new ArrayList<>();
        PageHelper helper = new PageHelper();
        helper.setOnPageHelperListener(new PageHelper.onPageHelperListener() {
            @Override
            public void onNextPage(int pageIdx, int pageSize) {
                asked.add(pageIdx);
            }
        });
        helper.reset();
        helper.nextPage();
        // A page of exactly C.invariant.PAGESIZE items counts as full, so another page may follow
        // and the index moves from 1 to 2.
        helper.pageDone(C.invariant.PAGESIZE);
        assertTrue(helper.hasNextPage());
        helper.nextPage();
        // pageFail keeps the index at 2, so the next nextPage asks for page 2 again, which gives
        // the recorded [1, 2, 2].
        helper.pageFail();
        assertEquals(2, helper.getCurPageIdx());
        helper.nextPage();
        // One item fewer than a full page marks the last page.
        helper.pageDone(C.invariant.PAGESIZE - 1);
        assertFalse(helper.hasNextPage());
        assertEquals("[1, 2, 2]", asked.toString());
    }
}
