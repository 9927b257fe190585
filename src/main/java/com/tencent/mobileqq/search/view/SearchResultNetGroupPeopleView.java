package com.tencent.mobileqq.search.view;

import com.tencent.mobileqq.hotpatch.NotVerifyClass;

public class SearchResultNetGroupPeopleView
        extends SearchResultGroupView
{
    /**
     * Adds nothing to SearchResultGroupView; only the class differs.
     */
    public SearchResultNetGroupPeopleView()
    {
        // Reads the hotpatch verification flag; the value is unused.
        boolean verifyClass = NotVerifyClass.DO_VERIFY_CLASS;
    }
}
